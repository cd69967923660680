/*
 * Static helpers for the caption feature. They switch audio parameters (echo cancellation and
 * recording scene) through AudioManager key=value strings, debounce clicks, and probe a cast mode
 * by reflection. They also map language tags to integers for logs, store and read the audio source
 * index, refresh the quick-settings tile, change the caption panel stroke and convert sp to px.
 * Both audio toggles read the current parameter first and write only when it differs from the
 * target. setAudioSource writes the same audio_source_idx key that isInBilingual reads.
 */
package com.hihonor.magicvoice.caption.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.service.quicksettings.TileService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 字幕工具类
 *
 */
public class CaptionUtil {
    private static final String TAG = "CaptionUtil";

    private static final String ASR_AEC_KEY = "ASR_AEC";

    private static final String AEC_MODE_KEY = "AEC_MODE";

    private static final String ASR_AEC_ON = "ON";

    private static final String MIC_ENHANCEMENT_KEY = "RECORD_SCENE";

    private static final String SCENE_HIGH_DEFINITION_RECORD = "high-definition-record";

    private static final String SCENE_OFF = "off";

    /**
     * Window in ms used by isFastClick: two calls less than 200 ms apart count as a fast click.
     */
    private static final long MIN_CLICK_DELAY_TIME = 200L;

    private static final String CLZ_QUICK_SETTING_SERVICE =
            "com.hihonor.magicvoice.caption.service.CaptionQuickSettingService";

    /**
     * Time of the previous isFastClick call; it starts at 0, so the first call is never fast.
     */
    private static long lastClickTime;

    private static final int CHINES = 0;

    private static final int ENGLISH = 1;

    private static final int KOREAN = 2;

    private static final int JAPAN = 3;

    private static final int SOURCE_LANGUAGE_CHINES = 0;

    private static final int ERROR_LANGUAGE_TYPE = -1;

    private CaptionUtil() {
    }

    /**
     * 更新回音消除的开关状态
     *
     * @param enable 是否打开
     */
    public static void updateAecState(boolean enable) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        Object systemService = appContext.getSystemService(Context.AUDIO_SERVICE);
        if (systemService instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) systemService;
            String aecState = audioManager.getParameters(ASR_AEC_KEY);
            // Any reply other than exactly "ON", including null or an empty string, counts as off.
            boolean enabled = ASR_AEC_ON.equals(aecState);
            MvLog.info(TAG, "ASR_AEC current is: " + enabled + " target: " + enable);
            // Returns without writing when the current state already equals the target, so
            // repeated calls do not re-apply the parameter.
            if (enabled == enable) {
                MvLog.info(TAG, "Return, ASR_AEC is already : " + enable);
                return;
            }
            String aecParameters = enable ? "ON" : "OFF";
            MvLog.info(TAG, "updateAecState with parameter: " + aecParameters);

