/*
 * SQLite helper for service.db, which holds two key-value tables of the same shape: service for
 * shared entries and private_kv for private ones, each with a unique name column and an index on
 * it. A fresh database gets both tables in onCreate. An older file is taken one version at a time
 * through upgradeToNextVersion, where only the step from version 4 adds private_kv. Two static
 * helpers sit beside the schema code: one deletes the whole database file, and the other rejects
 * ContentValues whose text form reaches 2 MB.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.nio.charset.StandardCharsets;

/**
 * sql数据库存储
 *
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbHelper";

    private static final int CURRENT_DATABASE_VERSION = 5;

    /**
     * The version whose upgrade step adds private_kv.
     */
    private static final int DATABASE_VERSION_OLD_FOUR = 4;

    private static final String DATABASE_NAME = "service.db";

    private static final int ROW_VALUE_MAX_SIZE = 2 * 1024 * 1024; // 2MB

    /**
     * A duplicate name replaces the old row instead of failing; private_kv below behaves the same
     * way.
     */
    private static final String CREATE_SHARE_TABLE =
            "CREATE TABLE IF NOT EXISTS service" + " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT UNIQUE ON CONFLICT REPLACE," + "value TEXT);";

    private static final String CREATE_PRIVATE_TABLE =
            "CREATE TABLE IF NOT EXISTS private_kv" + " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT UNIQUE ON CONFLICT REPLACE," + "value TEXT);";

    private static final String CREATE_SHARE_TABLE_INDEX =
            "CREATE INDEX settingsShareIndex ON service(name)";

    private static final String CREATE_PRIVATE_TABLE_INDEX =
            "CREATE INDEX settingsPrivateIndex ON private_kv(name)";

    /**
     * sql创建数据库实例，数据库存储类
     *
     * @param context 上下文
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MvLog.info(TAG, "[Storage] onCreate");
        createShareTable(db);
        createPrivateTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.info(TAG, "[Storage] onUpgrade,will call onCreate()! oldVersion = " + oldVersion
                + " newVersion = " + newVersion);
        // Each step index is the version being left: upgrading from 3 to 5 runs steps 3 and 4, and
        // step 4 creates private_kv.
        for (int index = oldVersion; index < newVersion; index++) {
            upgradeToNextVersion(db, index);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding onDowngrade stops the SQLiteOpenHelper default from throwing on a newer file,
        // and the schema is left unchanged.
        MvLog.info(TAG, "[Storage] onDowngrade from" + oldVersion + "to" + newVersion);
    }

    private void upgradeToNextVersion(SQLiteDatabase db, int oldVersion) {
        MvLog.info(TAG, "[Storage]" + oldVersion + "--> upgrade to next version");
        if (oldVersion == DATABASE_VERSION_OLD_FOUR) {
            createPrivateTable(db);
        }
    }

    // 创建应用共享表
    private void createShareTable(SQLiteDatabase db) {
        MvLog.info(TAG, "[Storage] createSharedTable");
        try {
            db.execSQL(CREATE_SHARE_TABLE);
            db.execSQL(CREATE_SHARE_TABLE_INDEX);
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "createShareTable SQLException");
        } catch (IllegalStateException illegalstateException) {
            MvLog.error(TAG, "createShareTable IllegalStateException");
        }
    }

    // 创建应用私有表
    private void createPrivateTable(SQLiteDatabase db) {
        MvLog.info(TAG, "[Storage] createPrivateTable");
        // The table statement uses IF NOT EXISTS but the index statement does not, so rerunning
        // this on a file that already has the index throws SQLException, which is caught and
        // logged here.
        try {
            db.execSQL(CREATE_PRIVATE_TABLE);
            db.execSQL(CREATE_PRIVATE_TABLE_INDEX);
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "createPrivateTable SQLException");
        } catch (IllegalStateException illegalstateException) {
            MvLog.error(TAG, "createPrivateTable IllegalStateException");
        }
    }

    static boolean deletePersonalDataBase(Context context) {
        // Package-private, so only callers in this package can delete service.db; the result of
        // Context.deleteDatabase is passed straight back.
        boolean deleteState = context.deleteDatabase(DATABASE_NAME);
        if (deleteState) {
            MvLog.info(TAG, "[Storage] deletePersonal DataBse success");
            return true;
        } else {
            MvLog.info(TAG, "[Storage] deletePersonal DataBse fail");
            return false;
        }
    }

    /**
     * 检查插入数据的合法性
     *
     * @param values ContentValues
     * @return 检查值
     */
    public static boolean checkSqliteRowValue(ContentValues values) {
        if (values == null) {
            MvLog.info(TAG, "[Storage] checkSqliteRowValue ContentValues is null");
            return false;
        }
        // Size is measured on the UTF-8 bytes of values.toString(), which is the key=value text
        // form, not the stored data itself. With the 2 MB limit of 2,097,152 bytes, text of
        // 2,097,151 bytes passes and text of 2,097,152 bytes fails; empty text always passes.
        if (TextUtils.isEmpty(values.toString()) || (values.toString()
                .getBytes(StandardCharsets.UTF_8).length < ROW_VALUE_MAX_SIZE)) {
            return true;
        }
        MvLog.warn(TAG,
                "[Storage] checkSqliteRowValue fail value size : " + values.toString().getBytes(
                        StandardCharsets.UTF_8).length);
        return false;
    }
}
