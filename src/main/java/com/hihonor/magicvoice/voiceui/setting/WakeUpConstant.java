/*
 * Groups integer codes for wakeup-word work: results of custom wakeup-word pre-evaluation, the
 * kind of wakeup word in use, enrollment recording outcomes and phrase validation errors. It also
 * holds the enrollment service identifiers and threshold bounds of 4 to 6. The codes are plain
 * ints, so nothing checks at compile time that a value comes from the right group, and values
 * overlap across groups; for example, 0 is SOUND_TRIGGER_TYPE_NORMAL, ENROLL_SUCCESS and
 * ERROR_CODE_WORD_GREAT.
 */
package com.hihonor.magicvoice.voiceui.setting;

/**
 * 语音唤醒常量类
 *
 */
public final class WakeUpConstant {
    /**
     * 自定义唤醒词训练预处理返回结果
     */
    public static final class CustomWakeupEval {
        /**
         * Evaluation results cover 1000 through 1014 with no gaps. EVAL_RESULT_MAX (1015) lies one
         * past the last, so a valid code v satisfies EVAL_RESULT_UNKNOWN <= v < EVAL_RESULT_MAX.
         */
        public static final int EVAL_RESULT_UNKNOWN = 1000;

        /**
         * 合法唤醒词
         */
        public static final int EVAL_RESULT_PASS = 1001;

        /**
         * Declared out of numeric order (1003 before 1002, and 1005 before 1004), so read the
         * values rather than the position in this class.
         */
        public static final int EVAL_RESULT_ONLY_SUPPORT_CN = 1003;

        /**
         * 输入的唤醒词为空
         */
        public static final int EVAL_RESULT_WORD_EMPTY = 1002;

        /**
         * 唤醒词包含不支持的字符
         */
        public static final int EVAL_RESULT_UNUSUAL_WORD = 1005;

        /**
         * 唤醒词长度不合法
         */
        public static final int EVAL_RESULT_LEN_INVALID = 1004;

        /**
         * 输入内容重复
         */
        public static final int EVAL_RESULT_REPEATED_WORD = 1006;

        public static final int EVAL_RESULT_PHONE_NUM_FEW = 1007;

        public static final int EVAL_RESULT_PHONE_NUM_MANY = 1008;

        public static final int EVAL_RESULT_COMM_INSTRUCTION = 1009;

        public static final int EVAL_RESULT_COMM_SPOKEN_LANG = 1010;

        /**
         * 训练过程中算法判断唤醒词中有敏感词
         */
        public static final int EVAL_RESULT_SENSITIVE_WORD = 1011;

        /**
         * 录音长度不理想
         */
        public static final int EVAL_RESULT_NOT_IDEAL_LEN_PASS = 1012;

        /**
         * 用户录音没有明显的音头
         */
        public static final int EVAL_RESULT_NO_INITIAL_CONSONANT = 1013;

        /**
         * 1014 is the highest evaluation code, so adding a result means raising EVAL_RESULT_MAX to
         * keep it one past the last code.
         */
        public static final int EVAL_RESULT_REPEATED_PHONE = 1014;

        /**
         * 结果最大值
         */
        public static final int EVAL_RESULT_MAX = 1015;
    }

    /**
     * 唤醒词类型
     */
    public static final class SoundTriggerType {
        /**
         * 系统默认唤醒词
         */
        public static final int SOUND_TRIGGER_TYPE_NORMAL = 0;

        /**
         * 增强唤醒词
         */
        public static final int SOUND_TRIGGER_TYPE_ENHANCED = 1;

        /**
         * 自定义唤醒词
         */
        public static final int SOUND_TRIGGER_TYPE_CUSTOM = 2;
    }

    /**
     * 唤醒词录制状态
     */
    public static final class EnrollErrorCode {
        /**
         * 录制成功
         */
        public static final int ENROLL_SUCCESS = 0;

        /**
         * 录制时麦克风被占用
         */
        public static final int ERROR_MIC_CONFLICT = 1;

        /**
         * 录制时没有声音输入
         */
        public static final int ERROR_NO_INPUT = 2;

        /**
         * 说话声音太小，听不清
         */
        public static final int ERROR_TOO_SILENCE = 3;

        /**
         * 说话声音太大，过载
         */
        public static final int ERROR_TOO_LOUD = 4;

        /**
         * 录制时环境太吵
         */
        public static final int ERROR_TOO_NOISY = 5;

        /**
         * 录制时语音太短
         */
        public static final int ERROR_TOO_SHORT = 6;

        /**
         * 训练数据与首条不匹配
         */
        public static final int ERROR_NOT_MATCH = 7;

        /**
         * 录制语音过程音量忽大忽小
         */
        public static final int ERROR_POOR_RECORDING = 8;

        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOW = 9;

        /**
         * 喊话间隔过大，要求唤醒词连续
         */
        public static final int ERROR_INTERVAL_LARGE = 10;

        /**
         * 初始化不成功
         */
        public static final int ERROR_INIT = 11;
    }

    /**
     * 语音识别短语校验错误码
     */
    public static final class PhraseErrorCode {
        /**
         * 初始化内部错误
         */
        public static final int ERROR_CODE_INIT_FAILED = -1;

        /**
         * 唤醒词包含了产品词
         */
        public static final int ERROR_CODE_CONFLICT_WITH_OTHER = -2;

        /**
         * 唤醒词符合系统要求
         */
        public static final int ERROR_CODE_WORD_GREAT = 0;

        /**
         * 唤醒词有重复字符
         */
        public static final int ERROR_CODE_WORD_REDUPLICATION = 1;

        /**
         * 唤醒词太短
         */
        public static final int ERROR_CODE_WORD_TOO_SHORT = 2;

        /**
         * 唤醒词太长
         */
        public static final int ERROR_CODE_WORD_TOO_LONG = 3;

        /**
         * 唤醒词包含了不建议的特殊字符
         */
        public static final int ERROR_CODE_WORD_CONTAIN_INVALID_SYMBOL = 4;

        /**
         * 唤醒词为空
         */
        public static final int ERROR_CODE_WORD_EMPTY_WUW = 5;

        /**
         * 不支持的唤醒词
         */
        public static final int ERROR_CODE_WORD_UNSUPPORTED = 6;
    }

    public static final long MIN_COORDINATION_FLOAT_SHOWN_TIME = 500;
    /**
     * The package and action are used together to address the enrollment service in an intent, so
     * the action must match the one that service declares.
     */
    public static final String ENROLL_SERVICE_PACKAGE = "com.hihonor.magicvoice";
    public static final String ENROLL_SERVICE_ACTION = "com.dorbebex.wakeup.services.ENROLL_SERVICE";

    /**
     * 阈值版本
     */
    public static final int THRESHOLD_VERSION = 101;
    /**
     * 最小阈值范围
     */
    public static final int THRESHOLD_MIN = 4;
    /**
     * 最大阈值范围
     */
    public static final int THRESHOLD_MAX = 6;

    /**
     * The private constructor prevents instances, leaving only the static constants to be used.
     */
    private WakeUpConstant(){}
}
