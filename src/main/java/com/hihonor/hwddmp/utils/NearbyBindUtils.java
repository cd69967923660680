package com.hihonor.hwddmp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which package hosts the hwddmp services: the system nearby service when the device has it,
 * otherwise the calling app itself.
 */
public final class NearbyBindUtils {
    public static final String NEARBY_PACKAGE = "com.hihonor.nearby";

    private NearbyBindUtils() {
    }

    public static String getPackageName(Context context) {
        try {
            context.getPackageManager().getPackageInfo(NEARBY_PACKAGE, 0);
            return NEARBY_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }
}
