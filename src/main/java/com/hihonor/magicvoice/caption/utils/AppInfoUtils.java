/*
 * Looks up app details through the PackageManager of the shared app context and finds the package
 * most recently in the foreground. getForegroundActivityName takes the top running task before
 * Lollipop; from Lollipop on it queries usage stats for the two minutes before the call and picks
 * the entry with the latest last-used time. When that query yields nothing, the usage-access
 * settings screen is launched as a new task, so a lookup can open UI as a side effect. Failed
 * lookups come back as an empty string or a null icon.
 */
package com.hihonor.magicvoice.caption.utils;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;

public class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    /**
     * Captured once when the class loads, so this and START_TIME stay fixed;
     * getForegroundActivityName builds its own window from the current time on every call instead.
     */
    private static final long END_TIME = System.currentTimeMillis();

    /**
     * 2 * 60 * 1000 = 120000 ms, so the usage query covers the two minutes before the query time.
     */
    private static final long TIME_INTERVAL = 2 * 60 * 1000;

    private static final long START_TIME = END_TIME - TIME_INTERVAL;

    public static String getPackage(int uid) {
        PackageManager manager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        // getNameForUid returns null when no package owns the uid; that null is logged and
        // returned as is.
        String packageName = manager.getNameForUid(uid);
        MvLog.debug(TAG, "uid:" + uid + "packageName:" + packageName);
        return packageName;
    }

    public static Drawable getAppIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Drawable drawable = null;
        PackageManager packageManager =
                IAssistantConfig.getInstance().getAppContext().getPackageManager();
        // An unknown or uninstalled package throws NameNotFoundException, which is printed and
        // leaves the icon null, the same result as an empty name.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            drawable = info.loadIcon(packageManager);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static String getForegroundActivityName(Context context) {
        String foregroundActivityName = "";

        // Before Lollipop the result is the package of the top task's top activity, taken from
        // getRunningTasks(1), not an activity class name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)
                    instanceof ActivityManager) {
                foregroundActivityName = ((ActivityManager) context.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)
                        .topActivity.getPackageName();
            }
        } else {
            // The window is recomputed on every call: with now = 1,000,000 ms the query covers
            // 880,000 to 1,000,000 ms.
            long endTime = System.currentTimeMillis();
            UsageStats stats = getForegroundUsageStats(context, endTime - TIME_INTERVAL, endTime);
            if (stats != null) {
                foregroundActivityName = stats.getPackageName();
            }
        }

        return foregroundActivityName;
    }

    private static UsageStats getForegroundUsageStats(Context pContext, long pStartTime,
                                                      long pEndTime) {

        UsageStats stats = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<UsageStats> statsList = getUsageStatsList(pContext, pStartTime, pEndTime);
            if (statsList != null && !statsList.isEmpty()) {
                for (UsageStats curStats : statsList) {
                    // Keeps the entry with the largest getLastTimeUsed; the strict comparison
                    // means that on a tie the first one seen wins, e.g. times 5, 9, 9 select the
                    // first 9.
                    if (stats == null || stats.getLastTimeUsed() < curStats.getLastTimeUsed()) {
                        stats = curStats;
                    }
                }
            }
        }
        return stats;
    }

    private static List<UsageStats> getUsageStatsList(Context pContext, long pStartTime,
                                                      long pEndTime) {
        List<UsageStats> queryUsageStats = null;
        if (pContext.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE)
                instanceof UsageStatsManager) {
            UsageStatsManager usm = (UsageStatsManager) pContext
                    .getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            queryUsageStats =
                    usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            pStartTime, pEndTime);
        }

        // No stats usually means usage access is not granted yet
        if (queryUsageStats == null || queryUsageStats.size() == 0) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than an activity; the null or empty list is still
            // returned, so the caller sees no foreground package.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.getApplicationContext().startActivity(intent);
        }

        return queryUsageStats;
    }
}
