/*
 * Singleton that opens the app database ("DNvoice_app-db", the same file HistoryBeanSqlUtil opens)
 * and keeps a session on it. initDbHelp must run once, from MyApp.init().
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DateBeanSqlUtil {

    private static final DateBeanSqlUtil ourInstance = new DateBeanSqlUtil();

    public static DateBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private DaoSession mDaoSession;

    private DateBeanSqlUtil() {
    }

    public void initDbHelp(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "DNvoice_app-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }
}
