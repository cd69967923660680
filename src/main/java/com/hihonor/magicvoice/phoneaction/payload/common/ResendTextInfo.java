package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of UserInteraction.ResendMsg: the text sent again as a request, after delay ms.
 */
public class ResendTextInfo extends Payload {
    private String text;
    private int delay;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

}
