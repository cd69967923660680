package com.hihonor.magicvoice.fwk.android.os;

import android.os.Build;

/**
 * Checks of the platform SDK level the device runs.
 */
public class BuildFwk {
    private BuildFwk() {
    }

    /**
     * @return true on Android 12 (S) or later
     */
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * @return true on Android 7 (N) or later
     */
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * @return true on Android 6 (M) exactly
     */
    public static boolean isM() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }
}
