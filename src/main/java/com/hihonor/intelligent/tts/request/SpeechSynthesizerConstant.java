/*
 * Holds the default values that speech synthesis requests fall back on, as shared static
 * constants. Callers read the fields directly; the class has no state or behaviour of its own.
 */
package com.hihonor.intelligent.tts.request;

/**
 * 语音合成共用字段常量
 **/
public class SpeechSynthesizerConstant {
    /**
     * 默认音频生成格式
     */
    public static final String DEFAULT_VIDEO_TYPE = "MP3";

    /**
     * 默认合成语言：中文
     */
    public static final String DEFAULT_LANGUAGE = "zh-CN";

    /**
     * 默认发音人
     */
    public static final int DEFAULT_PERSON = 0;

    /**
     * 默认调节音调
     */
    public static final int DEFAULT_PITCH = 50;

    /**
     * 默认合成音频压缩倍率
     */
    public static final int DEFAULT_COMPRESS_RATE = 0;

    /**
     * 默认合成速度
     */
    public static final int DEFAULT_SPEED = 50;

    /**
     * 默认合成音频音量
     */
    public static final int DEFAULT_VOLUME = 125;

    /**
     * The private constructor stops instances from being made, so the class serves only as a
     * holder for the constants.
     */
    private SpeechSynthesizerConstant() {
    }
}
