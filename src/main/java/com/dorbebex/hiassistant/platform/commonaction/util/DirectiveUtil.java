/*
 * Builds UserInteraction directives as HeaderPayload objects with a payload of {"text": text}.
 * buildDisplayTextDirective uses the header name "DisplayText" and buildSpeakDirective uses
 * "Speak"; apart from that the two methods are the same, so a change to the payload shape has to
 * be made in both.
 */
package com.dorbebex.hiassistant.platform.commonaction.util;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * class DirectiveUtil
 *
 */
public class DirectiveUtil {
    private static final String STRING_USER_INTERACTION = "UserInteraction";
    private static final String STRING_TEXT = "text";

    private DirectiveUtil() {
    }

    /**
     * buildDisplayTextDirective
     *
     * @param text text
     * @return HeaderPayload
     */
    public static HeaderPayload buildDisplayTextDirective(String text) {
        HeaderPayload headerPayload = new HeaderPayload();
        // Header takes the name first and then the namespace.
        headerPayload.setHeader(new Header("DisplayText", STRING_USER_INTERACTION));
        Payload payload = new Payload();
        JsonObject payloadObject = new JsonObject();
        // Gson stores a null text as a JsonNull member, so the payload still holds a "text" key,
        // serialized as "text":null.
        payloadObject.addProperty(STRING_TEXT, text);
        payload.setJsonObject(payloadObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * buildSpeakDirective
     *
     * @param text text
     * @return HeaderPayload
     */
    public static HeaderPayload buildSpeakDirective(String text) {
        HeaderPayload headerPayload = new HeaderPayload();
        // The header name is the only difference from buildDisplayTextDirective.
        headerPayload.setHeader(new Header("Speak", STRING_USER_INTERACTION));
        Payload payload = new Payload();
        JsonObject payloadObject = new JsonObject();
        payloadObject.addProperty(STRING_TEXT, text);
        payload.setJsonObject(payloadObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }
}
