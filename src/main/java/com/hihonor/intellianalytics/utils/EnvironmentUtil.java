package com.hihonor.intellianalytics.utils;

import android.content.Context;

/**
 * The application context the SDK was initialised with.
 */
public final class EnvironmentUtil {
    private static volatile Context appContext;

    private EnvironmentUtil() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
