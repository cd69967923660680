package com.dorbebex.hiassistant.platform.commonaction.payload.fullscene;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import org.json.JSONObject;

/**
 * Payload of System.GetClientInfo: with type "messenger", the action and call params sent to the app's Messenger service.
 */
public class GetClientInfo extends Payload {
    private String type;
    private String action;
    private String packageName;
    private JSONObject callParams;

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

    public JSONObject getCallParams() {
        return callParams;
    }

    public void setCallParams(JSONObject callParams) {
        this.callParams = callParams;
    }

}
