/*
 * Defines a one-method contract for objects that turn themselves into a VoiceKitMessage. It also
 * supplies a factory that builds such an object from a namespace, a name and a JSON payload, so no
 * dedicated class is needed.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public interface UiManipulationInterface {
    /**
     * As the only abstract method, this makes the interface functional, which lets the factory
     * below return a lambda.
     */
    VoiceKitMessage toVoiceKitMessage();

    static UiManipulationInterface generateUiManipulation(String nameSpace, String uiManipulationName,
            JsonObject payloadData) {
        // The lambda captures its three arguments and builds a fresh one-directive message on each
        // call. The same payloadData object is used each time, so changes made to it before a call
        // appear in that message.
        return () -> {
            Payload payload = new Payload();
            payload.setJsonObject(payloadData);
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setPayload(payload);
            Header header = new Header();
            header.setNamespace(nameSpace);
            header.setName(uiManipulationName);
            headerPayload.setHeader(header);
            List<HeaderPayload> directiveList = new ArrayList<>();
            directiveList.add(headerPayload);

            VoiceKitMessage directive = new VoiceKitMessage();
            directive.setDirectives(directiveList);
            return directive;
        };
    }
}
