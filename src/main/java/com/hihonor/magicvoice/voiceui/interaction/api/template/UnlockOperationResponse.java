/*
 * Builds an outgoing VoiceKitMessage with one directive in the "HiAssistant" namespace, named by
 * the constructor argument, whose payload carries string or boolean properties added before
 * conversion. The message is built the same way as in EntryStateChangeResponse. Only the namespace
 * differs, and this class adds a boolean overload.
 */
package com.hihonor.magicvoice.voiceui.interaction.api.template;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 解锁类协议
 */
public class UnlockOperationResponse implements UiManipulationInterface {
    /**
     * 通用回复协议名称
     */
    public static final String UNLOCK_OPERATION_NAME = "UnlockScreenResponse";

    /**
     * The namespace is fixed for every instance, while the header name comes from templateName.
     * UNLOCK_OPERATION_NAME is only one value a caller may pass in; it is not applied on its own.
     */
    private static final String UNLOCK_OPERATION_NAMESPACE = "HiAssistant";
    private String templateName;

    /**
     * Both overloads write into this one object, so the same key set through either overload keeps
     * only the last value.
     */
    private JsonObject payloadData = new JsonObject();

    /**
     * 构造函数
     *
     * @param name 名字
     */
    public UnlockOperationResponse(String name) {
        this.templateName = name;
    }

    /**
     * 添加参数
     *
     * @param key key
     * @param jsonValue jsonValue
     */
    public void addPayloadProperty(String key, String jsonValue) {
        payloadData.addProperty(key, jsonValue);
    }

    /**
     * 添加参数
     *
     * @param key key
     * @param value value
     */
    public void addPayloadProperty(String key, boolean value) {
        // The value is stored as a JSON boolean, so the string overload with "true" gives a
        // different payload value, a JSON string.
        payloadData.addProperty(key, value);
    }

    /**
     * 转成VoiceKitMessage
     *
     * @return VoiceKitMessage
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);

        Header header = new Header();
        // The header name is whatever the constructor received, with no check, so a null name
        // reaches the header as is.
        header.setNamespace(UNLOCK_OPERATION_NAMESPACE);
        header.setName(templateName);

        headerPayload.setHeader(header);
        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(headerPayload);

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloadList);
        return voiceKitMessage;
    }
}
