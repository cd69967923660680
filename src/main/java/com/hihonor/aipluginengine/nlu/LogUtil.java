package com.hihonor.aipluginengine.nlu;

import android.util.Log;

/**
 * Log output of the NLU_SDK SDK: every line goes out under the SDK tag, with the caller's tag in front of the message.
 */
public final class LogUtil {
    private static final String TAG = "NLU_SDK";

    private static final String COLON = ": ";

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + COLON + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + COLON + msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(TAG, tag + COLON + msg);
    }

    public static void warning(String tag, String msg, Throwable throwable) {
        Log.w(TAG, tag + COLON + msg + COLON + (throwable == null ? "" : throwable.getClass().getSimpleName()));
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + COLON + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + COLON + msg + COLON + (throwable == null ? "" : throwable.getClass().getSimpleName()));
    }
}
