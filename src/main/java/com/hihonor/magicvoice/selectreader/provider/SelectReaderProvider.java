package com.hihonor.magicvoice.selectreader.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.selectreader.util.LanguageUtils;

/**
 * Exposes no table data: the CRUD overrides return null or 0, and only call() answers anything.
 */
public class SelectReaderProvider extends ContentProvider {

    private static final String TAG = "SelectReaderProvider";

    private static final String CHECK_SUPPORT_METHOD = "checkMenuIsSupportToShow";

    private static final String IS_SUPPORT = "IS_SUPPORT";

    private static final String DYNAMIC_SUMMARY_ONE = "DYNAMIC_SUMMARY_ONE";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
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

    /**
     * Answers the menu support query with support flag and summary text
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        MvLog.debug(TAG, "call method = " + method + " ; arg = " + arg);
        // A null or empty arg returns null before the method name is checked, so even the
        // supported method gives no bundle.
        if (TextUtils.isEmpty(arg)) {
            MvLog.error(TAG, "arg is null while execute call");
            return null;
        }
        Bundle bundle = null;
        // The method name is matched case-insensitively; any other method gets a null bundle.
        if (CHECK_SUPPORT_METHOD.equalsIgnoreCase(method)) {
            bundle = new Bundle();
            bundle.putBoolean(IS_SUPPORT, checkMenuIsSupportToShow(arg));
            String summary = getMenuSummary(arg);
            bundle.putString(DYNAMIC_SUMMARY_ONE, summary);
        }
        return bundle;
    }

    private String getMenuSummary(String arg) {
        String result;
        boolean isEnabledAccessibility = AccessibilityUtils.isEnabledAccessibility(getContext());
        // The language is updated before the strings are read, so the summary is looked up after
        // that update.
        LanguageUtils.updateCurrentLanguage(getContext());
        if (isEnabledAccessibility) {
            result = getContext().getString(R.string.reader_support);
        } else {
            result = getContext().getString(R.string.reader_not_support);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MvLog.debug(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Always returns true, so IS_SUPPORT is true for every accepted call; only the summary follows
     * the accessibility state.
     */
    private boolean checkMenuIsSupportToShow(String method) {
        return true;
    }
}