            // Builds one key=value string; for example, enable=true gives "ASR_AEC=ON,AEC_MODE=0".
            // Locale.ROOT keeps the formatted digits independent of the device locale.
            audioManager.setParameters(
                    String.format(Locale.ROOT, "%s=%s,%s=%s", ASR_AEC_KEY, aecParameters, AEC_MODE_KEY, 0));
            MvLog.info(TAG,
                    "after updateAecState, aec state: " + audioManager.getParameters(ASR_AEC_KEY));
        }
    }

    /**
     * 快速连点判断
     *
     * @return 是否为快速点击
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        MvLog.debug(TAG, "curClickTime : " + curClickTime + "lastClickTime:" + lastClickTime);
        // Example: lastClickTime 1000 and now 1150 gives 150 < 200, so true. The stamp is updated
        // on every call, fast or not, so taps 150 ms apart keep returning true.
        boolean flag = (curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 判断是否处于投屏模式
     *
     * @return 是否处于投屏模式
     */
    @SuppressWarnings("JavadocMethod")
    public static boolean isInWindowsCastMode() {
        boolean result = false;
        try {
            // 通过反射调用系统接口
            Class<?> clazz = Class.forName("android.util.HwPCUtils");
            Method method = clazz.getDeclaredMethod("isInWindowsCastMode");
            // Invoked with a null receiver, so the target must be static; a null or non-Boolean
            // result also yields false.
            Object isInPc = method.invoke(null);
            result = isInPc instanceof Boolean ? (boolean) isInPc : false;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException |
                 ClassNotFoundException ex) {
            MvLog.error(TAG, "reflect error");
        }
        return result;
    }

    /**
     * 更新音源设置
     *
     * @param isOpenSettings 是否打开设置
     * @param context 上下文
     */
    public static void setAudioSource(boolean isOpenSettings, Context context) {
        // Stores 1 for the settings path and 0 otherwise under audio_source_idx, the key
        // isInBilingual compares with 1.
        if (isOpenSettings) {
            CaptionKeyUtils.setInt("audio_source_idx", 1);
        } else {
            CaptionKeyUtils.setInt("audio_source_idx", 0);
        }
    }

    /**
     * 根据语种类型获取日志中使用的安全语种标签
     *
     * @param languageType 语种类型
     * @return 哪种语种
     */
    public static int getSecurityLanguageTypeForLog(String languageType) {
        // Null and empty input both return -1, the same value as an unknown tag.
        if (TextUtils.isEmpty(languageType)) {
            return ERROR_LANGUAGE_TYPE;
        }
        // Matching is exact and case-sensitive: "en-GB" gives 1, but "en-US" or "zh-cn" give -1.
        switch (languageType) {
            case "zh-CN":
                return CHINES;
            case "en-GB":
                return ENGLISH;
            case "ko-KR":
                return KOREAN;
            case "ja-JP":
                return JAPAN;
            default:
                return ERROR_LANGUAGE_TYPE;
        }
    }

    /**
     * 打开录音增强加强音质
     *
     * @param enable 是否打开
     */
    public static void enableMicEnhancement(boolean enable) {
        MvLog.info(TAG, "enableMicEnhancement" + enable);
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        AudioManager audioManager = appContext.getSystemService(AudioManager.class);
        if (audioManager == null) {
            MvLog.error(TAG, "AudioManager is NULL");
            return;
        }

        String currentState = audioManager.getParameters(MIC_ENHANCEMENT_KEY);
        // TextUtils.equals accepts a null reply, which counts as off.
        boolean enabled = TextUtils.equals(currentState, SCENE_HIGH_DEFINITION_RECORD);
        MvLog.info(TAG, "RECORD_SCENE current is: " + enabled + " target: " + enable);
        if (enabled == enable) {
            return;
        }

        // enable=true writes "RECORD_SCENE=high-definition-record"; false writes
        // "RECORD_SCENE=off".
        String micEnhancementParameters = "RECORD_SCENE=" + (enable ? SCENE_HIGH_DEFINITION_RECORD : SCENE_OFF);
        audioManager.setParameters(micEnhancementParameters);
    }

    /**
     * 手动更新磁贴状态
     *
     * @param context 上下文
     */
    public static void updateTileState(Context context) {
        if (context != null) {
            MvLog.debug(TAG, "updateTileState,remove：reader");
            // Asks the system to bind this package's quick-settings tile service so it can refresh
            // its tile. The component is built from the package name and the fixed service class
            // name.
            TileService.requestListeningState(context,
                    new ComponentName(context.getPackageName(), CLZ_QUICK_SETTING_SERVICE));
        } else {
            MvLog.warn(TAG, "context is null while execute updateTileState");
        }
    }

    /**
     * 双语模式
     *
     * @param context 上下文
     * @return 是否在双语模式下
     */
    public static boolean isInBilingual(Context context) {
        // True only when the stored source index is 1 (written by setAudioSource(true, ...)) and
        // the dialogue_bilingualism flag is set; both default to off.
        return CaptionKeyUtils.getInt("audio_source_idx", 0) == 1
                && CaptionKeyUtils.getBoolean(context, "dialogue_bilingualism", false);
    }

    /**
     * 设置字幕边框
     *
     * @param frameLayout 字幕视图
     */
    public static void setCaptionLayoutStroke(View frameLayout) {
        // The view's background must be a GradientDrawable; any other type throws
        // ClassCastException here.
        GradientDrawable background = (GradientDrawable) frameLayout.getBackground();
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The stroke width is panel_layout_stroke in pixels and the colour is bg_bubble, both
        // resolved through the app context rather than the view.
        background.setStroke(context.getResources().getDimensionPixelSize(R.dimen.panel_layout_stroke),
                context.getColor(R.color.bg_bubble));
    }

    /**
     * 清除字幕边框
     *
     * @param frameLayout 字幕视图
     */
    public static void deleteCaptionLayoutStroke(View frameLayout) {
        GradientDrawable background = (GradientDrawable) frameLayout.getBackground();
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Width 0 hides the stroke but keeps the bg_bubble colour, so setCaptionLayoutStroke only
        // has to restore the width.
        background.setStroke(0, context.getColor(R.color.bg_bubble));
    }

    /**
     * sp 到 px 的转换
     * @param context 上下文
     * @param spValue 待转换的值
     * @return px
     */
    public static int sp2px(Context context, float spValue){
        // A null context, resources or display metrics makes fontScale 0, and the method then
        // returns 0 instead of throwing.
        Resources r = context == null ? null : context.getResources();
        DisplayMetrics m;
        float fontScale = (r == null || (m = r.getDisplayMetrics()) == null) ? 0 : m.scaledDensity;
        // Scales by display density times the user's font scale and rounds. For example, a scaled
        // density of 2.75 and a value of 16 give 44.
        return fontScale==0 ? 0 : Math.round(spValue * fontScale);
    }
}
