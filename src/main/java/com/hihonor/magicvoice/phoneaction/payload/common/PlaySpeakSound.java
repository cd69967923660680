/*
 * Payload carrying one string, resouceId, which stays null until setResouceId is called and is
 * returned unchanged.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class PlaySpeakSound extends Payload {

    private String resouceId;

    public String getResouceId() {
        return resouceId;
    }

    public void setResouceId(String resouceId) {
        this.resouceId = resouceId;
    }
}
