package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of UserInteraction.DisplayText: the text shown as the assistant's reply.
 */
public class DisplayText extends Payload {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
