/*
 * Converts a spoken video-definition label into the label used by the video app currently in the
 * foreground, with one static lookup table per supported package. clarityConversion reads the
 * foreground package on every call, so the same input can give different results depending on
 * which app is on top at that moment.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video.utils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * VideoUtil
 */
public class VideoUtil {
    private static final String TAG = "VideoUtil";
    /**
     * YOUKU_DEFINITION_MAP
     */
    private static Map<String, String> YOUKU_DEFINITION_MAP = new HashMap<String, String>() {
        {
            // Several labels can share one target, e.g. both top tiers map to "MAX"; keys are
            // case-sensitive, so "sd" would not match.
            put("SD", "540p");
            put("LHD", "720p");
            put("准高清", "720p");
            put("HD", "1080p");
            put("FHD", "MAX");
            put("4K", "MAX");
        }
    };

    /**
     * HONOR_DEFINITION_MAP
     */
    private static Map<String, String> HONOR_DEFINITION_MAP = new HashMap<String, String>() {
        {
            // Only this table has the "270P" key; its target "360P" uses an uppercase P, unlike
            // the lowercase targets elsewhere.
            put("270P", "360P");
            put("SD", "540p");
            put("LHD", "720p");
            put("准高清", "720p");
            put("HD", "1080p");
            put("FHD", "MAX");
            put("4K", "MAX");
        }
    };

    private static Map<String, String> IQIYI_DEFINITION_MAP = new HashMap<String, String>() {
        {
            // Same keys as the first table, except that the standard tier maps to "480p" instead
            // of "540p".
            put("SD", "480p");
            put("LHD", "720p");
            put("准高清", "720p");
            put("HD", "1080p");
            put("FHD", "MAX");
            put("4K", "MAX");
        }
    };

    /**
     * 清晰度转换
     *
     * @param definition 清晰度名称
     * @return 返回转换好的清晰度名称
     */
    public static String clarityConversion(String definition) {
        // Starting from the input means an unknown package or an unlisted label is returned
        // unchanged, e.g. "HD" with another app on top stays "HD".
        String destDefinition = definition;
        String topApp = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        switch (topApp) {
            case "com.hihonor.youku.video":
                if (HONOR_DEFINITION_MAP.containsKey(definition)) {
                    destDefinition = HONOR_DEFINITION_MAP.get(definition);
                }
                break;
            case "com.youku.phone":
                if (YOUKU_DEFINITION_MAP.containsKey(definition)) {
                    destDefinition = YOUKU_DEFINITION_MAP.get(definition);
                }
                break;
            case "com.qiyi.video":
                if (IQIYI_DEFINITION_MAP.containsKey(definition)) {
                    destDefinition = IQIYI_DEFINITION_MAP.get(definition);
                }
                break;
            default:
                break;
        }
        MvLog.debug(TAG, "topApp:" + topApp + ", definition: "
                + definition + ", destDefinition: " + destDefinition);
        return destDefinition;
    }
}
