/*
 * Wraps HistoryBeanDao in an eagerly created singleton that records saved images, each with a file
 * path, a save type tag and a time string. initDbHelp must run once before any other call, because
 * every method uses the DAO it sets. Only searchByPath checks for a missing DAO; the other methods
 * would throw NullPointerException. Writes go through insertOrReplace, so a path already in the
 * table replaces its old row.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixbenex.xuninstalllist.Util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryBeanSqlUtil {


    private static final HistoryBeanSqlUtil ourInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private HistoryBeanDao mHistoryBeanDao;


    private HistoryBeanSqlUtil() {
    }

    public void initDbHelp(Context context) {
        // DevOpenHelper opens or creates the named database file. On a schema version upgrade,
        // greenDAO's DevOpenHelper drops and recreates all tables, so stored history is lost.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "DNvoice_app-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession mDaoSession = daoMaster.newSession();
        mHistoryBeanDao = mDaoSession.getHistoryBeanDao();
    }


    public void addPath(String imgPath, String saveType) {
        // A null id lets the table assign a new key, and the time comes from TimeUtils at the
        // moment of the call.
        HistoryBean bean = new HistoryBean(null, imgPath, saveType, TimeUtils.getCurrentTime());
        mHistoryBeanDao.insertOrReplace(bean);
    }

    public void add(HistoryBean historyBean) {
        mHistoryBeanDao.insertOrReplace(historyBean);
    }

    public void addList(List<HistoryBean> list) {
        mHistoryBeanDao.insertOrReplaceInTx(list);
    }


    public void update(HistoryBean historyBean) {
        // update matches rows by the entity's id, so the bean must already carry a key from an
        // insert or a query.
        mHistoryBeanDao.update(historyBean);
    }

    public void updateAll(List<HistoryBean> list) {
        // A failure of the whole transaction is only printed, so callers cannot tell whether the
        // list was written.
        try {
            mHistoryBeanDao.insertOrReplaceInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delByPath(String path) {
        try {
            // A null path becomes an empty string so the eq condition never receives null; it then
            // matches only a row whose path is empty.
            if (path == null) path = "";
            ArrayList<HistoryBean> beans = (ArrayList<HistoryBean>) mHistoryBeanDao.queryBuilder().where(HistoryBeanDao.Properties.ImgPath.eq(path)).list();
            // IMG_PATH is unique, so at most one row matches, and only that first row is deleted.
            if (beans.size() > 0) {
                mHistoryBeanDao.delete(beans.get(0));
            }

            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delAll() {
        try {
            // Loads every row and deletes them in one transaction; an empty table gives an empty
            // list and nothing is deleted.
            List<HistoryBean> list = mHistoryBeanDao.queryBuilder().build().list();
            mHistoryBeanDao.deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the row with this image path, or null for a null path, an uninitialised DAO or no
     * match.
     */
    public HistoryBean searchByPath(String imgPath) {
        if (imgPath == null) {
            return null;
        }
        if (mHistoryBeanDao == null) {
            return null;
        }
        ArrayList<HistoryBean> beans = (ArrayList<HistoryBean>) mHistoryBeanDao.queryBuilder().where(HistoryBeanDao.Properties.ImgPath.eq(imgPath)).list();
        if (beans.size() > 0) return beans.get(0);
        return null;
    }

    public List<HistoryBean> searchAllByType(String type) {
        // Ordering by id descending puts the most recently inserted records first.
        List<HistoryBean> list = mHistoryBeanDao.queryBuilder().where(HistoryBeanDao.Properties.SaveType.eq(type))
                .orderDesc(HistoryBeanDao.Properties.Id)
                .build().list();
        // Never returns null, so callers get an empty list when nothing matches.
        if (list == null) list = new ArrayList<>();
        return list;
    }


}
