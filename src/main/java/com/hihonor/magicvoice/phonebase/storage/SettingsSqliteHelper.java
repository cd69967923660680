/*
 * Works on the private key-value table directly through a SQLiteDatabase taken from one DbHelper,
 * created with the application context when the class is first used. insert fills in missing name
 * and value columns, checks the row with DbHelper.checkSqliteRowValue and returns a Uri built from
 * the new row id. query returns a raw cursor that the caller must close. Database errors are
 * logged and reported as a null result.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * setting module database helper for the private table
 */

class SettingsSqliteHelper {

    private static final String TAG = "SettingsSqliteHelper";
    /**
     * Created during class initialisation, so IAssistantConfig must already hold an application
     * context when any method here is first called.
     */
    private static DbHelper sOpenHelper =
            new DbHelper(IAssistantConfig.getInstance().getAppContext());

    private SettingsSqliteHelper() {
    }

    static Uri insert(ContentValues values) {
        ContentValues initialValues;
        if (values != null) {
            // Copies the caller's values so the defaults added below leave the caller's object
            // unchanged.
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }
        if (!initialValues.containsKey(StorageManager.Settings.NAME)) {
            initialValues.put(StorageManager.Settings.NAME,
                    Resources.getSystem().getString(android.R.string.untitled));
        }

        if (!initialValues.containsKey(StorageManager.Settings.VALUE)) {
            initialValues.put(StorageManager.Settings.VALUE, "");
        }

        if (!DbHelper.checkSqliteRowValue(initialValues)) {
            return null;
        }

        Uri insertedUri = null;
        try {
            SQLiteDatabase db = sOpenHelper.getWritableDatabase();
            // db.insert returns -1 on failure, so only a positive row id produces a Uri. That Uri
            // is appended to the shared table's CONTENT_URI even though the row lives in the
            // private table.
            long id = db.insert(StorageManager.Settings.PRIVATE_TABLENAME,
                    StorageManager.Settings.VALUE, initialValues);

            if (id > 0) {
                insertedUri = ContentUris.withAppendedId(
                        StorageManager.Settings.CONTENT_URI, id);
            }
        } catch (SQLException e) {
            MvLog.error(TAG, "[Storage] got exception when insert");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "insert IllegalStateException");
        }
        return insertedUri;
    }

    static Cursor query(String[] projection, String selection,
                        String[] selectionArgs) {
        try {
            SQLiteDatabase db = sOpenHelper.getReadableDatabase();
            // The empty orderBy string leaves rows in the database's own order.
            return db.query(StorageManager.Settings.PRIVATE_TABLENAME,
                    projection, selection, selectionArgs, null, null, "");
        } catch (SQLException e) {
            MvLog.error(TAG, "[Storage] got exception when querying");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "query IllegalStateException");
        }
        return null;
    }


}
