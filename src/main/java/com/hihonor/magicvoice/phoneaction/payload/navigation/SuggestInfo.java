package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of GeoInformation.GetHiSuggestInfo: the suggestion key asked for.
 */
public class SuggestInfo extends Payload {
    private String key;
    private String extKey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtKey() {
        return extKey;
    }

    public void setExtKey(String extKey) {
        this.extKey = extKey;
    }

}
