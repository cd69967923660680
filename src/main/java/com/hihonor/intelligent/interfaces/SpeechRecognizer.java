package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 语音识别主类，用来提供实时语音识别能力，支持外部输入音频
 */
public interface SpeechRecognizer {
    /**
     * 音频类型：无
     */
    int VALUE_AUDIO_NONE = 0;

    /**
     * 音频类型：MIC
     */
    int VALUE_AUDIO_MIC = 1;

    /**
     * 参数名  音频类型
     */
    String KEY_AUDIO_TYPE = "auto_type";

    /**
     * 开始实时语音识别
     *
     * @param req 语音请求参数
     * @param options 启动参数
     * @param eventListener 事件监听接口
     */
    void start(SpeechRecognizerRequest req,
               Bundle options,
               EventListener<SpeechRecognizerResult> eventListener);

    /**
     * 写入音频流
     *
     * @param buffer pcm音频流
     */
    void write(byte[] buffer);

    /**
     * 停止
     */
    void stop();

    /**
     * 删除结果
     *
     * @param options 删除结果参数
     * @param eventListener 事件监听接口
     */
    void delete(Bundle options, EventListener<ExecuteResult> eventListener);

    /**
     * 关闭
     */
    void close();

    /**
     * 识别是否正在进行中
     *
     * @return true 正在录音或正在识别中
     */
    boolean isRunning();
}
