/*
 * Holds the latest play-control result pushed in through call() and serves it back as a one-row
 * cursor from query(). After storing a result, call() notifies observers of the control-callback
 * URI, so a party that registered there learns new data exists and can query for it.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.stream.Collectors;

public class QuickAppControlResultProvider extends ContentProvider {
    private static final String TAG = "QuickAppControlResult";
    private static final String PLAY_CONTROL_KEY_RESULT = "result";
    private static final String PLAY_CONTROL_KEY_DATA_FOR_CHECK = "data";
    /**
     * Both fields are guarded by this provider's lock; before any call they read as false and
     * null.
     */
    private boolean isControlSuccess;
    private String controlResultData;

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.EMPTY;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The cursor always has exactly one row with the columns result and data, even before any
        // result has arrived.
        MatrixCursor retCursor = new MatrixCursor(
                new String[] {PLAY_CONTROL_KEY_RESULT, PLAY_CONTROL_KEY_DATA_FOR_CHECK});
        Object[] values;
        // Reads both fields under the lock so the row never mixes a flag and data from two
        // different calls.
        synchronized (this) {
            values = new Object[] {isControlSuccess, controlResultData};
        }
        retCursor.addRow(values);
        return retCursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        MvLog.info(TAG,
                "call method = " + method + ", extras = " + extras.keySet()
                        .stream()
                        .map(key -> key + ":" + extras.get(key))
                        .collect(Collectors.joining(", ", "{", "}")));
        synchronized (this) {
            // A missing result key reads as false and a missing data key as null.
            isControlSuccess = extras.getBoolean(PLAY_CONTROL_KEY_RESULT);
            controlResultData = extras.getString(PLAY_CONTROL_KEY_DATA_FOR_CHECK);
        }
        // 通知查询方有最新数据已返回
        getContext().getContentResolver()
                .notifyChange(FengHuangFMImpl.CONTROL_CALLBACK_PROVIDER_URI, null);
        return new Bundle();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
