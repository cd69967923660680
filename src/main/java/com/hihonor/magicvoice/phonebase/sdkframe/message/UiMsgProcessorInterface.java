package com.hihonor.magicvoice.phonebase.sdkframe.message;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;

import java.util.Map;

/**
 * Ai Ui消息处理器接口
 *
 */
public interface UiMsgProcessorInterface {
    /**
     * 处理消息
     *
     * @param msgType 消息类型
     * @param uiPayload 消息内容
     */
    void process(String msgType, UiPayload uiPayload);

    /**
     * 获取消息处理方法名称，此方法需要保证唯一
     *
     * @return String 消息处理方法名称
     */
    String getName();

    /**
     * 获取需要处理的消息类型
     *
     * @return 需要处理的消息类型
     */
    Map<UiMessageType, Boolean> getAcceptMsgTypes();

    /**
     * 该消息处理器所在的模块
     *
     * @return 模块名称，eg: component-camera
     */
    default String getTarget() {
        // An empty target is keyed as "platform" by the dispatcher.
        return "";
    }

    /**
     * 消息处理器需要处理的消息是UI loop的还是线程池的
     *
     * @return true(UI loop）
     */
    default boolean isUiLoop() {
        // When true, process runs on the main thread; otherwise it runs on the single-thread pool.
        return true;
    }
}
