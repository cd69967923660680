package com.hihonor.magicvoice.callcontrol.recognizer;

import android.content.Intent;

/**
 * 识别结果回调
 *
 */
public interface RecognitionListener {

    /**
     * 初始化完成
     */
    void onInit();

    /**
     * 结束录音并识别
     *
     * @param intent 获取语音声音图标UI用
     */
    void onEnd(Intent intent);

    /**
     * 返回识别结果
     *
     * @param recognitionJson 识别结果
     */
    void onResult(String recognitionJson);

    /**
     * 错误回调
     *
     * @param error 错误码
     */
    void onError(int error);

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param error 错误信息
     */
    void onError(int errorCode, String error);
}
