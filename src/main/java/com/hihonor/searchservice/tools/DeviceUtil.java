/*
 * Static helpers that read package data for the context's own package (version name and code),
 * read the device's secure ANDROID_ID setting, build client identifiers, and check whether the
 * search service package is installed. Every package lookup goes through the private
 * getPackageInfo, which converts any failure into null. The public getters then turn that null
 * into "" or 0.
 */
package com.hihonor.searchservice.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.searchservice.logger.DSLog;

import java.util.UUID;

/**
 * 获取设备信息工具类
 *
 */
public final class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * 获取当前应用版本名
     *
     * @param context 应用上下文
     * @return 版本名
     */
    public static String getVersionName(final Context context) {
        // A null context or a failed lookup returns "" here, not null.
        if (context != null) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        }
        return "";
    }

    /**
     * 获取当前应用版本号
     *
     * @param context 应用上下文
     * @return 版本号
     */
    public static long getVersionCode(final Context context) {
        // There is no null check here: a null context throws inside getPackageInfo, is caught
        // there as a RuntimeException, and this method returns 0.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.getLongVersionCode();
        }
        return 0;
    }

    /**
     * Returns null on any failure, including a null context or package manager, after logging the
     * failure; the public getters supply their own defaults.
     */
    private static PackageInfo getPackageInfo(final Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            DSLog.e("DeviceUtil getPackageInfo fail!" + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * 获取设备ANDROID_ID
     *
     * @param context 应用上下文
     * @return 设备ANDROID_ID
     */
    public static String getDevicesId(Context context) {
        // The argument must be non-null; a null context throws here because no check is made.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 生成客户端标识
     *
     * @param packageInfo 标识前缀
     * @return 客户端标识
     */
    public static String getClientId(String packageInfo) {
        // Concatenates the prefix, the current epoch milliseconds and a random UUID with no
        // separators; a null prefix becomes the text "null" at the start.
        return packageInfo + System.currentTimeMillis() + UUID.randomUUID().toString();
    }

    /**
     * 判断设备是否支持搜索服务
     *
     * @param context 应用上下文
     * @return 设备是否支持搜索服务
     */
    public static boolean isSupportSearchService(Context context) {
        // The system property is checked before the context null check, so a disabled property
        // returns false even when the context is null.
        if (!SystemPropertiesEx.getBoolean("msc.config.globalSearch", true)) {
            DSLog.et(TAG, "msc.config.globalSearch is false, not support HnSearchService");
            return false;
        }
        if (context == null) {
            DSLog.et(TAG, "context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            ApplicationInfo searchServiceInfo =
                    packageManager.getApplicationInfo("com.hihonor.searchservice", 0);
            if (searchServiceInfo == null) {
                DSLog.et(TAG, "com.hihonor.searchservice" + " is not installed");
                return false;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException nameNotFoundException) {
            DSLog.et(TAG, "getApplicationInfo throws Exception");
            return false;
        }
        return true;
    }
}
