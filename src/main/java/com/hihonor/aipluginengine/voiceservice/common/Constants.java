/*
 * Holds shared string constants: the SDK version, three VoiceService option keys and, in UserData,
 * the keys for privacy-agreement and experience-plan consent.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 * 常量类
 */
public class Constants {
    /**
     * SDK 版本, 格式为a.b
     * a:主要版本号
     * b:次要版本号
     */
    public static final String VERSION = "1.0";

    /**
     * VoiceService AecMode
     */
    public static final String AEC_MODE = "aecMode";

    /**
     * VoiceService IsNeedCheckRecordTimeout
     */
    public static final String IS_NEED_CHECK_RECORD_TIMEOUT = "isCheckRecordTimeout";

    /**
     * VoiceService IsNeedOpenAsrAec
     */
    public static final String IS_NEED_OPEN_ASR_AEC = "isOpenAsrAec";

    /**
     * 用户数据的键值
     */
    public static final class UserData {
        /**
         * 隐私协议授权
         */
        public static final String PRIVACY_AGREEMENT = "Constants.UserData.PrivacyAgreement";

        /**
         * 体验改进授权
         */
        public static final String EXPERIENCE_PLAN = "Constants.UserData.ExperiencePlan";
    }

    /**
     * Private so that the class is only used through its static constants.
     */
    private Constants() {
    }
}
