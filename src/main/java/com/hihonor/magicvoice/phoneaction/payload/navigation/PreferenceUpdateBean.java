package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of Navigation.PreferenceUpdate: the route preference to switch to.
 */
public class PreferenceUpdateBean extends Payload {
    private int params;
    private List<ResponseBean> responses;

    public int getParams() {
        return params;
    }

    public void setParams(int params) {
        this.params = params;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

}
