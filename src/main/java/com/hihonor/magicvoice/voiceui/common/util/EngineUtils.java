/*
 * Maps the wake-up phrase to its display text and checks whether a wake-up model file is on disk;
 * both are static helpers with no shared state.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;

import java.io.File;

/**
 * EngineUtils.
 *
 */
public class EngineUtils {
    private static final String TAG = "EngineUtils";

    private EngineUtils() {
    }
    /**
     * 获取唤醒词的展示名称，固定触发词展示为本地化名称。
     *
     * @param phase    触发词
     * @param context  context
     * @return 展示名称
     */
    public static String getDefaultShowPhase(String phase, Context context) {
        if (StringUtils.isBlank(phase) || context == null) {
            return "";
        }
        // Only an exact match with the fixed phrase is replaced by the localized hi_yoyo string.
        // Any other phrase is shown unchanged, and a blank phrase or a null context gives "".
        return phase.equals(getFixedTriggerPhrase()) ? context.getString(R.string.hi_yoyo) : phase;
    }

    /**
     * boolean：获取模型文件是否存在.
     *
     * @return 存在或不存在
     */
    public static boolean isEnrolled() {
        String modelFilePath = WakeupSettings.getModelFilePath();
        if (modelFilePath == null) {
            return false;
        }
        // A null path means no model and returns false; otherwise the result depends only on
        // whether the file exists, not on its content.
        return new File(modelFilePath).exists();
    }

    /**
     * 获取固定触发词.
     *
     * @return 触发词
     */
    public static String getFixedTriggerPhrase() {
        return "你好悠悠";
    }
}
