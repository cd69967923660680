package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;

/**
 * 语音翻译接口类
 */
public interface SpeechTranslation {
    /**
     * 输入语音翻译
     * @param request 输入语音翻译对象
     * @param listener 回调监听
     */
    void start(SpeechTranslateRequest request, EventListener<SpeechTranslateResult> listener);

    /**
     * 写入语音流
     * @param buffer 语音流字节数组
     */
    void write(byte[] buffer);

    /**
     * 停止输入语音翻译
     */
    void stop();
}
