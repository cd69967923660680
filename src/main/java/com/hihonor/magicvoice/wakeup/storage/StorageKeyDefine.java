/*
 * Holds the setting key names and on/off values used by the wakeup storage code, grouped by the
 * store they belong to. Global, System and Secure name keys in the platform settings tables, and
 * AppShare names keys in the app-shared store. The switch readers in SwitchManager treat exactly
 * ON as enabled, except for HICAR_STATUS, where any nonzero value counts as on.
 */
package com.hihonor.magicvoice.wakeup.storage;

public final class StorageKeyDefine {
    // switch value
    public static final int ON = 1;
    public static final int OFF = 0;

    // Global
    public static final class Global {

        /**
         * Read from the global settings table. SwitchManager counts any nonzero value here as on,
         * for example 2 gives true, unlike the other switches.
         */
        public static final String HICAR_STATUS = "hicar_running_status";

        /**
         * The private constructors keep these groups as holders of constants only.
         */
        private Global() {
        }
    }

    // System
    public static final class System {

        /**
         * Key in the system settings table. Inside StorageKeyDefine, the nested class name System
         * hides java.lang.System, so code here must fully qualify the latter.
         */
        public static final String VR_HEADSET_STATUS = "vr_headset_status";

        private System() {
        }
    }

    // Secure
    public static final class Secure {
        // wakeup and one-shot
        public static final String SPEECH_ONESHOT_SWITCH = "hn_speech_oneshot_enabled";
        /**
         * Written by SwitchManager both to the monitor cache and to the secure table, so a read
         * right after a write agrees with it.
         */
        public static final String SOUNDTRIGGER_SWITCH = "hw_soundtrigger_enabled";
        public static final String SOUNDTRIGGER_TYPE = "hw_soundtrigger_type";
        /**
         * Each observed change of this key also makes SwitchMonitor post an enter or exit
         * drive-mode event.
         */
        public static final String DRIVEMODE_STATE = "drivemode_state";
        public static final String BLUETOOTH_VR_STATUS = "honor_bluetooth_has_private_vr";

        private Secure() {
        }
    }

    // AppShare
    public static final class AppShare {
        // switch
        public static final String USER_EXPERIENCE_PLAN_SWITCH = "user_experience_plan_switch";
        public static final String IS_VOICE_SDK_RELEASE = "is_voice_sdk_release";
        // voiceprint print registration
        public static final String ENROLLED_MODEL_FILE_PATH = "key_enrolled_model_file_path";
        public static final String ENROLL_IS_NORMALIZED = "key_enroll_is_normalized";
        public static final String TRIGGER_PHRASE = "key_trigger_phrase";

        public static final String EXTERNAL_TRIGGER_PHRASE = "key_external_trigger_phrase";

        public static final String EXTERNAL_PACKAGE_NAME = "key_external_package_name";

        public static final String VPR_NEED_REENROLL = "key_vpr_need_reenroll";

        public static final String ENGINE_VPR_VERSION = "key_engine_vpr_version";

        public static final String ENGINE_ELVIS_VERSION = "key_engine_elvis_version";

        // wakeup and one-shot
        public static final String LANGUAGE = "oneshot_language";
        public static final String REENROLL_OK = "oneshot_reenroll_ok";
        public static final String SOUNDTRIGGER_ENROLLED = "oneshot_soundtrigger_enrolled";
        public static final String SOUNDTRIGGER_TYPE = "oneshot_external_soundtrigger_type";
        public static final String USER_DEFINED_TRIGGER_WORD = "oneshot_user_defined_trigger_word";
        public static final String EXTERNAL_SOUNDTRIGGER_SWITCH = "oneshot_external_soundtrigger_enabled";
        public static final String EXTERNAL_SOUNDTRIGGER_ENROLLED = "oneshot_external_soundtrigger_enrolled";
        public static final String EXTERNAL_SOUNDTRIGGER_TYPE = "oneshot_external_soundtrigger_type";
        public static final String EXTERNAL_REENROLL_OK = "oneshot_external_reenroll_ok";

        // vassistant
        public static final String VA_LAST_USE_TIMESTAMP = "key_va_last_use_timestamp";

        public static final String LAST_WAKEUP_PCM_UPLOAD_TIME = "last_wakeup_pcm_upload_time";

        private AppShare() {
        }
    }
}
