/*
 * Payload of five strings for a card: call name, call number, title id, click result and entry
 * click value. Only the call number can be set here; the rest are only read, and getEntryValue
 * returns entryClickValue.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class TextBfCard extends Payload {

    private String callName;
    private String callTypeNumber;
    private String titleId;
    private String clickResult;
    private String entryClickValue;


    public String getCallName() {
        return callName;
    }

    public String getClickResult() {
        return clickResult;
    }

    public void setCallNumber(String number) {
        this.callTypeNumber = number;
    }

    public String getCallNumber() {
        return callTypeNumber;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getEntryValue() {
        return entryClickValue;
    }
}
