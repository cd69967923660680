/*
 * Looks up another installed package through PackageManager and returns its display label, version
 * name or version code as a string. Each method returns an empty string for a null context or an
 * empty package name. When the package is not installed, the lookup failure is logged and the
 * method returns its fallback value instead of throwing.
 */
package com.hihonor.magicvoice.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 应用相关的工具类
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
        // hide
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context, CharSequence pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return "";
        }
        String targetPkgTxt = pkgName.toString();
        // The package name itself is the fallback, returned when PackageManager is missing, the
        // package is not installed or loadLabel yields null; for an uninstalled "a.b" the result
        // is "a.b".
        String appName = targetPkgTxt;
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return appName;
        }
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(targetPkgTxt, PackageManager.GET_META_DATA);
            CharSequence label = appinfo.loadLabel(pm);
            if (label != null) {
                appName = label.toString();
            }
        } catch (PackageManager.NameNotFoundException exp) {
            MvLog.warn(TAG, "get app name error " + pkgName, exp);
        }
        return appName;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context, CharSequence pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName) || context.getPackageManager() == null) {
            return "";
        }
        String targetPkgTxt = pkgName.toString();
        // Stays empty when the package is not found; when it is found, the result is whatever
        // versionName holds.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(targetPkgTxt, 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException exp) {
            MvLog.warn(TAG, "get version name error " + targetPkgTxt, exp);
        }
        return versionName;
    }

    /**
     * 获取应用版本versionCode
     */
    public static String getVersionCode(Context context, CharSequence pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName) || context.getPackageManager() == null) {
            return "";
        }
        String targetPkgTxt = pkgName.toString();
        String versionCode = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(targetPkgTxt, 0);
            if (info != null) {
                // getLongVersionCode combines versionCodeMajor and versionCode into one long,
                // which is returned here as a decimal string.
                versionCode = String.valueOf(info.getLongVersionCode());
            }
        } catch (PackageManager.NameNotFoundException exp) {
            MvLog.warn(TAG, "get version code error " + targetPkgTxt, exp);
        }
        return versionCode;
    }
}
