/*
 * Wraps an arbitrary Gson JsonObject as the payload content; it stays null until setContent is
 * called, and the getter returns that same object.
 */
package com.hihonor.magicvoice.phoneaction.payload.thirdpart;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class XiaoduPayload extends Payload {
    private JsonObject content;

    public JsonObject getContent() {
        return content;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }
}
