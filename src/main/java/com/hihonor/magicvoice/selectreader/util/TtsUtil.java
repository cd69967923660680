/*
 * Holds the package names of two text-to-speech engines as public constants; the class cannot be
 * instantiated.
 */
package com.hihonor.magicvoice.selectreader.util;

/**
 * TtsUtil
 */
public class TtsUtil {

    private static final String TAG = "TtsUtil";

    /**
     * TTS 引擎包名
     */
    public static final String HONOR_ENGINE = "com.hihonor.aipluginengine";

    /**
     * 讯飞引擎
     */
    public static final String IFLYTEK_ENGINE = "com.iflytek.speechsuite";

    private TtsUtil() {
    }
}
