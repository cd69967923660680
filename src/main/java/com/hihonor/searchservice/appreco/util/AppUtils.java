/*
 * Answers two package-state questions through PackageManager: whether the system knows a package,
 * and whether it is also enabled. Both methods return false for a null or empty name and turn
 * NameNotFoundException into a logged false instead of letting it propagate.
 */
package com.hihonor.searchservice.appreco.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.searchservice.logger.DSLog;

/**
 * 检测应用  工具类
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 判断是否已安装应用
     *
     * @param context Context
     * @param pkgName pkgName
     * @return 是否安装应用
     */
    public static boolean isInstallApp(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so
            // such a package counts as installed here.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            DSLog.wt(TAG, "isInstallApp NameNotFoundException");
        }
        // packageInfo stays null only when the lookup threw.
        return packageInfo != null;
    }

    /**
     * Check Whether To Enable Installed App。
     * @param context Context
     * @param packageName packageName
     * @return Whether To Enable Installed App
     */
    public static boolean isEnableApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            // The enabled flag comes from ApplicationInfo; if either lookup throws, the later
            // variable stays null and the result is false.
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            DSLog.wt(TAG, "isEnableApp NameNotFoundException");
        }
        // A package that exists but is disabled returns false.
        return packageInfo != null && applicationInfo != null && applicationInfo.enabled;
    }
}
