/*
 * Picks the iConnect package name: the fixed one for a demo terminal or a null context, and
 * otherwise the caller's own package when the system iConnect is reported unavailable.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;

/**
 * package util
 */
public class IConnectBindUtils {
    private static final String PKGNAME = "com.hihonor.iconnect";

    public static String getPackageName(Context context, boolean isDemoTerminal) {
        String packageName = PKGNAME;
        if (!isDemoTerminal) {
            if (context != null) {
                if (!VersionUtils.isSystemiConnectAvailable(context)) { // 如果非系统南向
                    packageName = context.getPackageName();
                }
                DMLog.i("getPackage", "use package " + packageName);
            }
        }
        return packageName;
    }
}
