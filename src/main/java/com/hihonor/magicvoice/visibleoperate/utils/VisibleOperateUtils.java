/*
 * Decides whether the visible-operate voice feature may run, rejecting it while screen reading,
 * one-handed mode, magnification, or a multi-window or picture-in-picture layout is active. It
 * also checks that the UI language is Chinese and rewrites a requested video definition into the
 * label the foreground video app uses. Each check reads system settings or window state through
 * the assistant's application context at call time. The maps are filled once when the class loads.
 */
package com.hihonor.magicvoice.visibleoperate.utils;

import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class VisibleOperateUtils {
    /**
     * Double-brace initialization builds an anonymous HashMap subclass filled at class load.
     */
    public static final Map<String, String> DEFINITION_STRING_MAP = new HashMap<String, String>() {
        {
            put("MAX", "最高");
            put("FHD", "超高清");
            put("LHD", "准高清");
            put("HD", "高清");
            put("SD", "标清");
            put("MIN", "最低");
            put("AUTO", "智能");
        }
    };

    public static final Set<String> DEFINITION_STRING_SET = new HashSet<String>() {
        {
            add("4K");
            add("1080P");
            add("720P");
            add("540P");
            add("480P");
        }
    };

    private static final String TAG = "VisibleOperateUtils";
    // 屏幕朗读开启标志
    private static final String ACCESSIBILITY_SCREENREADER_ENABLED = "accessibility_screenreader_enabled";
    // 放大手势开启标志
    private static final String DISPLAY_MAGNIFICATION_MODE = "accessibility_display_magnification_enabled";
    // 单手模式开启标志
    private static final String SINGLE_HAND_MODE = "single_hand_mode";
    // TalkBack开启标志
    private static final String ENABLED_ACCESSIBILITY_SERVICE = "enabled_accessibility_services";
    // 屏幕宽、高
    private static final int DEVICE_WIDTH = DisplayUtils.getDeviceWidth(IAssistantConfig.getInstance().getAppContext());
    /**
     * Both screen sizes are read once at class load, so they keep the values seen at that moment.
     */
    private static final int DEVICE_HEIGHT = DisplayUtils.getDeviceHeight(IAssistantConfig.getInstance().getAppContext());

    // 输入法目标矩形框所在坐标
    private static final String RECT_KEY = "ime_target_rect";

    // 优酷清晰度映射
    private static Map<String, String> YOUKU_DEFINITION_MAP = new HashMap<String, String>() {
        {
            // Both the code LHD and its Chinese label map to 720p, and FHD and 4K both collapse to
            // MAX.
            put("SD", "540p");
            put("LHD", "720p");
            put("准高清", "720p");
            put("HD", "1080p");
            put("FHD", "MAX");
            put("4K", "MAX");
        }
    };

    // 爱奇艺清晰度映射
    private static Map<String, String> IQIYI_DEFINITION_MAP = new HashMap<String, String>() {
        {
            // Differs from the Youku map only for SD, which gives 480p instead of 540p.
            put("SD", "480p");
            put("LHD", "720p");
            put("准高清", "720p");
            put("HD", "1080p");
            put("FHD", "MAX");
            put("4K", "MAX");
        }
    };

    private static final String ZH = "zh";

    /**
     * 判断是否支持可见即可说功能
     */
    public static boolean isSupportVisibleOperate() {
        // True only when all four checks are false; evaluation stops at the first check that finds
        // an active mode.
        return !isScreenReaderMode() && !isSingleHandMode() && !isMagnificationMode() && !isPiPModeOrMultiWindow();
    }

    public static boolean isSupportLanguage() {
        Configuration config = IAssistantConfig.getInstance().getAppContext().getResources().getConfiguration();
        // A missing configuration or locale counts as supported rather than blocking the feature.
        if (config == null) {
            return true;
        }
        Locale locale = config.locale;
        if (locale == null) {
            return true;
        }
        String language = locale.getLanguage();
        MvLog.info(TAG, "language: " + language);
        // Only the language code is compared, so zh with any region, such as zh_CN or zh_TW,
        // passes.
        return TextUtils.equals(language, ZH);
    }

    /*
     * 判断是否开启屏幕朗读和TalkBack
     */
    private static boolean isScreenReaderMode() {
        int talkBackMode = Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                ACCESSIBILITY_SCREENREADER_ENABLED, 0);
        // The secure flag counts only when it equals 1; an absent setting defaults to 0.
        if (talkBackMode == 1) {
            MvLog.info(TAG, "talkBackMode: " + talkBackMode);
            return true;
        }
        String modeList = Settings.Secure.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                ENABLED_ACCESSIBILITY_SERVICE);
        // Otherwise the enabled-services list is searched as plain text for either casing of
        // screenreader, so any service whose component name contains that substring matches.
        if (!TextUtils.isEmpty(modeList) && (modeList.contains("screenreader") || modeList.contains("ScreenReader"))) {
            MvLog.info(TAG, "modeList: " + modeList);
            return true;
        }
        return false;
    }

    /*
     * 判断是否开启单手模式
     */
    private static boolean isSingleHandMode() {
        String singleHandMode = Settings.Global.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                SINGLE_HAND_MODE);
        // Only the value right counts as active; any other value, including a missing setting
        // (null), returns false.
        if ("right".equals(singleHandMode)) {
            MvLog.info(TAG, "singleHandMode: " + singleHandMode);
            return true;
        }
        return false;
    }

    /*
     * 判断是否开启放大手势
     */
    private static boolean isMagnificationMode() {
        String displayMagnificationMode = Settings.Secure.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                DISPLAY_MAGNIFICATION_MODE);
        // Read as a string, the setting is active only when it is exactly 1.
        if ("1".equals(displayMagnificationMode)) {
            MvLog.info(TAG, "displayMagnificationMode: " + displayMagnificationMode);
            return true;
        }
        return false;
    }

    /**
     * 是否存在画中画或者多窗口
     */
    private static boolean isPiPModeOrMultiWindow() {
        if (HwMultiWindowEx.hasMultiWindowOrPipVisible(IAssistantConfig.getInstance().getAppContext())) {
            MvLog.info(TAG, "exist picture in picture or multi window");
            return true;
        }
        return false;
    }

    public static String convertDefinition(String definition) {
        String topApp = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        String destDefinition = definition;
        // Picks a map by the foreground package; for other packages, or a definition absent from
        // the chosen map, the input is returned unchanged. Example: SD gives 540p under
        // com.youku.phone, 480p under com.qiyi.video, and SD elsewhere.
        switch (topApp) {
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
        MvLog.debug(TAG, "topApp:" + topApp + ", srcDefinition: " + definition
                + ", destDefinition: " + destDefinition);
        return destDefinition;
    }
}
