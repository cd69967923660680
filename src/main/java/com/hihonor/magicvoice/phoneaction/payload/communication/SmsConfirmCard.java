/*
 * Holds the state of an SMS confirmation card as a Payload: a title id, the card text, a combined
 * name-and-number string, a click result and an entry click value. All five are independent
 * strings with no validation. Each starts null and is set and read through its own accessor pair,
 * so callers decide which ones are filled.
 */
package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class SmsConfirmCard extends Payload {
    private String titleId;
    private String clickResult;
    private String text;
    private String nameAndNumber;
    private String entryClickValue;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNameAndNumber() {
        return nameAndNumber;
    }

    public void setNameAndNumber(String nameAndNumber) {
        this.nameAndNumber = nameAndNumber;
    }

    public String getEntryClickValue() {
        return entryClickValue;
    }

    public void setEntryClickValue(String entryClickValue) {
        this.entryClickValue = entryClickValue;
    }
}
