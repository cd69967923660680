package com.hihonor.intelligent.interfaces;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;

/**
 * 离线语音识别接口，用来提供离线语音识别能力
 */
public interface SpeechOfflineRecognizer {

    /**
     * 开始离线录音识别
     *
     * @param req 离线语音识别请求参数
     * @param options 开始离线语音识别参数
     * @param eventListener 事件监听接口
     */
    void start(SpeechOfflineRecognizerReq req,
               Bundle options,
               EventListener<SpeechOfflineRecognizerTaskResult> eventListener);

    /**
     * 写入音频
     *
     * @param uri 音频文件uri
     * @param eventListener 事件监听接口
     */
    void write(Uri uri,
               EventListener<ExecuteResult> eventListener);

    /**
     * 识别是否正在进行中
     *
     * @return true 正在录音或正在识别中
     */
    boolean isRunning();

    /**
     * 长传请求获取结果
     * @param taskId 任务id
     * @param eventListener 事件监听接口
     */
    void getLongAftResult(Bundle taskId,
                          EventListener<SpeechOfflineRecognizerResult> eventListener);

}
