// Stand-in for the vision engine app's resource check provider (authority
// com.hihonor.vision.utils.CheckResourceProvider), another app. "checkPathExist" says whether the model path
// an engine declares exists on the device.
package com.hihonor.vision.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class CheckResourceProvider extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        String path = extras == null ? null : extras.getString("bundle_extra_model_path");
        result.putBoolean("bundle_result_is_model_exist",
                "checkPathExist".equals(method) && path != null && new File(path).exists());
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
