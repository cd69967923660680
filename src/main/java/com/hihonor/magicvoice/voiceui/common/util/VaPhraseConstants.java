/*
 * Holds wake-up keyphrase strings and two version-code thresholds as constants. There is no logic
 * here, and the private constructor keeps the class from being instantiated.
 */
package com.hihonor.magicvoice.voiceui.common.util;

/***
 * 语音打开语音助手音
 *
 */
public class VaPhraseConstants {
    public static final String KEYPHRASE_OLD_CN = "你好,小E";

    public static final int VERSION_CODE_THRESHOLD = 907102;

    public static final String KEYPHRASE_CN = "小艺小艺";

    public static final String KEYPHRASE_HONOR_OLD_CN = "我的荣耀";

    public static final String KEYPHRASE_HONOR_CN_STRING = "你好悠悠";

    public static final int VERSION_CODE_HONOR_THRESHOLD = 909203;

    public static final String KEYPHRASE_HONOR_CN = "你好悠悠";

    private VaPhraseConstants() { }
}
