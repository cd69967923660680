/*
 * Turns the stored dialect choice into an accent code, and that accent into an external key.
 * Vision mode always yields Mandarin.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;

/**
 * 方言util
 *
 */
public class DialectUtil {

    private static final String SICHUAN_ACCENT = "zh-CN-sichuan";

    private static final String GUANGDONG_ACCENT = "yue-CN-trans";

    private static final String MANDARIN_ACCENT = "zh-CN";

    /**
     * 获取方言
     *
     * @return 方言accent
     */
    public static String getDialect() {
        // 目前只在普通模式有方言选项
        if (VoiceSession.isVisionMode()) {
            return MANDARIN_ACCENT;
        }
        // Stored value from the app-share storage; any value other than the two recognised choices
        // falls through to Mandarin.
        String dialectSetting = PlatformAppMgr.Storage.APP_SHARE.getString("key_dialect_setting");
        if ("voice_dialect_choice_cantonese_setting".equals(dialectSetting)) {
            return GUANGDONG_ACCENT;
        } else if ("voice_dialect_choice_sichuanese_setting".equals(dialectSetting)) {
            return SICHUAN_ACCENT;
        }
        return MANDARIN_ACCENT;
    }

    /**
     * 获取方言的对外key
     *
     * @return 方言的对外key
     */
    public static String getDialectSetting() {
        // Built on getDialect, so in vision mode this always returns "PUTONG", whatever the stored
        // setting.
        String dialectAccent = getDialect();
        if (GUANGDONG_ACCENT.equals(dialectAccent)) {
            return "GUANGDONG";
        } else if (SICHUAN_ACCENT.equals(dialectAccent)) {
            return "SICHUANG";
        }
        return "PUTONG";
    }
}
