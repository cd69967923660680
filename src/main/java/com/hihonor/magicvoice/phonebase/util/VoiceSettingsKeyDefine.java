/*
 * Holds string keys for system settings and database entries, grouped into the nested holder
 * classes System, Common, Enroll and Coordinate. Callers reach a key through its holder, so
 * same-named fields in different holders stay distinct; for example, System and Enroll each
 * declare a KEY_SOUNDTRIGGER_TYPE with a different value. Coordinate pairs each current key with a
 * dotted legacy key of the same meaning.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * 本类定义了所有使用systemSettings及数据库的key值
 *
 */

public class VoiceSettingsKeyDefine {
    /**
     * system settings 访问URI 子分类定义
     */
    public static final class System {
        //oneshot
        public static final String KEY_SOUNDTRIGGER_SWITCH = "hw_soundtrigger_enabled";

        /**
         * These holders only declare key strings; callers decide which settings table to use and
         * the type of the stored value.
         */
        public static final String KEY_SOUNDTRIGGER_SENSITIVITY = "hw_soundtrigger_sensitivity";

        /**
         * Shares its field name with Enroll.KEY_SOUNDTRIGGER_TYPE but not its value, so the holder
         * class must be named when either is imported statically.
         */
        public static final String KEY_SOUNDTRIGGER_TYPE = "hw_soundtrigger_type";

        public static final String KEY_VOICEPRINT_SENSITIVITY = "hw_voiceprint_sensitivity";

        public static final String KEY_ONESHOT_SWITCH = "hn_speech_oneshot_enabled";

        public static final String KEY_VOICE_ASSISTANT_HOME_LONG_PRESS_LAUNCH_MODE = "hw_long_home_voice_assistant";

        /**
         * The private constructor keeps this constant holder from being instantiated.
         */
        private System() {
        }
    }

    /**
     * system settings 访问URI 子分类定义
     */
    public static final class Common {

        /**
         * The switch key and its _TIPS companion are separate entries, so the switch value and the
         * tips value are stored independently.
         */
        public static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH = "incoming_call_voice_control_switch";

        public static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH_TIPS = "incoming_call_voice_control_switch_tips";

        public static final String KEY_INCOMING_CALL_VOICE_BROADCAST_INDEX = "incoming_call_voice_broadcast_index";

        public static final String KEY_QUICKCALL_STARTUP_MODE_BT = "quick_calling_startup_mode_bt";

        public static final String KEY_QUICKCALL_STARTUP_MODE_VPR = "quick_calling_vpr_mode_switch";

        public static final String KEY_SYSTEM_CALL_TIMES = "ai_voice_system_call_times";

        /**
         * These default_*_setting keys form one family whose values differ only in the middle
         * word, one key per category.
         */
        public static final String KEY_DEFAULT_VOICE_SETTING = "default_voice_setting";

        public static final String KEY_DEFAULT_MUSIC_SETTING = "default_music_setting";

        public static final String KEY_DEFAULT_VIDEO_SETTING = "default_video_setting";

        public static final String KEY_DEFAULT_NAVIGATION_SETTING = "default_navigation_setting";

        public static final String KEY_DEFAULT_ORDER_TAKEOUT = "default_order_takeout";

        public static final String KEY_DIALECT_SETTING = "key_dialect_setting";

        public static final String KEY_USER_EXPERIENCE_PLAN_SWITCH = "user_experience_plan_switch";

        public static final String KEY_WIRE_CONTROL_WAKEUP_SWITCH = "wire_control_wakeup_switch";

        public static final String KEY_LAST_WAKEUP_PCM_UPLOAD_TIME = "last_wakeup_pcm_upload_time";

        public static final String KEY_CONTINUE_DIALOG_SWITCH = "continue_dialog_switch";

        public static final String KEY_VOICE_CONTROL_IMPROVEMENT = "voice_control_improve";

        public static final String VOICEPRINT_INCREASE_KEY = "voice_increase_key";

