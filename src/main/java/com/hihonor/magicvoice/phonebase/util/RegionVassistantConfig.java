/*
 * Turns the long-press Home voice-assistant shortcut on or off by writing the secure system
 * setting to 1 or 0, based on the support mode that IAssistantConfig reports.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

public class RegionVassistantConfig {

    private static final String TAG = "RegionVassistantConfig";

    private static final int LITE_VERSION_OFFLINE_ONLY_AND_NO_ICON = 3;

    private RegionVassistantConfig() {
    }

    /**
     * 根据支持模式配置长按Home键唤醒语音助手
     */
    public static void doConfigures() {
        int supportModeFromSystemProp = IAssistantConfig.getInstance().getSupportMode();
        MvLog.info(TAG, "supportModeFromSystemProp = " + supportModeFromSystemProp);
        // Only mode 3 disables the shortcut; every other value, including one not listed here,
        // writes 1.
        if (supportModeFromSystemProp == LITE_VERSION_OFFLINE_ONLY_AND_NO_ICON) {// 3代表：简化版并且无icon
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
                    .set("hw_long_home_voice_assistant", 0);
        } else {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_long_home_voice_assistant", 1);
        }
    }
}
