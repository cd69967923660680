/*
 * Builds a VoiceKitMessage that holds one directive in the fixed "HiAssistant" namespace, with a
 * per-instance name and a JSON payload. Callers fill the payload through the overloaded adders and
 * then call toVoiceKitMessage. That method wraps the accumulated object in a Payload, pairs it
 * with a Header and places the pair as the only entry of the message's directive list.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class CommonUiManipulationResponse implements UiManipulationInterface {

    /**
     * Every message from this class uses this namespace; only the name differs between instances.
     */
    public static final String COMMON_HEADER_NAMESPACE = "HiAssistant";

    private String manipulationName;

    /**
     * Starts empty, so a message built before any add call has an empty JSON payload. A repeated
     * name overwrites the earlier value.
     */
    private JsonObject payloadData = new JsonObject();

    public CommonUiManipulationResponse(String manipulationName) {
        this.manipulationName = manipulationName;
    }

    public void addPayloadProperty(String name, String value) {
        payloadData.addProperty(name, value);
    }

    public void addPayloadProperty(String name, Number value) {
        payloadData.addProperty(name, value);
    }

    public void addPayloadProperty(String name, Boolean value) {
        payloadData.addProperty(name, value);
    }

    public void addPayloadProperty(String name, JsonElement element) {
        payloadData.add(name, element);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(COMMON_HEADER_NAMESPACE);
        header.setName(manipulationName);
        headerPayload.setHeader(header);
        List<HeaderPayload> directiveList = new ArrayList<>();
        directiveList.add(headerPayload);

        VoiceKitMessage directive = new VoiceKitMessage();
        directive.setDirectives(directiveList);
        return directive;
    }
}
