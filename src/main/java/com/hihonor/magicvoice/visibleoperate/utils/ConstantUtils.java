/*
 * Holds the string keys, values and one fully qualified service class name that other classes of
 * the visible-operate module read as public static final constants; the class has no behavior
 * beyond carrying these values.
 */
package com.hihonor.magicvoice.visibleoperate.utils;

/**
 * 功能：常量类
 *
 */
public class ConstantUtils {
    public static final String KEY_VOICE_SERVICE = "magic_voice_service";
    public static final String KEY_SWITCH_VOICE_CONTROL_VIDEO = "keySwitchVoiceControlVideo";
    public static final String KEY_SWITCH_VOICE_CONTROL_VIDEO_YOYO = "keySwitchVoiceControlVideoYOYO";
    public static final String KEY_USER_STOP_VOICE_CONTROL = "keyUserStopVoiceControl";
    public static final String KEY_SWITCH_VOICE_CONTROL_INTELLIGENT_STANDBY =
            "keySwitchVoiceControlIntelligentStandBy";
    public static final String CLZ_CONTROL_QUICK_SERVICE =
            "com.hihonor.magicvoice.visibleoperate.service.VisibleOperateQuickService";
    public static final String VALUE_TRY = "try";
    public static final String KEY_OPENED_CONTROL = "opened_voice_control";
    public static final String IMPROVE_NO_REMINDER = "improve_no_reminder";
    public static final String VALUE_NORMAL = "normal";
    public static final String IS_GUIDE_MODE = "isGuideMode";
    public static final String KEY_START_MODE = "startMode";

    /**
     * Private constructor so the constant holder cannot be instantiated from outside the class.
     */
    private ConstantUtils() {
    }
}
