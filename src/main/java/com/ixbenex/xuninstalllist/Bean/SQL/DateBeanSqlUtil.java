/*
 * Singleton that opens the app database ("DNvoice_app-db", the same file HistoryBeanSqlUtil opens)
 * so that its tables exist. initDbHelp must run once, from MyApp.init().
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import android.content.Context;

public class DateBeanSqlUtil {

    private static final DateBeanSqlUtil ourInstance = new DateBeanSqlUtil();

    public static DateBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private DateBeanSqlUtil() {
    }

    public void initDbHelp(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "DNvoice_app-db", null);
        helper.getWritableDatabase();
    }
}
