package com.dorbebex.hiassistant.platform.commonaction.payload.fullscene;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.google.gson.JsonObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload of System.GetClientInfo: with type "messenger", the action and call params sent to the app's Messenger service.
 */
public class GetClientInfo extends Payload {
    private String type;
    private String action;
    private String packageName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private JsonObject callParams;

    /**
     * The callParams as an org.json object, or null when absent or not an object.
     */
    public JSONObject getCallParams() {
        if (callParams == null) {
            return null;
        }
        try {
            return new JSONObject(callParams.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

}
