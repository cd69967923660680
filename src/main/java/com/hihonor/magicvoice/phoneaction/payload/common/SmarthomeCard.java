package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of UserInteraction.SmartHomeMultiTurnData: attributes is a JSON text holding "candidateList".
 */
public class SmarthomeCard extends Payload {
    private String attributes;

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

}
