/*
 * Builds a VoiceKitMessage holding one directive. The directive header has namespace "HiAssistant"
 * and the template name given to the constructor. Its payload is the string properties collected
 * through addPayloadProperty.
 */
package com.hihonor.magicvoice.callcontrol;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class CallControlToDriveModeResponse implements UiManipulationInterface {
    private static final String DIRECTIVE_HEADER_NAMESPACE = "HiAssistant";

    /**
     * template name.
     */
    public static final String DRIVE_MODE_SPEAK_NAME = "DriveModeVolumeChange";

    /**
     * Collects properties across calls. Adding an existing name replaces its value, as Gson's
     * JsonObject.addProperty does.
     */
    private JsonObject payloadData = new JsonObject();

    private String templateName;

    public CallControlToDriveModeResponse(String templateName) {
        this.templateName = templateName;
    }

    public void addPayloadProperty(String propertyName, String propertyValue) {
        payloadData.addProperty(propertyName, propertyValue);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);

        Header header = new Header();
        header.setNamespace(DIRECTIVE_HEADER_NAMESPACE);
        header.setName(templateName);
        headerPayload.setHeader(header);

        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);
        return voiceKitMessage;
    }
}
