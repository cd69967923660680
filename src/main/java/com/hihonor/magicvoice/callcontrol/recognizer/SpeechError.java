package com.hihonor.magicvoice.callcontrol.recognizer;

/**
 * 本地识别引擎错误码
 *
 */
public class SpeechError {
    /**
     * 本地引擎错误码基准
     */
    public static final int ERROR_BASE = 10000;

    /**
     * 无错误码
     */
    public static final int SUCCESS = 0;

    /**
     * 通用失败
     */
    public static final int ERROR_FAIL = ERROR_BASE + 1;


    /**
     * 读取audio失败
     */
    public static final int ERROR_READ_AUDIO_FAIL = ERROR_BASE + 100;


    /**
     * audio冲突
     */
    public static final int ERROR_RECORDER_CONFLICT = ERROR_BASE + 101;

    /**
     * 文件无法找到
     */
    public static final int ERROR_FILE_NOT_FOUND = ERROR_BASE + 102;

}
