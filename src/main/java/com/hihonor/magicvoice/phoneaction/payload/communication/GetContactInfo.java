/*
 * Carries contact lookup results as a Payload. It holds a list of ContactBean records plus a type
 * string, both exposed through plain accessors with no checks.
 */
package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.ContactBean;

import java.util.ArrayList;

public class GetContactInfo extends Payload {
    private ArrayList<ContactBean> datarecord;

    private String type;

    public ArrayList<ContactBean> getDatarecord() {
        return datarecord;
    }

    /**
     * Stores the given list reference itself without copying, so later changes the caller makes to
     * that list show through getDatarecord; a null is stored as is.
     */
    public void setDatarecord(ArrayList<ContactBean> datarecord) {
        this.datarecord = datarecord;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
