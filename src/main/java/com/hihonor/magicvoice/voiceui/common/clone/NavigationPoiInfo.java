/*
 * Clones navigation points of interest as name/value rows from the navigation_poi_kv table.
 * queryPoiInfo returns a live cursor for export, and insertPoiInfo writes one incoming row. Both
 * take the database helper from the caller and do nothing when it is null.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.BusinessDbHelper;

import java.util.Locale;
import java.util.Optional;

/**
 * navigation poi Info clone.
 */
class NavigationPoiInfo {
    static final int URI_CODE = 10;

    static final String URI_PATH = "navigationpoi";

    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, URI_PATH);

    private static final String TAG = CloneProvider.class.getSimpleName();

    private NavigationPoiInfo() {
    }

    /**
     * The returned cursor is left open and belongs to the caller, who must close it. SQL or state
     * errors are logged and give an empty Optional.
     */
    static Optional<Cursor> queryPoiInfo(BusinessDbHelper dbHelper) {
        if (dbHelper == null) {
            return Optional.empty();
        }
        try {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            String rawQuery = String
                    .format(Locale.ROOT, "select %s,%s from %s", "name",
                            "value", "navigation_poi_kv");
            // The statement is a fixed string with no user input, so no selection arguments are
            // passed.
            Cursor cursor = readableDatabase.rawQuery(rawQuery, null);
            if (cursor != null) {
                MvLog.info(TAG, "queryPoiInfo end, size=" + cursor.getCount());
                return Optional.of(cursor);
            }
        } catch (SQLException | IllegalStateException exception) {
            MvLog.error(TAG, "queryPoiInfo exception");
        }
        return Optional.empty();
    }

    static void insertPoiInfo(BusinessDbHelper dbHelper, ContentValues contentValues) {
        if (dbHelper == null) {
            return;
        }
        MvLog.debug(TAG, "insertPoiInfo:" + contentValues);
        try (SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase()) {
            // The ContentValues keys must match the table's columns. insert returns -1 on failure
            // instead of throwing, so a failed row shows only in the logged rowId.
            long rowId = writableDatabase.insert("navigation_poi_kv", null, contentValues);
            MvLog.info(TAG, "insertPoiInfo rowId=" + rowId);
        } catch (SQLException | IllegalStateException exception) {
            MvLog.error(TAG, "insertPoiInfo exception");
        }
    }
}
