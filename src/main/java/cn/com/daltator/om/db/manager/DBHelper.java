package cn.com.daltator.om.db.manager;

import android.content.Context;

import cn.com.daltator.om.db.gen.DaoMaster;
import cn.com.daltator.om.db.gen.DaoSession;

/**
 * Holds the app's greenDAO session: init(Context) opens the SQLite database and creates the
 * DaoMaster and DaoSession once, at application start.
 */
public class DBHelper {

    private static final String DB_NAME = "om.db";

    private static DaoSession daoSession;

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
