/*
 * Holds the shared constants of the wakeup code: intent extra keys, command strings, start-mode
 * numbers, preference keys, model UUIDs, resource file names, grouped error and evaluation codes,
 * and the on-device directory layout of the wakeup models. Most values are compile-time constants.
 * SYS_BASE is different: WakeupUtils.getRealPath computes it once when the class is initialized,
 * and every path built from it is a concatenation fixed at that moment. The class cannot be
 * instantiated, and the nested holder classes group related integer codes.
 */
package com.hihonor.magicvoice.wakeup.util;

import java.util.UUID;

/**
 * WakeUpConstants
 *
 */
public final class WakeUpConstants {
    /**
     * THRESHOLD_MIN
     */
    public static final int THRESHOLD_MIN = 4;

    /**
     * THRESHOLD_MAX
     */
    public static final int THRESHOLD_MAX = 6;

    /**
     * EXTRA_START_MODE
     */
    public static final String EXTRA_START_MODE = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";

    /**
     * EXTRA_SELF_RECORDING
     */
    public static final String EXTRA_SELF_RECORDING = "selfRecording";

    /**
     * EXTRA_COMMAND
     */
    public static final String EXTRA_COMMAND = "command";

    /**
     * EXTRA_COORDINATE_ID
     */
    public static final String EXTRA_COORDINATE_ID = "coordinateId";

    /**
     * EXTRA_HOTWORD
     */
    public static final String EXTRA_HOTWORD = "hotWord";

    /**
     * EXTRA_BT_DEVICE_INFO
     */
    public static final String EXTRA_BT_DEVICE_INFO = "bt_device_info";

    /**
     * START_MODE_INVALID
     */
    public static final int START_MODE_INVALID = -1;

    /**
     * START_MODE_WAKE_UP
     */
    public static final int START_MODE_WAKE_UP = 4;

    /**
     * START_MODE_BLUETOOTH
     */
    public static final int START_MODE_BLUETOOTH = 5;

    /**
     * START_MODE_FREE_WAKE_UP
     */
    public static final int START_MODE_FREE_WAKE_UP = 100;

    /**
     * COMMAND_ONESHOT_START
     */
    public static final String COMMAND_ONESHOT_START_ACTION = "start";

    /**
     * COMMAND_ONESHOT_PC_START_ACTION
     */
    public static final String COMMAND_ONESHOT_PC_START_ACTION = "pc_start";

    /**
     * COMMAND_ONESHOT_ASR_START_ACTION
     */
    public static final String COMMAND_ONESHOT_ASR_START_ACTION = "asr_start";

    /**
     * COMMAND_FREEWAKEUP_START_ACTION
     */
    public static final String COMMAND_FREEWAKEUP_START_ACTION = "free_wakeup_start";

    /**
     * COMMAND_ONESHOT_REPORT_ACTION
     */
    public static final String COMMAND_ONESHOT_REPORT_ACTION = "report";

    /**
     * COMMAND_ONESHOT_CANCEL_ACTION
     */
    public static final String COMMAND_ONESHOT_CANCEL_ACTION = "cancel";

    /**
     * COMMAND_ONESHOT_WAKEUP_ACTION
     */
    public static final String COMMAND_ONESHOT_WAKEUP_ACTION = "wakeup";

    /**
     * COMMAND_COORDINATION_START_ACTION
     */
    public static final String COMMAND_COORDINATION_START_ACTION = "coordination_start";

    /**
     * COMMAND_COORDINATION_CANCEL_ACTION
     */
    public static final String COMMAND_COORDINATION_CANCEL_ACTION = "coordination_cancel";

    /**
     * COMMAND_COORDINATION_WAKEUP_ACTION
     */
    public static final String COMMAND_COORDINATION_WAKEUP_ACTION = "coordination_wakeup";

    /**
     * INVALID_COORDINATE_ID
     */
    public static final long INVALID_COORDINATE_ID = -1L;

    /**
     * COMMAND_SPEECH_ONESHOT_START_ACTION
     */
    public static final String COMMAND_SPEECH_ONESHOT_START_ACTION = "speech_oneshot_start";

    /**
     * ONESHOT_FREE_WAKEUP_CONTINUE_THRESHOLD
     */
    public static final long ONESHOT_FREE_WAKEUP_CONTINUE_THRESHOLD = 1500L;

    /**
     * SERVICE_ACTION
     */
    public static final String SERVICE_ACTION = "com.hihonor.wakeup.service.WakeupService";

    /**
     * ACTION_ONESHOT_SERVICE
     */
    public static final String ACTION_ONESHOT_SERVICE = "com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE";

