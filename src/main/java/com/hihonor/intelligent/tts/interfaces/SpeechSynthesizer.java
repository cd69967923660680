package com.hihonor.intelligent.tts.interfaces;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

import java.util.Map;

/**
 * 短语音合成抽象接口
 **/
public interface SpeechSynthesizer {

    /**
     * 合成语音
     *
     * @param reqContent 请求的内容
     * @param headers    请求内容的头信息
     * @param listener   请求业务应答监听器
     */
    void speak(SpeechSynthesizerRequest reqContent, Map<String, String> headers,
        EventListener<SpeechSynthesizerResult> listener);

    /**
     * 取消合成结果的返回
     */
    void cancel();

    /**
     * 删除文字对应的音频文件
     *
     * @param requestId 需要删除音频的文字请求Id。
     * @param listener 请求业务应答监听器
     */
    void delete(String requestId, EventListener<ExecuteResult> listener);

    /**
     * 是否在播报
     *
     * @return boolean true 正在播报 false 不在播报
     */
    boolean isSpeaking();

}
