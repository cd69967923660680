/*
 * Serves as an entry point through which another component hands back a media creation file
 * choice. Only call does work; query, insert, update, delete and getType are fixed stubs returning
 * null, 0 or an empty string. A call with method onChooseResult passes its extras to the
 * MediaCreationHelper singleton, and any other method name is only logged.
 */
package com.hihonor.magicvoice.voiceui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;

/**
 * 影音创作的选择文件回调
 */
public class MediaCreationProvider extends ContentProvider {

    public static final String AUTHORITY = "com.hihonor.magicvoice.provider.MediaCreationProvider";

    /**
     * Base content URI that callers build from AUTHORITY to reach call.
     */
    public static final String URI_ENTRANCE = "content://" + AUTHORITY;
    /**
     * media创作选择文件回调方法名
     */
    public static final String METHOD_ON_CHOOSE_RESULT = "onChooseResult";

    private static final String TAG = "MediaCreationProvider";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        MvLog.info(TAG, "call, method=" + method + ", arg = " + arg + ", extras = " + extras);
        // Every path returns this same empty Bundle, so callers learn only that the call completed
        // and get no data back.
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(method)) {
            MvLog.warn(TAG, "Missing parameter 'method'");
            return result;
        }

        switch (method) {
            case METHOD_ON_CHOOSE_RESULT:
                // extras is forwarded exactly as received, which may be null.
                MediaCreationHelper.getInstance().onChooseResultBack(extras);
                break;
            default:
                MvLog.error(TAG, "unknown method");
                break;
        }
        return result;
    }
}
