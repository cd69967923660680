/*
 * Reads and writes wakeup state: the trigger phrase and enrolled model path in app shared storage,
 * a click-tips flag kept as 1 or 0, the one-shot language, and the trigger type in secure system
 * settings. resetEnrollStatus clears the model directory before zeroing the enrolled flag.
 */
package com.hihonor.magicvoice.voiceui.setting;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

import java.io.File;

public class WakeupSettings {
    private static final String TAG = "WakeupSettings";

    private WakeupSettings() {
    }

    public static String getTriggerPhrase() {
        return PlatformAppMgr.Storage.APP_SHARE.getString("key_trigger_phrase");
    }

    public static String getModelFilePath() {
        return PlatformAppMgr.Storage.APP_SHARE.getString("key_enrolled_model_file_path");
    }

    /**
     * 设置用户手动点击开关机引导的开关
     *
     * @param isClickTips 是否是用户
     */
    public static void setUserClickTips(boolean isClickTips) {
        // Stored as 1 or 0 and read back by isUserClickTips comparing with 1, so any other stored
        // int reads as false.
        PlatformAppMgr.Storage.APP_SHARE.set("key_user_click_tips", isClickTips ? 1 : 0);
    }

    /**
     * 获取用户手动点击开关机引导的开关
     */
    public static boolean isUserClickTips() {
        return PlatformAppMgr.Storage.APP_SHARE.getInt("key_user_click_tips", 0) == 1;
    }

    /**
     * 存储语种
     *
     * @param language 语种
     */
    public static void setLanguageType(int language) {
        PlatformAppMgr.Storage.APP_SHARE.set("oneshot_language", language);
    }

    /**
     * 存储开关状态
     *
     * @param enable 状态
     */
    public static void setEnabled(boolean enable) {
        // Disabling does nothing; enabling rewrites the current trigger type, or stores 1
        // (SOUND_TRIGGER_TYPE_ENHANCED in WakeUpConstant) if none was set yet.
        if (!enable) {
            return;
        }
        int type = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hw_soundtrigger_type", 1);
        setTriggerType(type);
    }

    /**
     * 存储语音识别唤醒类型
     *
     * @param type 唤醒类型
     */
    public static void setTriggerType(int type) {
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_type", type);
    }

    /**
     * 清除自定义唤醒词
     */
    public static void resetTriggerWords() {
        PlatformAppMgr.Storage.APP_SHARE.set("oneshot_user_defined_trigger_word", "");
    }

    /**
     * 清除训练结果文件
     */
    public static void resetEnrollStatus() {
        // Relies on the stored model path, and the enrolled flag is set to 0 only after
        // tryClearDir returns.
        ZiriUtil.tryClearDir(new File(getModelFilePath()), null);
        PlatformAppMgr.Storage.APP_SHARE.set("oneshot_soundtrigger_enrolled", 0);
    }
}
