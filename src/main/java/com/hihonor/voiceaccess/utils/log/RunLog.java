package com.hihonor.voiceaccess.utils.log;

import android.util.Log;

/**
 * Run log of the voice access SDK.
 */
public final class RunLog {
    private static final String TAG = "VoiceAccessService";

    private RunLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + ": " + msg + ": " + (throwable == null ? "" : throwable.getClass().getSimpleName()));
    }
}
