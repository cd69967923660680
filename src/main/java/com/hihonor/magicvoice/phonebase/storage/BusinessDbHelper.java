/*
 * SQLite helper for business.db, which holds a single key-value table for navigation POI data,
 * with a unique name column and a text value column. When the file is first created, the table and
 * an index on name are created. The version is fixed at 5, and the upgrade and downgrade callbacks
 * only log, so an existing file keeps its schema across version changes. BusinessProviderHelper
 * builds the single instance it uses from this class.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * sql业务相关帮助类
 *
 */
public class BusinessDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME_NAVIGATION_POI = "navigation_poi_kv";

    public static final String KEY_NAME = "name";

    public static final String KEY_VALUE = "value";

    private static final String TAG = BusinessDbHelper.class.getSimpleName();

    private static final int CURRENT_DATABASE_VERSION = 5;

    private static final String DATABASE_NAME = "business.db";

    private static final int ROW_VALUE_MAX_SIZE = 2 * 1024 * 1024; // 2MB

    /**
     * UNIQUE ON CONFLICT REPLACE means that inserting a name that already exists deletes the old
     * row and adds a new one with a fresh _id, instead of failing.
     */
    private static final String CREATE_NAVIGATION_POI_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NAVIGATION_POI
                    + " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NAME
                    + " TEXT UNIQUE ON CONFLICT REPLACE," + KEY_VALUE + " TEXT);";

    private static final String CREATE_NAVIGATION_POI_TABLE_INDEX =
            "CREATE INDEX settingsPrivateIndex ON " + TABLE_NAME_NAVIGATION_POI + "(" + KEY_NAME
                    + ")";

    private static final String DROP_TABLE_NAVIGATION_POI =
            "DROP TABLE IF EXISTS " + TABLE_NAME_NAVIGATION_POI;


    /**
     * 业务数据库帮助类
     *
     * @param context 上下文
     */
    public BusinessDbHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createNavigationPoiTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    /**
     * Overriding onDowngrade replaces the SQLiteOpenHelper default, which throws when the file's
     * version is higher than 5, so opening such a file succeeds and its schema stays unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "onDowngrade from" + oldVersion + "to" + newVersion);
    }

    // 创建导航poi的表
    private void createNavigationPoiTable(SQLiteDatabase db) {
        MvLog.info(TAG, "createNavigationPoiTable");
        // Errors are caught and logged so that onCreate still returns normally, and later opens
        // will not call it again even if the table was not created.
        try {
            db.execSQL(CREATE_NAVIGATION_POI_TABLE);
            db.execSQL(CREATE_NAVIGATION_POI_TABLE_INDEX);
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "createNavigationPoiTable SQLException");
        } catch (IllegalStateException illegalstateException) {
            MvLog.error(TAG, "createNavigationPoiTable IllegalStateException");
        }
    }
}
