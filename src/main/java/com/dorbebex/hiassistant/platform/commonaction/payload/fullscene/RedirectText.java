/*
 * A Payload that carries a text string, an int flag isDis and an int timeout, each with a plain
 * getter and setter. The fields are package-private, so code in the same package can also reach
 * them without the accessors.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.fullscene;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * class RedirectText
 *
 */
public class RedirectText extends Payload {
    /**
     * asrText
     */
    String asrText;
    /**
     * 是否免唤醒执行
     */
    int isDis;
    /**
     * timeout
     */
    int timeout;

    public String getAsrText() {
        return asrText;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    /**
     * isDis is an int, not a boolean, so its meaning depends on the values that callers agree on.
     */
    public int getIsDis() {
        return isDis;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
