package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.ContactBean;
import java.util.List;

/**
 * Payload of Communication.ContactPreCheck and ContactSelect: the contacts DM found.
 */
public class VoiceCallSelect extends Payload {
    private List<ContactBean> contactList;
    private boolean isSms;

    public List<ContactBean> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactBean> contactList) {
        this.contactList = contactList;
    }

    public boolean isSms() {
        return isSms;
    }

    public void setSms(boolean isSms) {
        this.isSms = isSms;
    }

}
