/*
 * Thin wrapper over android.util.Log that prefixes each tag with "Wakeup Coordination " and
 * silently drops null messages at every level.
 */
package com.hihonor.wakeup.coordination.utils;

import android.util.Log;

public class Logger {
    /**
     * Prepended to the caller's tag, so the tag "CommonUtil" logs as "Wakeup Coordination
     * CommonUtil".
     */
    private static final String TAG = "Wakeup Coordination ";

    private Logger() {

    }

    public static void debug(String tag, String msg) {
        if (null == msg) {
            return;
        }
        Log.d(TAG + tag, msg);
    }

    public static void error(String tag, String msg) {
        if (null == msg) {
            return;
        }
        Log.e(TAG + tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (null == msg) {
            return;
        }
        Log.w(TAG + tag, msg);

    }

    public static void info(String tag, String msg) {
        if (null == msg) {
            return;
        }
        Log.i(TAG + tag, msg);
    }
}
