/*
 * Opens the SQLCipher database file recenttaskencrypt.db at schema version 4 through one shared
 * helper instance. The file holds two tables with the same columns: recenttaskencrypt, which has
 * an index on time, and cachetaskencrypt, which has none. Callers build their queries from the
 * public table names, column names and the time=? and cardId=? selection strings. onCreate builds
 * both tables on a new file, and onUpgrade moves an older file up to version 4.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class RecentTaskDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "RecentTaskDbHelper";
    public static final String SECURE_KEY = "secure_key";
    private static final String DATABASE_NAME = "recenttaskencrypt.db";
    private static final int DATABASE_VERSION = 4;
    /**
     * Because time is UNIQUE with ON CONFLICT REPLACE, inserting a row whose time already exists
     * deletes the old row and stores the new one instead of failing, so time works as the logical
     * key.
     */
    private static final String CREATE_TABLE = "CREATE TABLE recenttaskencrypt" +
            " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "time TEXT UNIQUE ON CONFLICT REPLACE," + "type INTEGER,"
            + "dialogtext TEXT," + "domain TEXT," + "taskid TEXT," + "bizdata TEXT,"
            + "pageType TEXT," + "istitle TEXT," + "cardId TEXT);";
    /**
     * The columns and the replace-on-duplicate-time rule match the main table, but no index is
     * created for this table.
     */
    private static final String CREATE_CACHE_TABLE = "CREATE TABLE cachetaskencrypt" +
            " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "time TEXT UNIQUE ON CONFLICT REPLACE," + "type INTEGER,"
            + "dialogtext TEXT," + "domain TEXT," + "taskid TEXT," + "bizdata TEXT,"
            + "pageType TEXT," + "istitle TEXT," + "cardId TEXT);";
    private static final String CREATE_TABLE_INDEX =
            "CREATE INDEX sessionIndex1 ON recenttaskencrypt(time)";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS recenttaskencrypt";
    public static final String TABLENAME = "recenttaskencrypt";
    public static final String CACHE_TABLENAME = "cachetaskencrypt";
    public static final String KEY_TIME = "time";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DIALOG_TEXT = "dialogtext";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_BIZ_DATA = "bizdata";
    public static final String KEY_TYPE_PAGE = "pageType";
    public static final String KEY_IS_TITLE = "istitle";
    public static final String KEY_CARD_ID = "cardId";
    public static final String QUERY_TIME = "time=?";
    public static final String QUERY_CARD_ID = KEY_CARD_ID + "=?";
    private static RecentTaskDbHelper instance;

    /**
     * Lazy singleton under the class lock, so racing first calls still create only one helper.
     * Only the context from the first call is kept; later calls ignore their argument.
     */
    public synchronized static RecentTaskDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RecentTaskDbHelper(context);
        }
        return instance;
    }

    private RecentTaskDbHelper(Context context) {
        super(context, RecentTaskDbHelper.DATABASE_NAME, null, RecentTaskDbHelper.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MvLog.info(TAG, "onCreate");
        // The index needs the main table to exist already, so this order matters.
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_INDEX);
        db.execSQL(CREATE_CACHE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "onUpgrade");
        // A version 2 file lacks the cardId column and the cache table, so both are added and
        // existing rows are kept, with cardId NULL. A version 3 file lacks only the cache table.
        if (oldVersion == 2) {
            String addColumn = "ALTER TABLE " + TABLENAME
                    + " ADD COLUMN " + KEY_CARD_ID + " TEXT";
            db.execSQL(addColumn);
            db.execSQL(CREATE_CACHE_TABLE);
        } else if (oldVersion == 3) {
            db.execSQL(CREATE_CACHE_TABLE);
        } else {
            // For any other old version every row of the main table is lost; dropping the table
            // also removes its index before onCreate rebuilds the schema.
            db.execSQL(RecentTaskDbHelper.DROP_TABLE);
            onCreate(db);
        }
    }
}