        public static final String CREATE_SCHEDULE = "create_schedule";

        public static final String SET_ALARM = "set_alarm";

        public static final String OPEN_TIMER = "open_timer";

        public static final String MAKING_PHOONE_CALLS = "makin_phone_calls";

        /**
         * The tone index and the tone name are stored under two separate keys; the caption pair
         * below mirrors them with a caption_ prefix, so changing one pair leaves the other
         * untouched.
         */
        public static final String KEY_SPEAKER_NAME_INDEX = "tts_tone";

        public static final String KEY_SPEAKER_NAME_TONE_NAME = "tone_name";

        public static final String KEY_CAPTION_SPEAKER_NAME_INDEX = "caption_tts_tone";

        public static final String KEY_CAPTION_SPEAKER_NAME_TONE_NAME = "caption_tone_name";

        public static final String KEY_LOCK_SCREEN = "key_lock_screen";

        /**
         * The private constructor keeps this holder from being instantiated, as in System.
         */
        private Common() {
        }
    }

    /**
     * system settings 访问URI 子分类定义
     */
    public static final class Enroll {
        /**
         * Most Enroll values start with oneshot_ or key_, while IS_CUSTOM_WORDS, IS_CUSTOM_SHOW,
         * TEMP_WORDS and CUSTOM_WAKEUP_WORDS use bare names.
         */
        public static final String KEY_ENROLLED_MODEL_FILE_PATH = "key_enrolled_model_file_path";

        //若当前用户注册语音，则置1。否则置0
        public static final String KEY_VOICE_ENROLLED = "oneshot_voice_enrolled";

        //若当前用户定义触发词，则置1。否则置0
        public static final String KEY_SOUNDTRIGGER_ENROLLED = "oneshot_soundtrigger_enrolled";

        //用户定制的触发词
        public static final String KEY_USER_DEFINED_TRIGGER_WORD = "oneshot_user_defined_trigger_word";

        //外置触发器类型
        public static final String KEY_SOUNDTRIGGER_TYPE = "oneshot_external_soundtrigger_type";

        //若当前为终端重注册界面，则置1，否则置0
        public static final String KEY_REENROLL_OK = "oneshot_reenroll_ok";

        public static final String KEY_LANGUAGE = "oneshot_language";

        public static final String IS_CUSTOM_WORDS = "is_custom";

        public static final String IS_CUSTOM_SHOW = "is_custom_show";

        public static final String TEMP_WORDS = "temp_words";

        public static final String CUSTOM_WAKEUP_WORDS = "custom_wakeup_words";

        public static final String KEY_RINGTONE = "oneshot_findphone_ringtone";

        /**
         * 语音唤醒词
         */
        public static final String KEY_TRIGGER_PHRASE = "key_trigger_phrase";

        // 需要重新录入vpr
        public static final String KEY_VPR_NEED_REENROLL = "key_vpr_need_reenroll";

        // 用户是否点击过tips
        public static final String KEY_USER_CLICK_TIPS = "key_user_click_tips";

        public static final String KEY_USER_ENABLE_WAKEUP_FOR_BIGREPORT = "key_user_enable_wakeup_for_bigreport";

        /**
         * The private constructor leaves Enroll as a namespace for keys only.
         */
        private Enroll() {
        }
    }

    /**
     * system settings 访问URI 子分类定义
     */
    public static final class Coordinate {
        //降优先级时间
        public static final String KEY_REDUCE_COORDINATE_PRIORITY_TIME = "key_reduce_coordinate_priority_time";

        //切设备时间
        public static final String KEY_SWITCH_COORDINATE_DEVICE_TIME = "key_switch_coordinate_device_time";

        //旧-降优先级时间
        public static final String OLD_REDUCE_COORDINATE_PRIORITY_TIME = "allscene.lowerPriority";

        //旧-切设备时间
        public static final String OLD_SWITCH_COORDINATE_DEVICE_TIME = "allscene.switchdevice";
    }
}
