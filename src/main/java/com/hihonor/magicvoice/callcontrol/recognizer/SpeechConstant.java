package com.hihonor.magicvoice.callcontrol.recognizer;

/**
 * 来电播报常量类
 *
 */
public class SpeechConstant {

    /**
     * 语音识别参数,指定识别场景
     */
    public static final String ARG_SET_SCENARIO_TYPE = "scenario_type";

    /**
     * 指定音频源类型
     */
    public static final String ARG_SET_AUDIO_SOURCE_TYPE = "audio_source_type";

    /**
     * 需要设置的录音数据源为录音端
     */
    public static final String AUDIO_SOURCE_TYPE_RECORDER = "recorder";

    /**
     * 识别场景：1 来电
     */
    public static final int SCENARIO_TYPE_INCOMING_CALL = 1;

    /**
     * 识别场景：6 hicall
     */
    public static final int SCENARIO_TYPE_HICALL = 6;

    /**
     * 语音识别参数,指定模型资源路径
     */
    public static final String ARG_SET_RES_PATH = "res_path";

    /**
     * 语音识别参数,指定词典路径
     */
    public static final String ARG_SET_LEXICON_PATH = "lexicon_path";

    /**
     * 语音识别结果
     */
    public static final String ASR_RESULT = "result";

    /**
     * 语音识别结果中的词
     */
    public static final String ASR_RESULT_WORD = "word";

    /**
     * 回声消除开关参数
     */
    public static final String AEC_ENABLE = "aec_enable";

    /**
     * 系统音量
     */
    public static final String SYSTEM_VOL = "system_vol";
}
