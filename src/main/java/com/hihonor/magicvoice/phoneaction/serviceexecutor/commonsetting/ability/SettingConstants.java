/*
 * Holds the string and int constants shared by the setting abilities and their callers: intent
 * names, result codes, setting operation types, platform actions, component and package names, and
 * item types. The ItemType values select an ability in SettingAbilityFactory and a ringer mode in
 * RingerModeAbility.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

public final class SettingConstants {
    public static final String EMPTY_VALUE = "";
    public static final String FIRST_USED_CODE = "first_use_response";
    /**
     * Brightness and volume intents use a base name plus ".up", ".down" and ".search" suffixes.
     */
    public static final String INTENT_BRIGHTNESS = "BrightnessChange";
    public static final String INTENT_BRIGHTNESS_DOWN = "BrightnessChange.down";
    public static final String INTENT_BRIGHTNESS_SEARCH = "BrightnessChange.search";
    public static final String INTENT_BRIGHTNESS_UP = "BrightnessChange.up";
    public static final String INTENT_NODISTURB_ON = "noDisturb.on";
    public static final String INTENT_USED_SUFFIX = "_used";
    public static final String INTENT_VOLUME = "Volume";
    public static final String INTENT_VOLUME_DOWN = "Volume.down";
    public static final String INTENT_VOLUME_SEARCH = "Volume.search";
    public static final String INTENT_VOLUME_UP = "Volume.up";
    public static final String RESULT_ERROR = "ERROR";
    public static final String RESULT_NOT_SUPPORT = "NOT_SUPPORT";
    public static final String RESULT_OK = "OK";
    public static final String RESULT_OLD = "OLD";
    public static final int SETTING_SERVICE = 0;
    /**
     * The four operation types share the "Common." prefix, followed by Check, Close, Open or Set.
     */
    public static final String SETTING_TYPE_CHECK = "Common.Check";
    public static final String SETTING_TYPE_CLOSE = "Common.Close";
    public static final String SETTING_TYPE_OPEN = "Common.Open";
    public static final String SETTING_TYPE_SET = "Common.Set";
    public static final int SYSTEM_SERVICE = 1;

    /**
     * Private constructor, so the class cannot be instantiated from outside.
     */
    private SettingConstants() {
    }

    public static class Action {
        /**
         * ACCESSIBILITY_SETTINGS and MAIN are standard Android actions, the same values as
         * Settings.ACTION_ACCESSIBILITY_SETTINGS and Intent.ACTION_MAIN; the others are specific
         * to particular apps.
         */
        public static final String ACCESSIBILITY_SETTINGS_ACTION = "android.settings.ACCESSIBILITY_SETTINGS";
        public static final String DARK_MODE_SETTINGS_ACTION = "com.android.settings.DISPLAY_SETTINGS";
        public static final String EXTRA_APP_SETTINGS_ACTION = "com.android.settings.action.EXTRA_APP_SETTINGS";
        public static final String MAIN_ACTION = "android.intent.action.MAIN";
        public static final String START_SETTINGS_ACTION = "com.hihonor.instantshare.action.START_SETTINGS";
    }

    public static class ClassName {
        public static final String MOBILE_NETWORK_SETTINGS = "com.android.phone.MobileNetworkSettings";
        public static final String MULTI_WIN_SETTING_FOR_SETTING = "com.hihonor.hwdockbar.settings.MultiWinSettingsForSettings";
    }

    public static class PackageName {
        public static final String PHONE = "com.android.phone";
        public static final String SETTING = "com.android.settings";
    }

    /**
     * The three ringer types use a dotted "ringerMode." form that RingerModeAbility compares
     * against. SettingAbilityFactory creates an ability for nine of these eighteen keys and
     * returns empty for the rest.
     */
    public static class ItemType {
        public static final String AIR_GESTURE = "airGesture";
        public static final String AIR_SCREEN_SHOT = "airScreenShot";
        public static final String AIR_SWIPE_SCREEN = "airSwipeScreen";
        public static final String AUROMATIC_ROTATION = "automaticRotation";
        public static final String CHECK_POWER = "power";
        public static final String COLOR_INVERSION = "colorInversion";
        public static final String COMMON_JUMP = "settingsCommonJump";
        public static final String DARK_MODE = "darkMode";
        public static final String HONOR_SHARE = "honorShare";
        public static final String MULTI_WINDOW = "multiWindow";
        public static final String NOWAKEUP_CLOCK = "voiceAlarm";
        public static final String POWER_KEY_WAKEUP = "powerButtonWakeup";
        public static final String RINGER_MODE_NORMAL = "ringerMode.normal";
        public static final String RINGER_MODE_SILENT = "ringerMode.silent";
        /**
         * Only this ringer type makes RingerModeAbility.isSupport check for a vibrator.
         */
        public static final String RINGER_MODE_VIBRATE = "ringerMode.vibrate";
        public static final String SET_5G = "5g";
        public static final String VOICE_BROADCAST = "voiceBroadcast";
        public static final String WAKEUP_SENSITIVITY = "wakeupSensitivity";
    }
}
