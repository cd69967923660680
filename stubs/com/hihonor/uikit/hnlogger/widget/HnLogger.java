// Stand-in for the Honor UI kit logger HnLogger (a vendor library no registry serves): writes to android.util.Log.
package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

public final class HnLogger {
    private static final String PREFIX = "HnUiKit_";

    private HnLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
