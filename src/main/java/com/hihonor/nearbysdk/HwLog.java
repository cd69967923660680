package com.hihonor.nearbysdk;

import android.util.Log;

/**
 * Log writer of the nearby SDK.
 */
public final class HwLog {
    private static final String TAG = "NearbySDK";

    private HwLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + msg);
    }
}
