package com.hihonor.magicvoice.phoneaction.payload.profile;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of VoiceMemo.CheckStatus and DisplayValueCard: a saved profile entry (homeAddress, companyAddress) and its value.
 */
public class ProfileText extends Payload {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
