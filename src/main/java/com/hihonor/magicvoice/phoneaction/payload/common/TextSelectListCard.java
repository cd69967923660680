/*
 * Payload holding six strings for a list card entry: name, number, index, title id, click result
 * and contact id. Each field is a bean property with no validation and stays null until set.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class TextSelectListCard extends Payload {

    private String name;
    private String number;
    /**
     * The index is kept as a String rather than a number, so callers must parse it and handle null
     * or non-numeric text themselves.
     */
    private String index;
    private String titleId;
    private String clickResult;
    private String contactId;

    public String getTitleId() {
        return titleId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getIndex() {
        return index;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
