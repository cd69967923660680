/*
 * Payload with an intent string and a list of Response items; the Response used here is the
 * aipluginengine class, not the Response in this package.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.Response;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

public class WechatPayload extends Payload {

    private String wechatIntent;
    private List<Response> responses;

    public String getWechatIntent() {
        // A null or empty value is stored back as "", so the getter never returns null and later
        // reads see "".
        if (TextUtils.isEmpty(wechatIntent)) {
            wechatIntent = "";
        }
        return wechatIntent;
    }

    public void setWechatIntent(String wechatIntent) {
        this.wechatIntent = wechatIntent;
    }
    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
