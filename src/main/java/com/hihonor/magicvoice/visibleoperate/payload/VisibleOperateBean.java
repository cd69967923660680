package com.hihonor.magicvoice.visibleoperate.payload;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * UserWindow.VisibleOperate directive payload: the call parameters of a voice-control operation
 */
public class VisibleOperateBean extends Payload {
    private JsonObject callParams;

    public JsonObject getCallParams() {
        return callParams;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }
}
