package com.hihonor.magicvoice.phonebase.storage;

/**
 * Names used as keys in the settings tables. Changing a value leaves data already stored under the
 * old name unreachable.
 */
public final class SettingsKeyDefine {

    /**
     * Dialect key in table service
     */

    public interface Dialect {
        /**
         * Interface fields, so these are implicitly public static final.
         */
        String PUTONG = "voice_dialect_choice_mandarin_setting";
        String GUANGDONG = "voice_dialect_choice_cantonese_setting";
        String DONGBEI = "voice_dialect_choice_dongbei_setting";
        String SICHUAN = "voice_dialect_choice_sichuanese_setting";
        String SHANDONG = "voice_dialect_choice_shandong_setting";
        String HENAN = "voice_dialect_choice_henan_setting";
    }

    /**
     * Enroll key in table service
     */
    public static final class Enroll {
        /**
         * Same string as SettingsProviderHelper.KEY_LANGUAGE. Keep the two in step.
         */
        public static final String KEY_LANGUAGE = "oneshot_language";
    }


    /**
     * Location key in table service
     */

    public static final class Location {
        public static final String KEY_LOCATION = "location_values";
    }


    /**
     * Common key in table service
     */
    public static final class Common {


        public static final String KEY_USER_EXPERIENCE_PLAN_SWITCH = "user_experience_plan_switch"; // 用户体验计划开关

        public static final String KEY_VOICE_LANGUAGE = "key_dialogue_language";


        public static final String KEY_AIKEY_PRESS_TYPE = "aikey_press_type";

        public static final String KEY_SMART_CALL_SWITCH = "smart_call_switch";

        /**
         * Same string as PrivacyOperate.VOICE_APP_FIRST_PRIVACY_AGREE_KEY. Keep the two in step.
         */
        public static final String VOICE_APP_FIRST_PRIVACY_AGREE_KEY = "app_privacy_agree";

        private Common() {

        }

    }

    public static final class Privacy {

        /**
         * voice 厂商识别码，对应 voice settings 里面的 app_privacy_udid 键值
         */
        public static final String VOICE_APP_PRIVACY_UDID_KEY = "app_privacy_udid";

        /**
         * voice 随机识别码，对应 voice settings 里面的 app_privacy_uuid 键值
         */
        public static final String VOICE_APP_PRIVACY_UUID_KEY = "app_privacy_uuid";

        private Privacy() {

        }

    }
}
