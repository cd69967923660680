/*
 * Builds a VoiceKitMessage with one directive whose header uses the "UiOperator" namespace and the
 * name given at construction, and whose payload holds the string properties added beforehand.
 * Callers construct it, add properties, then call toVoiceKitMessage, which builds a new message on
 * each call from the same property object.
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
 * 加餐 entryState 改变
 */
public class EntryStateChangeResponse implements UiManipulationInterface {
    private String name = "";

    /**
     * Adding a key that is already present replaces its earlier value, because Gson's JsonObject
     * keeps one value per key.
     */
    private JsonObject payloadData = new JsonObject();

    public EntryStateChangeResponse(String name) {
        this.name = name;
    }

    public void addPayloadProperty(String key, String jsonValue) {
        payloadData.addProperty(key, jsonValue);
    }

    /**
     * 转成VoiceKitMessage
     *
     * @return VoiceKitMessage
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // The parts nest from the inside out: the payload goes into a header-payload pair, the
        // header is attached to it, and that pair is the only entry in the directive list.
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);

        Header header = new Header();
        header.setName(name);
        header.setNamespace("UiOperator");

        headerPayload.setHeader(header);
        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(headerPayload);

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloadList);
        return voiceKitMessage;
    }

}
