/*
 * Turns the end of speech playback into a callback: the message framework reads getAcceptMsgTypes
 * to route ON_TTS_COMPLETE and ON_TTS_ERROR here, and process passes either of them to the
 * ContentSensorTtsListener.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * ui消息处理;
 * 接收到tts complete或tts error的信号，说明tts播放结束，回调给监听者走后续流程
 *
 */
public class TtsUiMsgProcess implements UiMsgProcessorInterface {
    /**
     * Returned unchanged by getName.
     */
    private String name = "ContentSensorTtsUiMsgProcess";
    private ContentSensorTtsListener contentSensorTtsListener;

    /**
     * 构造函数
     *
     * @param contentSensorTtsListener tts结束监听
     */
    public TtsUiMsgProcess(ContentSensorTtsListener contentSensorTtsListener) {
        // A null listener leaves the field null, so process then ignores every message.
        if (contentSensorTtsListener != null) {
            this.contentSensorTtsListener = contentSensorTtsListener;
        }
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // An error ends playback just like completion, so both lead to the same onTtsComplete call
        // and the listener cannot tell them apart.
        if (UiMessageType.ON_TTS_COMPLETE.getName().equals(msgType)||UiMessageType.ON_TTS_ERROR.getName().equals(msgType)) {
            if (contentSensorTtsListener != null) {
                contentSensorTtsListener.onTtsComplete();
            }
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on each call and lists only the two message types that process reacts
        // to.
        Map<UiMessageType, Boolean> map = new HashMap<>();
        map.put(UiMessageType.ON_TTS_COMPLETE, false);
        map.put(UiMessageType.ON_TTS_ERROR, false);
        return map;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }

    /**
     * tts监听
     */
    public interface ContentSensorTtsListener {

        /**
         * tts回调
         */
        void onTtsComplete();
    }
}
