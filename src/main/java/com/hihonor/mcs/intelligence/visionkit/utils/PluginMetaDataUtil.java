/*
 * Reads details of the engine package through the package manager (its split APK names and its
 * manifest meta-data), lists chip algorithms from an XML file on the device, and compares
 * dot-separated version strings. A failed package lookup or XML read is logged and turned into
 * null or an empty list rather than thrown. getEngineVersion chains getMetaData into an EngineInfo
 * built for one plugin name. Every method is static and keeps no state between calls.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 插里相关操作工具
 */

public class PluginMetaDataUtil {
    /**
     * Both package lookups query this package.
     */
    private static final String AI_PLUGIN_ENGINE_PACKAGE_NAME = "com.hihonor.visionengine";

    private static final String TAG = "PluginMetaDataUtil";

    /**
     * This absolute path is read again on each call to getSupportedChipAlgoList; nothing is
     * cached.
     */
    private static final String CHIP_ALGO_XML_PATH =
        "/odm/etc/camera/featureConfig/offlineAlgo/offlinealgo_feature.xml";

    private PluginMetaDataUtil() {}

    /**
     * Get All PluginNames
     *
     * @param context
     * @return java.lang.String[]
     */
    public static String[] getAllPluginNames(Context context) {
        // Returns the split APK names of the engine package, or null when the context, the package
        // manager or the package is missing, and also when the package has no splits, because
        // splitNames is then null.
        String[] pluginsNames = null;
        PackageInfo packageInfo = null;
        if (context == null) {
            VisionLog.error(TAG, "getPluginNames: context is null.");
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            VisionLog.error(TAG, "getMetaData: packageManager is null.");
            return null;
        }
        try {
            // A missing package is only logged and leaves packageInfo null, so the method falls
            // through and returns null.
            packageInfo = packageManager.getPackageInfo(AI_PLUGIN_ENGINE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            VisionLog.error(TAG, "getPluginNames: NameNotFoundException.");
        }

        if (packageInfo != null) {
            pluginsNames = packageInfo.splitNames;
        }
        return pluginsNames;
    }

    /**
     * getMetaData
     *
     * @param context
     * @return android.os.Bundle
     */
    public static Bundle getMetaData(Context context) {
        // Returns the engine's manifest meta-data bundle, or null for a null context, a missing
        // package, or a package that declares no meta-data.
        Bundle metaData = null;
        if (context == null) {
            VisionLog.error(TAG, "getMetaData: context is null.");
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA is required; without it ApplicationInfo.metaData is left null.
            ApplicationInfo ai = packageManager.getApplicationInfo(
                AI_PLUGIN_ENGINE_PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (ai == null) {
                VisionLog.error(TAG, "getMetaData: applicationInfo is null.");
                return null;
            }
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            VisionLog.error(TAG, "getMetaData: NameNotFoundException.");
        }
        return metaData;
    }

    /**
     * 获取芯片算法能力
     *
     * @return java.util.List<java.lang.String>
     */
    public static List<String> getSupportedChipAlgoList() {
        // Collects the Name attribute of each Pipeline start tag in document order, keeping
        // duplicates: for example, two Pipeline tags named A and B give [A, B]. A missing file or
        // a parse error is logged, and the names gathered so far are returned, so the result is
        // never null.
        int eventType = 0;
        String algoName = null;
        List<String> chipAlgoList = new ArrayList<>();
        File file = new File(CHIP_ALGO_XML_PATH);
        // Try-with-resources closes the stream even when parsing throws.
        try (FileInputStream fileInputStream = new FileInputStream(file);) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fileInputStream,"utf-8");
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events, which the "Pipeline".equals check
                // tolerates.
                String nodeName = parser.getName();
                if (eventType == XmlPullParser.START_TAG && "Pipeline".equals(nodeName)) {
                    algoName = parser.getAttributeValue(null, "Name");
                    // A Pipeline without a Name, or with an empty one, is logged but not added.
                    if (algoName != null && !algoName.equals("")) {
                        chipAlgoList.add(algoName);
                    }
                    VisionLog.info(TAG, "algoName: " + algoName);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            VisionLog.error(TAG, "get chip algo exception.");
        }

        if (chipAlgoList.size() == 0) {
            VisionLog.error(TAG, "chip algo num is 0:");
        }
        return chipAlgoList;
    }

    /**
     * Compare version
     *
     * @param targetVersion
     * @param sourceVersion
     * @return boolean
     */
    public static boolean compareVersion(String targetVersion, String sourceVersion) {
        // Returns true only when the target is higher at the first numeric part that differs. For
        // "1.2.10" against "1.2.9", the parts 1 and 2 tie and 10 > 9 gives true. Parts beyond the
        // shorter string are ignored, so "1.2.1" against "1.2" gives false, as do equal versions
        // and null input.
        if (targetVersion == null || sourceVersion == null) {
            return false;
        }

        String[] targetSplits = targetVersion.split("\\.");
        String[] verSplits = sourceVersion.split("\\.");
        int versionLen = Math.min(targetSplits.length, verSplits.length);
        for (int i = 0; i < versionLen; i++) {
            try {
                int targetPart = Integer.parseInt(targetSplits[i]);
                int sourcePart = Integer.parseInt(verSplits[i]);
                if (targetPart > sourcePart) {
                    return true;
                }
                // a lower leading part decides the comparison
                if (targetPart < sourcePart) {
                    return false;
                }
            } catch (NumberFormatException formatException) {
                // A non-numeric part on either side is skipped, and the comparison moves on to the
                // next part.
                VisionLog.error(TAG, "compare version: number format exception.");
            }
        }
        return false;
    }

    /**
     * 判断字符串数组中是否包含指定的字符串
     *
     * @param strList
     * @param targetStr
     * @return boolean
     */
    public static boolean isContains(String[] strList, String targetStr) {
        // Linear search by equals; null elements in the array never match.
        if (strList == null || targetStr == null) {
            return false;
        }

        for (String str : strList) {
            if (targetStr.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getEngineVersion
     *
     * @param context
     * @param pluginName
     * @return java.lang.String
     */
    public static String getEngineVersion(Context context, String pluginName) {
        // When the lookup fails, the bundle may be null and is passed to EngineInfo unchanged.
        Bundle bundle = getMetaData(context);
        EngineInfo engineInfo = new EngineInfo(bundle, pluginName);
        return engineInfo.getVersionName();
    }
}
