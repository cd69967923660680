/*
 * Creates and versions the SQLite database that holds chat records: one table with a unique
 * recordid plus date, state and content columns. getInstance is synchronized and lazily builds a
 * single shared helper, so all callers open the same database file. On first creation the file is
 * given the S2 security level, then the table and an index on recordid are built. Any version
 * change, up or down, drops the table and rebuilds it through onCreate, which discards every
 * stored record.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.HwSfpPolicyUtil;

/**
 * 对话的数据库帮助类
 * 对话记录数据库的创建相关操作
 *
 */
public class ChatRecordDbHelper extends SQLiteOpenHelper {
    /**
     * TAG
     */
    private static final String TAG = "ChatRecordDbHelper";

    private static final String DATABASE_NAME = "chatrecord.db";

    private static final int DATABASE_VERSION = 1;

    public static final String TABLENAME = "chatrecord";

    /**
     * Selection with one bound argument that matches a single record by its id.
     */
    public static final String QUERY_RECORD_ID = "recordid=?";

    /**
     * 参数名
     */
    public static final String KEY_RECORDID = "recordid";

    /**
     * 参数名
     */
    public static final String KEY_DATE = "date";

    /**
     * 参数名
     */
    public static final String KEY_STATE = "state";

    /**
     * 参数名
     */
    public static final String KEY_CONTENT = "content";

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLENAME;

    /**
     * ON CONFLICT REPLACE on recordid makes a second insert with the same id replace the old row
     * instead of failing; date is plain TEXT, so comparisons and ordering on it are done on the
     * stored text.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLENAME
            + " (  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " recordid TEXT UNIQUE ON CONFLICT REPLACE,"
            + "date TEXT,"
            + "state INTEGER,"
            + "content TEXT);";

    private static final String CREATE_TABLE_INDEX = "CREATE INDEX sessionIndex1 ON " + TABLENAME
            + "(recordid)";

    private static ChatRecordDbHelper instance = null;

    private ChatRecordDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * getInstance
     *
     * @param context context
     * @return ChatRecordDbHelper
     */
    public static synchronized ChatRecordDbHelper getInstance(Context context) {
        // Only the first call's context is used; later calls get the existing helper whatever
        // context they pass.
        if (instance == null) {
            instance = new ChatRecordDbHelper(context);
        }
        return instance;
    }

    /**
     * onCreate
     *
     * @param db onCreate
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MvLog.info(TAG, "onCreate");
        // 对数据库文件应用S2策略
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        // The table must exist before the index on its recordid column can be created.
        db.execSQL(CREATE_TABLE);
        // 将记录表的recordid字段设置为索引
        db.execSQL(CREATE_TABLE_INDEX);
    }

    /**
     * onUpgrade
     *
     * @param db onUpgrade
     * @param oldVersion onUpgrade
     * @param newVersion onUpgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "onUpgrade");
        // Upgrading keeps no data; calling onCreate again also reapplies the security level and
        // recreates the index.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    /**
     * onDowngrade
     *
     * @param db onDowngrade
     * @param oldVersion onDowngrade
     * @param newVersion onDowngrade
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "onDowngrade from" + oldVersion + "to" + newVersion);
        // Mirrors onUpgrade; without this override SQLiteOpenHelper's default downgrade throws
        // instead of rebuilding.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
