/*
 * Checks whether the search service package is installed and enabled on the device, and reads
 * version numbers that gate newer features. isSupportHnSearchService is the base check:
 * judgingService and isSupportDistributeSearch both call it first and add a version test.
 * getApiVersionCode delegates the version lookup to DeviceUtil and turns any lookup failure into
 * 0. calculateEigenvectors is unrelated to the package checks and only divides a float array by a
 * scalar.
 */
package com.hihonor.searchservice.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.searchservice.common.util.ObjectTool;
import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.searchservice.tools.DeviceUtil;

/**
 * 工具类
 *
 */
public final class SearchServiceTool {
    private static final String PACKAGE_INFO = "com.hihonor.searchservice";
    private static final String TAG = "SearchServiceTool";
    /**
     * judgingService returns true only for a version code strictly above this value: 1400010040
     * gives false, 1400010041 gives true.
     */
    private static final long OLD_VERSION = 1400010040L;

    private SearchServiceTool() {
    }

    /**
     * 判断设备是否支持HnSearchService
     *
     * @param context 应用上下文
     * @return 是否支持
     */
    public static boolean isSupportHnSearchService(Context context) {
        if (context == null) {
            DSLog.et(TAG, "context is null");
            return false;
        }
        // The property defaults to true, so a device without it counts as enabled and only an
        // explicit false disables the service.
        if (!SystemPropertiesEx.getBoolean("msc.config.globalSearch", true)) {
            DSLog.et(TAG, "msc.config.globalSearch is false, not support HnSearchService");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // A missing package makes getApplicationInfo throw NameNotFoundException rather than
        // return null, so the catch below is the usual "not installed" path; runtime failures from
        // the package manager also map to false.
        try {
            ApplicationInfo searchServiceInfo =
                packageManager.getApplicationInfo(PACKAGE_INFO, 0);
            if (searchServiceInfo == null) {
                DSLog.et(TAG, "com.hihonor.searchservice is not installed");
                return false;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException nameNotFoundException) {
            DSLog.et(TAG, "getApplicationInfo throws Exception");
            return false;
        }
        return true;
    }

    /**
     * 区分服务是并夹版本（HiAI版本），独立版本
     *
     * @param context 应用上下文
     * @return 服务版本号是否大于OLD_VERSION
     */

    public static boolean judgingService(Context context) {
        if (!isSupportHnSearchService(context)) {
            return false;
        }
        // Devices whose MAGIC_SDK_INT is below 33 return false before any package query is made.
        if (Build.VERSION.MAGIC_SDK_INT < 33) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        long versionCode;
        try {
            packageInfo = packageManager.getPackageInfo(PACKAGE_INFO, 0);
            if (ObjectTool.isNull(packageInfo)) {
                // This NullPointerException is not matched by the NameNotFoundException clause
                // below, so it propagates to the caller instead of returning false.
                throw new NullPointerException("get packageInfo is null");
            }
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exception) {
            DSLog.et(TAG, "not get packageInfo version info, exception is :%s", exception.getMessage());
            return false;
        }
        if (versionCode > OLD_VERSION) {
            return true;
        }
        return false;
    }

    /**
     * 获取API版本号
     *
     * @param context 应用上下文
     * @return API版本号
     */
    public static long getApiVersionCode(Context context) {
        long versionCode;
        try {
            // Any early return in this method yields 0, so callers such as
            // isSupportDistributeSearch cannot tell an old SDK, a missing class, or a real version
            // 0 apart.
            if (Build.VERSION.MAGIC_SDK_INT < 33) {
                DSLog.et(TAG, "version of product maybe too old");
                return 0;
            }
            // DeviceUtil.getVersionCode looks up context.getPackageName(), the context's own
            // package, and itself returns 0 when that lookup fails.
            versionCode = DeviceUtil.getVersionCode(context);
        } catch (RuntimeException runtimeException) {
            DSLog.et(TAG, "SearchService APK or SDK maybe not exist");
            return 0;
        } catch (IncompatibleClassChangeError error) {
            DSLog.et(TAG, "SearchService APK or SDK maybe incompatible");
            return 0;
        }
        return versionCode;
    }

    /**
     * 判断分布式搜索是否可用
     *
     * @param context 应用上下文
     * @return 是否支持分布式搜索
     */
    public static boolean isSupportDistributeSearch(Context context) {
        if (!isSupportHnSearchService(context)) {
            return false;
        }
        // The threshold is inclusive: a version code of 5 gives false and 6 gives true.
        return getApiVersionCode(context) >= 6L;
    }

    /**
     * 根据特征向量计算特征向量
     *
     * @param featureVector 特征向量
     * @param paramVector 特征向量
     * @return 特征向量
     */
    public static Float[] calculateEigenvectors(float[] featureVector, float paramVector) {
        // A null input gives an empty array rather than null, so callers can iterate over the
        // result without a check.
        if (featureVector == null) {
            DSLog.et(TAG, "featureVector is null");
            return new Float[0];
        }
        Float[] eigenvectors = new Float[featureVector.length];
        // With a zero divisor the array keeps its input length but every element stays null,
        // because a fresh Float[] holds no values.
        if (paramVector == 0) {
            return eigenvectors;
        }
        for (int i = 0; i < featureVector.length; i++) {
            // Each element is divided by the scalar and autoboxed; for example {2f, 4f} with 2f
            // gives {1.0, 2.0}.
            eigenvectors[i] = featureVector[i] / paramVector;
        }
        return eigenvectors;
    }
}
