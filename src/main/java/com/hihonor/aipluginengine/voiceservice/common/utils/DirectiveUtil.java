/*
 * Builds UserInteraction directives as HeaderPayload objects: a header carrying the directive name
 * and namespace, plus a Payload holding a JSON object with one "text" field. DisplayText and Speak
 * differ only in the header name, so a change to the payload layout must be made in both builders.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 定向工具
 */
public class DirectiveUtil {
    private static final String STRING_TEXT = "text";
    private static final String STRING_USER_INTERACTION = "UserInteraction";

    private DirectiveUtil() {
    }

    /**
     * buildDisplayTextDirective
     *
     * @param text text
     * @return HeaderPayload DisplayText指令
     */
    public static HeaderPayload buildDisplayTextDirective(String text) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("DisplayText", STRING_USER_INTERACTION));
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        // A null text is stored as JSON null under "text".
        jsonObject.addProperty(STRING_TEXT, text);
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * buildSpeakDirective
     *
     * @param text text
     * @return HeaderPayload Speak指令
     */
    public static HeaderPayload buildSpeakDirective(String text) {
        // Shares the "text" key and namespace constants with buildDisplayTextDirective, so the two
        // payloads have the same shape.
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("Speak", STRING_USER_INTERACTION));
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(STRING_TEXT, text);
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }
}
