package com.hihonor.magicvoice.phoneaction.payload.location;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.navigation.ResponseBean;
import java.util.List;

/**
 * Payload of Navigation.CurPositionQuery: the replies per result code.
 */
public class LocationQueryPayload extends Payload {
    private List<ResponseBean> responses;

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

}
