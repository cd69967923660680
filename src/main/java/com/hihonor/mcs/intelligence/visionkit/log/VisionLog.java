/*
 * Wraps android.util.Log, prefixing every tag with "Vision_" and returning Log's result, or 0 when
 * nothing is written. Null or empty messages become "", and an empty tag suppresses the line in
 * every method except the three-argument error.
 */
package com.hihonor.mcs.intelligence.visionkit.log;

import android.text.TextUtils;
import android.util.Log;

public class VisionLog {
    /**
     * Public and mutable at run time; it gates only debug, and is checked before the tag, so info,
     * warn and error reach Log whenever the tag is present.
     */
    public static boolean DEBUGGABLE = false;
    private static String PREFIX = "Vision_";

    private VisionLog() {
    }

    public static int info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        return Log.i(PREFIX + tag, msg);
    }

    public static int debug(String tag, String msg) {
        return debug(tag, msg, null);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        if (!DEBUGGABLE) {
            return 0;
        }
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (tr != null) {
            return Log.d(PREFIX + tag, msg, tr);
        }
        return Log.d(PREFIX + tag, msg);
    }

    public static int warn(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        return Log.w(PREFIX + tag, msg);
    }

    /**
     * A null tag here is still logged, concatenated as "Vision_null".
     */
    public static int error(String tag, String msg, Throwable tr) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (tr != null) {
            return Log.e(PREFIX + tag, msg, tr);
        }
        return Log.e(PREFIX + tag, msg);
    }

    public static int error(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        return Log.e(PREFIX + tag, msg);
    }
}
