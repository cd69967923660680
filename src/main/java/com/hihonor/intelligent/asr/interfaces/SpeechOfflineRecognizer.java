package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.interfaces.EventListener;

/**
 * 离线语音识别异步客户端接口
 */
public interface SpeechOfflineRecognizer extends BaseSpeechRecognizer {

    /**
     * 启动语音识别
     * @param asrRecognizeRequest asrRecognizeRequest
     * @param listener 监听
     */
    void start(SpeechRecognizerRequest asrRecognizeRequest, EventListener<SpeechOfflineRecognizerTaskResult> listener);

    /**
     * 是否识别中
     *
     * @return boolean 是否识别中
     */
    boolean isRunning();

    /**
     * 获取长语音结果
     * @param taskId taskId
     * @param listener 监听
     */
    void getLongAftResult(String taskId, EventListener<SpeechOfflineRecognizerResult> listener);
}
