/*
 * Wraps a list of MsisdnResponse entries in a Payload. The setter keeps the caller's list
 * reference, and the getter hands back that same list, which is null until set.
 */
package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.MsisdnResponse;

import java.util.List;

public class MsisdnResult extends Payload {
    private List<MsisdnResponse> responses;

    public List<MsisdnResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<MsisdnResponse> responses) {
        this.responses = responses;
    }
}
