package com.hihonor.dlinstall.page;

import android.util.Log;

/**
 * Log writer of the download-install SDK.
 */
public final class DlLogger {
    private static final String PREFIX = "DlInstall_";

    private DlLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
