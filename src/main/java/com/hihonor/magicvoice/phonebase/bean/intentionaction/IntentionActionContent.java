/*
 * Packs a directive name, a namespace and a payload into a VoiceKitMessage. Each call to
 * toVoiceKitMessage builds a fresh message holding exactly one header-payload directive.
 */
package com.hihonor.magicvoice.phonebase.bean.intentionaction;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;

public class IntentionActionContent implements UiManipulationInterface {
    private String name;
    private String nameSpace;
    private Payload payload;
    
    /**
     * Values are stored without checks, so a null name, namespace or payload goes into the message
     * unchanged.
     */
    public IntentionActionContent(String name, String nameSpace, Payload payload) {
        this.name = name;
        this.nameSpace = nameSpace;
        this.payload = payload;
    }
    
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        HeaderPayload headerPayload = new HeaderPayload();
        // The header takes name first and namespace second, in that order.
        headerPayload.setHeader(new Header(name, nameSpace));
        headerPayload.setPayload(payload);
        // Appends to the new message's directive list, so the result has one directive.
        voiceKitMessage.getDirectives().add(headerPayload);
        return voiceKitMessage;
    }
}
