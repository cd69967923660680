package com.hihonor.aipluginengine.llm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the engine's installed plugins and about the device the LLM checks need.
 */
public final class PluginDataUtil {
    private static final String TAG = "PluginDataUtil";

    private static final String ENGINE_PACKAGE = "com.hihonor.aipluginengine";

    private static final String MEM_TOTAL = "MemTotal:";

    private static final double KB_PER_GB = 1024.0d * 1024.0d;

    private PluginDataUtil() {
    }

    /**
     * The engine's plugins are split APKs of its package, so their names are the split names.
     *
     * @param context context
     * @return split names, or null when the engine is not installed
     */
    public static String[] getAllPluginNames(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(ENGINE_PACKAGE, 0);
            return info.splitNames;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warning(TAG, "engine not installed");
            return null;
        }
    }

    /**
     * Total RAM of the device in GB, read from /proc/meminfo; 0 when it can't be read.
     *
     * @return memory size in GB
     */
    public static double getTotalMemorySize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(MEM_TOTAL)) {
                    String value = line.substring(MEM_TOTAL.length()).replace("kB", "").trim();
                    return Long.parseLong(value) / KB_PER_GB;
                }
            }
        } catch (IOException | NumberFormatException e) {
            LogUtils.error(TAG, "read meminfo failed", e);
        }
        return 0.0d;
    }
}