    /**
     * These preference key strings carry no Javadoc; changing one makes any value already stored
     * under the old string unreachable through the new one.
     */
    public static final String KEY_SENSITIVITY = "sensitivity_key";
    public static final String KEY_ONESHOT_FREE_WAKEUP_MODE = "oneshot_free_mode_key";
    public static final String KEY_ONESHOT_FREE_WAKEUP_TIME_STAMP = "oneshot_free_time_key";
    public static final String KEY_VPR_STATUS = "vpr_Status";
    public static final String KEY_APP_PRIVACY_UUID = "app_privacy_uuid";
    /**
     * MODEL_UUID
     */
    public static final UUID MODEL_UUID = UUID.fromString("7dc67ab3-eab6-4e34-b62a-f4fa3788092a");
    /**
     * VENDOR_UUID
     */
    public static final UUID VENDOR_UUID = UUID.fromString("9604792d-83cf-4f35-b346-25e3b7b8097b");
    /**
     * File names of the AP-side wakeup resources; the DRV_ group below has the same five kinds
     * (w2p, cfg, fst, txt, address map) with a drv_ prefix, so the two sets differ only by that
     * prefix.
     */
    static final String WAKEUP_AP_RESOURCE_W2P = "wakeup.w2p";
    static final String WAKEUP_AP_RESOURCE_CFG = "wakeup.cfg";
    static final String WAKEUP_AP_RESOURCE_FST = "wakeup.fst";
    static final String WAKEUP_AP_RESOURCE_TXT = "wakeup.txt";
    static final String WAKEUP_AP_RESOURCE_MAP = "wakeup_addr_map.txt";
    static final String DRV_WAKEUP_AP_RESOURCE_W2P = "drv_wakeup.w2p";
    static final String DRV_WAKEUP_AP_RESOURCE_CFG = "drv_wakeup.cfg";
    static final String DRV_WAKEUP_AP_RESOURCE_FST = "drv_wakeup.fst";
    static final String DRV_WAKEUP_AP_RESOURCE_TXT = "drv_wakeup.txt";
    static final String DRV_WAKEUP_AP_RESOURCE_MAP = "drv_addr_map.txt";
    /**
     * Unlike the AP file sets, this DSP config name has no extension.
     */
    static final String WAKEUP_DSP_RESOURCE_CONFIG = "wakeup_dsp_config";
    /**
     * AP_ACOUSTIC and VPR_TRAIN start with a slash because the path fields below concatenate them
     * directly onto SYS_BASE with no separator of their own; VPR_TRAIN also ends with a slash, so
     * VPR_TRAIN_MODEL_PATH is a directory prefix.
     */
    static final String AP_ACOUSTIC = "/ap/acoustic.mdl";
    static final String VPR_TRAIN = "/vpr/";
    /**
     * 4096 bytes, that is 4 KiB.
     */
    static final int COPY_BUFFER_SIZE = 4096;
    /**
     * AP_CONDIC
     */
    public static final String AP_CONDIC = "/ap/condict/";

    /**
     * SP_ONESHOT
     */
    public static final String SP_ONESHOT = "oneshot";
    /**
     * SP_VPR
     */
    public static final String SP_VPR = "VPR";

    /**
     * DEFAULT_WAKEUP_TRIGGER_PHRASE
     */
    public static final String DEFAULT_WAKEUP_TRIGGER_PHRASE = "你好悠悠";
    /**
     * VPR_VERSION_LEN
     */
    public static final int VPR_VERSION_LEN = 9;
    /**
     * DEFAULT_VPR_VERSION
     */
    public static final String DEFAULT_VPR_VERSION = "honor.vprse.v.1.0.0";
    /**
     * DEFAULT_YOYO_VERSION
     */
    public static final String DEFAULT_YOYO_VERSION = "honor.wakeup.v.1.0.0";
    /**
     * ENROLL_WORD_FIRST
     */
    public static final String ENROLL_WORD_FIRST = "导航去公司";
    /**
     * ENROLL_WORD_SECOND
     */
    public static final String ENROLL_WORD_SECOND = "创建早上八点的闹钟";
    /**
     * ENROLL_WORD_THIRD
     */
    public static final String ENROLL_WORD_THIRD = "今天天气怎么样";
    /**
     * ENROLL_WORD_FOURTH
     */
    public static final String ENROLL_WORD_FOURTH = "查看明天的日程";

    /**
     * Not a compile-time constant: getRealPath runs with false as its second argument when the
     * class is initialized. Java initializes static fields in textual order, so every path that
     * concatenates SYS_BASE has to stay declared after this line, or it would read null.
     */
    public static final String SYS_BASE = WakeupUtils.getRealPath("/hw_voice/wakeup", false);

