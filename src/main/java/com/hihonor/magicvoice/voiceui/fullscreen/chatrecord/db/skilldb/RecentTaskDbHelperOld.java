/*
 * Opens the plain Android SQLite file recenttask.db at schema version 3 through one shared helper
 * instance. It holds a single recenttask table, indexed on time, with the same columns as
 * recenttaskencrypt. Callers use the public table, column and selection constants to query it.
 * onCreate builds the table and its index, and onUpgrade either adds cardId or rebuilds the table.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.magicvoice.common.log.MvLog;

public class RecentTaskDbHelperOld extends SQLiteOpenHelper {
    private static final String TAG = "RecentTaskDbHelperOld";
    public static final String DATABASE_NAME = "recenttask.db";
    private static final int DATABASE_VERSION = 3;
    /**
     * Inserting a row with a time already present replaces the earlier row, because of UNIQUE ON
     * CONFLICT REPLACE.
     */
    private static final String CREATE_TABLE = "CREATE TABLE recenttask" +
            " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "time TEXT UNIQUE ON CONFLICT REPLACE," + "type INTEGER,"
            + "dialogtext TEXT," + "domain TEXT," + "taskid TEXT," + "bizdata TEXT,"
            + "pageType TEXT," + "istitle TEXT," + "cardId TEXT);";
    /**
     * This index shares its name with the one in the encrypted helper, which works because each
     * lives in a separate database file.
     */
    private static final String CREATE_TABLE_INDEX =
            "CREATE INDEX sessionIndex1 ON recenttask(time)";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS recenttask";
    public static final String TABLENAME = "recenttask";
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
    private static RecentTaskDbHelperOld instance;

    /**
     * Synchronized lazy singleton; the first caller's context is the one kept.
     */
    public synchronized static RecentTaskDbHelperOld getInstance(Context context) {
        if (instance == null) {
            instance = new RecentTaskDbHelperOld(context);
        }
        return instance;
    }

    private RecentTaskDbHelperOld(Context context) {
        super(context, RecentTaskDbHelperOld.DATABASE_NAME, null,
                RecentTaskDbHelperOld.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MvLog.info(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "onUpgrade");
        // From version 2 only the cardId column is missing, so it is added in place and existing
        // rows survive, with cardId NULL.
        if (oldVersion == 2) {
            String addColumn = "ALTER TABLE " + TABLENAME
                    + " ADD COLUMN " + KEY_CARD_ID + " TEXT";
            db.execSQL(addColumn);
        } else {
            // Every other old version drops the table, along with its index, and recreates it
            // empty, discarding all stored rows.
            db.execSQL(RecentTaskDbHelperOld.DROP_TABLE);
            onCreate(db);
        }
    }
}
