/*
 * Builds a VoiceKitMessage that holds one directive, with a header namespace and name chosen by
 * the caller and a JSON object as its payload. Callers add properties through the overloaded
 * adders, then call toVoiceKitMessage. That method wraps the accumulated object in a Payload,
 * pairs it with a Header and puts the pair in the message's directive list as its only entry.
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

public class CommonDirectiveResponse implements UiManipulationInterface {

    private String name;

    private String nameSpace;

    /**
     * Starts empty, so a message built before any property is added carries an empty JSON payload.
     * Adding the same name twice keeps the later value, because Gson's JsonObject replaces an
     * existing member.
     */
    private JsonObject payloadData = new JsonObject();

    public CommonDirectiveResponse(String name, String namespace) {
        this.name = name;
        this.nameSpace = namespace;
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
        header.setNamespace(nameSpace);
        header.setName(name);
        headerPayload.setHeader(header);
        List<HeaderPayload> directiveList = new ArrayList<>();
        directiveList.add(headerPayload);

        VoiceKitMessage directive = new VoiceKitMessage();
        directive.setDirectives(directiveList);
        return directive;
    }
}
