/*
 * Payload that carries a single intent string, which its getter never returns as null.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class LensPayload extends Payload {

    private String lensIntent;

    public String getLensIntent() {
        // A null or empty value is rewritten to "" in the field itself, so this read and every
        // later one see "".
        if (TextUtils.isEmpty(lensIntent)) {
            lensIntent = "";
        }
        return lensIntent;
    }

    public void setLensIntent(String lensIntent) {
        this.lensIntent = lensIntent;
    }
}
