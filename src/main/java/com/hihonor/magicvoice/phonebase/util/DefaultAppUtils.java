/*
 * Maps default-app setting keys to fixed candidate package lists and reads or writes the chosen
 * default through ProfileUtil. getDefaultAppKey turns an app type into a setting key.
 * getAppListInstalled filters that key's list down to installed packages, while getMediaPlayerList
 * returns it unfiltered. reportDefaultApp compares the stored default with a new choice, turns
 * both package names into short labels, and sends them with a category code as one operation
 * report event.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 默认应用的工具类
 *
 */
public class DefaultAppUtils {
    public static final String APP_TYPE_MUSIC = "Music";

    public static final String APP_TYPE_VIDEO = "Video";

    public static final String APP_TYPE_VOICE = "Voice";

    public static final String APP_TYPE_NAVIGATE = "Navigate";

    private static final String TAG = "DefaultAppUtils";

    /**
     * Candidates are kept in a fixed order, and getAppListInstalled preserves that order among
     * installed apps.
     */
    private static final List<String> MUSIC_APP_LIST =
        Arrays.asList("com.hihonor.cloudmusic", "com.tencent.qqmusic",
            "com.netease.cloudmusic", "com.kugou.android");

    private static final List<String> VOICE_APP_LIST = Arrays.asList("com.ximalaya.ting.android");

    private static final List<String> VIDEO_APP_LIST =
        Arrays.asList("com.hihonor.youku.video", "com.youku.phone", "com.qiyi.video", "com.tencent.qqlive");

    private static final List<String> NAVIGATE_APP_LIST = Arrays.asList("com.autonavi.minimap", "com.baidu.BaiduMap");

    /**
     * Only these four setting keys have candidate lists; any other key yields an empty result from
     * both list getters.
     */
    private static final HashMap<String, List<String>> MAP_KEY_TO_APP_LIST = new HashMap<String, List<String>>(10) {
        {
            put("default_music_setting", MUSIC_APP_LIST);
            put("default_voice_setting", VOICE_APP_LIST);
            put("default_video_setting", VIDEO_APP_LIST);
            put("default_navigation_setting", NAVIGATE_APP_LIST);
        }
    };

    /**
     * Only three keys have a report type; default_voice_setting and default_video_setting have
     * none, so the type field is reported as null for them.
     */
    private static final HashMap<String, String> MAP_KEY_TO_REPORT_TYPE = new HashMap<String, String>(10) {
        {
            put("default_music_setting", "1");
            put("key_profile_default_audio_source", "2");
            put("default_navigation_setting", "3");
        }
    };

    /**
     * Turns package names into labels for the switch string; an unlisted package maps to null,
     * which concatenation renders as "null", e.g. "null|" followed by the new label.
     */
    private static final HashMap<String, String> MAP_DEFAULT_APP_TO_SWITCH = new HashMap<String, String>(10) {
        {
            put("com.hihonor.cloudmusic", "honorcm");
            put("com.hihonor.music", "hihonor");
            put("com.kugou.android", "kugou");
            put("com.tencent.qqmusic", "QQ");
            put("com.ximalaya.ting.android", "hima");
            put("com.hihonor.recsys", "intelligent");
            put("com.netease.cloudmusic", "wangyiyun");
        }
    };

    private DefaultAppUtils() {
    }

    /**
     * 根据类型获取应用列表
     *
     * @param categoryName 类别的名字
     * @return 应用list
     */
    public static List<String> getAppListInstalled(String categoryName) {
        // An unknown category returns this fresh empty list.
        List<String> appList = new ArrayList<>(10);
        List<String> applications = MAP_KEY_TO_APP_LIST.get(categoryName);
        if (applications == null) {
            return appList;
        }
        for (String app : applications) {
            if (IaUtils.checkApplicationExist(app, false)) {
                appList.add(app);
            }
        }
        return appList;
    }

    /**
     * 获取缺省应用
     *
     * @param appKey 该应用key
     * @return 缺省应用的包名
     */
    public static String getDefaultApp(String appKey) {
        // Returns whatever package the profile record currently holds for the key.
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp(appKey);
        return defaultApp.getSelectedApp();
    }

    /**
     * 设置缺省应用
     *
     * @param appKey      应用key
     * @param selectedApp 缺省应用
     */
    public static void setDefaultApp(String appKey, String selectedApp) {
        // A null or empty key is silently ignored, but selectedApp is not checked, so a null or
        // empty selection is stored as given.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        ProfileDefaultApp defaultApp = new ProfileDefaultApp();
        defaultApp.setSelectedApp(selectedApp);
        ProfileUtil.setDefaultApp(appKey, defaultApp);
    }

    /**
     * 获取缺省应用的Key
     *
     * @param appType 应用类型
     * @return 缺省应用的key
     */
    public static String getDefaultAppKey(String appType) {
        // A null appType makes the String switch throw NullPointerException; unknown types give
        // "", which the list getters map to an empty result.
        switch (appType) {
            case APP_TYPE_MUSIC:
                return "default_music_setting";
            case APP_TYPE_VIDEO:
                return "default_video_setting";
            case APP_TYPE_VOICE:
                return "default_voice_setting";
            case APP_TYPE_NAVIGATE:
                return "default_navigation_setting";
            default:
                return "";
        }
    }

    /**
     * 获取播放应用List
     *
     * @param key key
     * @return 列表应用List
     */
    public static List<String> getMediaPlayerList(String key) {
        // For known keys this returns the shared fixed-size Arrays.asList list itself, so calling
        // add or remove on it throws UnsupportedOperationException.
        return MAP_KEY_TO_APP_LIST.getOrDefault(key, new ArrayList<>());
    }

    /**
     * 设置缺省应用 并上报应用信息
     *
     * @param key             缺省应用的key
     * @param usingDefaultApp 用户选择的缺省应用
     */
    public static void reportDefaultApp(String key, ProfileDefaultApp usingDefaultApp) {
        // The stored default is read as the "from" side; this method writes nothing to the
        // profile.
        ProfileDefaultApp recordDefaultApp = ProfileUtil.getDefaultApp(key);
        String from = MAP_DEFAULT_APP_TO_SWITCH.get(recordDefaultApp.getSelectedApp());
        String to = MAP_DEFAULT_APP_TO_SWITCH.get(usingDefaultApp.getSelectedApp());
        String switchTo = from + "|" + to;
        // Both fields are cached under the same event id before reportEvent sends them, and
        // clearReportData then drops them so they do not carry into the next report.
        OperationReportAbility.getInstance().cacheReportData(65906,
            "type",
            MAP_KEY_TO_REPORT_TYPE.get(key));
        OperationReportAbility.getInstance().cacheReportData(65906,
            "switch", switchTo);
        OperationReportAbility.getInstance().reportEvent(65906);
        OperationReportAbility.getInstance().clearReportData(65906);
    }
}
