package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

/**
 * 语音识别异步客户端接口
 */
public interface SpeechWithDetectRecognizer extends BaseSpeechRecognizer {

    /**
     * 启动语音识别
     *
     * @param asrRecognizeRequest asrRecognizeRequest
     * @param listener 监听
     */
    void start(SpeechWithDetectRecognizerRequest asrRecognizeRequest,
        EventListener<SpeechWithDetectRecognizerResult> listener);

    /**
     * 关闭socket链接
     */
    void close();

    /**
     * 是否识别中
     *
     * @return boolean 是否识别中
     */
    boolean isRunning();

    /**
     * 删除记录
     *
     * @param mockDeviceId mockDeviceId
     * @param listener 监听
     */
    void delete(String mockDeviceId, EventListener<ExecuteResult> listener);
}
