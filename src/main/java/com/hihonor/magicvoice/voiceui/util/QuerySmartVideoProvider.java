/*
 * Exposes a single yes/no answer through ContentProvider.call: every call, whatever its method or
 * arguments, returns a Bundle whose boolean "result" comes from
 * SmartMediaUtil.isCloudSupportDialogPieces(). This is the four-argument overload, whose first
 * parameter carries the authority. The data methods return null or 0.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;

/**
 * 智慧视频提供开关是否开启
 */
public class QuerySmartVideoProvider extends ContentProvider {

    private static final String TAG = "QuerySmartVideoProvider";

    @Override
    public Bundle call(String uri, String method, String arg, Bundle extras) {
        // The method and arg values are only logged and never choose a branch.
        MvLog.info(TAG, "uri is: " + uri + ", method is: " + method);
        boolean isSupportSmartMedia = SmartMediaUtil.isCloudSupportDialogPieces();
        MvLog.info(TAG, "isSupportSmartMedia is: " + isSupportSmartMedia);
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", isSupportSmartMedia);
        return bundle;
    }

    // 不需要实现的方法
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Queries return no cursor; only call carries data here.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
}
