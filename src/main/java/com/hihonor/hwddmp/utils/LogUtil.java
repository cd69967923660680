package com.hihonor.hwddmp.utils;

import android.app.Application;
import android.util.Log;

/**
 * Log writer of the hwddmp SDK. Debug lines are written only once debugging is switched on.
 */
public final class LogUtil {
    private static final String PREFIX = "HwDdmp_";

    private static volatile boolean sIsDebug;

    private static volatile Application sApplication;

    private LogUtil() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
