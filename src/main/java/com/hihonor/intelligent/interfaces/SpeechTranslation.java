package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

/**
 * 实时语音翻译接口
 */
public interface SpeechTranslation {
    /**
     * 音频类型：无
     */
    int VALUE_AUDIO_NONE = 0;

    /**
     * 音频类型：MIC
     */
    int VALUE_AUDIO_MIC = 1;

    /**
     * 请求参数-音频类型
     */
    String KEY_AUDIO_TYPE = "auto_type";

    /**
     * 开始翻译
     *
     * @param req 请求参数
     * @param options 附加参数
     * @param eventListener 事件监听接口
     */
    void start(SpeechTranslateRequest req, Bundle options, EventListener<SpeechTranslateResult> eventListener);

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
     * 获取支持的语言
     *
     * @param eventListener 事件监听接口
     */
    void getSupportLanguage(EventListener<SupportLanguageResult> eventListener);
}