    /**
     * AP_EVAL_PATH
     */
    public static final String AP_EVAL_PATH = SYS_BASE + "/ap/eval/";
    /**
     * AP_CONDIC_PATH
     */
    public static final String AP_CONDIC_PATH = SYS_BASE + AP_CONDIC;
    /**
     * Example: if SYS_BASE were /base/hw_voice/wakeup, this would be
     * /base/hw_voice/wakeup/ap/acoustic.mdl.
     */
    static final String AP_ACOUSTIC_MODEL_PATH = SYS_BASE + AP_ACOUSTIC;

    /**
     * Ends with a slash, so file names can be appended to it directly.
     */
    static final String DSP_ACOUSTIC_MODEL_PATH = SYS_BASE + "/dsp/";

    /**
     * Parent directory of both version files two lines below; changing it moves both.
     */
    static final String DSP_CONDICT_PATH = SYS_BASE + "/dsp/condict/";
    static final String VPR_TRAIN_MODEL_PATH = SYS_BASE + VPR_TRAIN;
    /**
     * DEFAULT_VPR_VERSION and DEFAULT_YOYO_VERSION above hold version strings in the same dotted
     * form as those expected in these files.
     */
    static final String VPR_VERSION_PATH = DSP_CONDICT_PATH + "versionSe.txt";
    static final String YOYO_VERSION_PATH = DSP_CONDICT_PATH + "version.txt";
    /**
     * The application package followed by :wakeup, which is the form Android uses to name a
     * separate private process.
     */
    public static final String PROCESS_WAKEUP = "com.hihonor.magicvoice:wakeup";

    /**
     * The private constructor keeps the class usable only through its static members.
     */
    private WakeUpConstants() {
    }

    /**
     * EnrollCounter
     *
     */
    public static final class EnrollCounter {
        /**
         * ENROLL_COUNTER_FIRST
         */
        public static final int ENROLL_COUNTER_FIRST = 1;
        /**
         * ENROLL_COUNTER_SECOND
         */
        public static final int ENROLL_COUNTER_SECOND = 2;
        /**
         * ENROLL_COUNTER_THIRD
         */
        public static final int ENROLL_COUNTER_THIRD = 3;
        /**
         * ENROLL_COUNTER_FOURTH
         */
        public static final int ENROLL_COUNTER_FOURTH = 4;
    }

    /**
     * FreeWakeupErrorCode
     *
     */
    public static final class FreeWakeupErrorCode {
        /**
         * FREE_WAKEUP_SUCCESS
         */
        public static final int FREE_WAKEUP_SUCCESS = 0;

        /**
         * FREE_WAKEUP_VERIFY_FAIL
         */
        public static final int FREE_WAKEUP_VERIFY_FAIL = 1;

        /**
         * FREE_WAKEUP_TIMEOUT
         */
        public static final int FREE_WAKEUP_TIMEOUT = 2;

        /**
         * FREE_WAKEUP_INIT_FAIL
         */
        public static final int FREE_WAKEUP_INIT_FAIL = 3;

        /**
         * FREE_ERROR_CODE
         */
        public static final int FREE_ERROR_CODE = 4;

        /**
         * VPR_ERROR_CODE
         */
        public static final int VPR_ERROR_CODE = 5;
    }

