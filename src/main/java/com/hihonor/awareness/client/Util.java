package com.hihonor.awareness.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Checks on the awareness service's package.
 */
public final class Util {
    private static final String TAG = "AwarenessUtil";

    private static final String AWARENESS_PACKAGE = "com.hihonor.awareness";

    private Util() {
    }

    /**
     * Whether the awareness service app is on the device.
     *
     * @param context context
     * @return true when installed
     */
    public static boolean checkAwarenessApkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(AWARENESS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "awareness apk not installed");
            return false;
        }
    }
}