    /**
     * PhraseErrorCode
     *
     */
    public static final class PhraseErrorCode {
        /**
         * ERROR_CODE_WORD_GREAT
         */
        public static final int ERROR_CODE_WORD_GREAT = 0;
        /**
         * ERROR_CODE_WORD_REDUPLICATION
         */
        public static final int ERROR_CODE_WORD_REDUPLICATION = 1;
        /**
         * ERROR_CODE_WORD_TOO_SHORT
         */
        public static final int ERROR_CODE_WORD_TOO_SHORT = 2;
        /**
         * ERROR_CODE_WORD_TOO_LONG
         */
        public static final int ERROR_CODE_WORD_TOO_LONG = 3;
        /**
         * ERROR_CODE_WORD_CONTAIN_INVALID_SYMBOL
         */
        public static final int ERROR_CODE_WORD_CONTAIN_INVALID_SYMBOL = 4;
        /**
         * ERROR_CODE_WORD_EMPTY_WUW
         */
        public static final int ERROR_CODE_WORD_EMPTY_WUW = 5;
        /**
         * ERROR_CODE_WORD_UNSUPPORTED
         */
        public static final int ERROR_CODE_WORD_UNSUPPORTED = 6;
        /**
         * ERROR_CODE_INIT_FAILED
         */
        public static final int ERROR_CODE_INIT_FAILED = -1;
        /**
         * ERROR_CODE_CONFLICT_WITH_OTHER
         */
        public static final int ERROR_CODE_CONFLICT_WITH_OTHER = -2;
        /**
         * LENGTH_ERROR
         */
        public static final int LENGTH_ERROR = 10;
        /**
         * NOT_ALL_CHINESE
         */
        public static final int NOT_ALL_CHINESE = 11;
        /**
         * REDUPLICATION_CHINESE
         */
        public static final int REDUPLICATION_CHINESE = 13;
        /**
         * CONTAIN_ZERO_SYLLABLE
         */
        public static final int CONTAIN_ZERO_SYLLABLE = 14;
        /**
         * REDUPLICATION_SOUND
         */
        public static final int REDUPLICATION_SOUND = 15;
        /**
         * PRONOUNCE_END_WITH_A
         */
        public static final int PRONOUNCE_END_WITH_A = 16;
        /**
         * SOFT_SPOKEN_MODAL_PARTICLES
         */
        public static final int SOFT_SPOKEN_MODAL_PARTICLES = 17;
    }

    /**
     * Enrollment result codes: zero is success and 1 through 11 each name a distinct failure, so a
     * single comparison against ENROLL_SUCCESS separates success from every failure.
     */
    public static final class EnrollErrorCode {
        public static final int ENROLL_SUCCESS = 0;
        public static final int ERROR_MIC_CONFLICT = 1;
        public static final int ERROR_NO_INPUT = 2;
        public static final int ERROR_TOO_SILENCE = 3;
        public static final int ERROR_TOO_LOUD = 4;
        public static final int ERROR_TOO_NOISY = 5;
        public static final int ERROR_TOO_SHORT = 6;
        public static final int ERROR_NOT_MATCH = 7;
        public static final int ERROR_POOR_RECORDING = 8;
        public static final int ERROR_UNKNOW = 9;
        public static final int ERROR_INTERVAL_LARGE = 10;
        public static final int ERROR_INIT = 11;
    }

    /**
     * Trigger type codes 0, 1 and 2 for normal, enhanced and custom sound triggers.
     */
    public static final class SoundTriggerType {
        public static final int SOUND_TRIGGER_TYPE_NORMAL = 0;
        public static final int SOUND_TRIGGER_TYPE_ENHANCED = 1;
        public static final int SOUND_TRIGGER_TYPE_CUSTOM = 2;
    }

    /**
     * Evaluation results for a custom wakeup phrase, numbered consecutively from 1000; the
     * end-of-line notes describe each outcome.
     */
    public static final class CustomWakeupEval {
        public static final int EVAL_RESULT_UNKNOWN = 1000;//未知
        public static final int EVAL_RESULT_PASS = 1001;//通过
        public static final int EVAL_RESULT_WORD_EMPTY = 1002;//空字处理
        public static final int EVAL_RESULT_ONLY_SUPPORT_CN = 1003;//仅支持中文
        public static final int EVAL_RESULT_LEN_INVALID = 1004;//字数不合适
        public static final int EVAL_RESULT_UNUSUAL_WORD = 1005;//个别字异常
        public static final int EVAL_RESULT_REPEATED_WORD = 1006;//叠字
        public static final int EVAL_RESULT_PHONE_NUM_FEW = 1007;//音素过少
        public static final int EVAL_RESULT_PHONE_NUM_MANY = 1008;//音素过多
        public static final int EVAL_RESULT_COMM_INSTRUCTION = 1009;//通用指令词
        public static final int EVAL_RESULT_COMM_SPOKEN_LANG = 1010;//通用口语化词
        public static final int EVAL_RESULT_SENSITIVE_WORD = 1011;//敏感词
        /**
         * This value counts as a pass despite a non-ideal length, so a check that accepts only
         * EVAL_RESULT_PASS would reject it.
         */
        public static final int EVAL_RESULT_NOT_IDEAL_LEN_PASS = 1012;//非理想字数但可接受
        public static final int EVAL_RESULT_NO_INITIAL_CONSONANT = 1013;//含不带声母的字
        public static final int EVAL_RESULT_REPEATED_PHONE = 1014;//相同音素重复
        /**
         * The maximum is one past the last real code, 1014, so the test code >=
         * EVAL_RESULT_UNKNOWN && code < EVAL_RESULT_MAX admits exactly the fifteen defined
         * results.
         */
        public static final int EVAL_RESULT_MAX = 1015;
    }


}
