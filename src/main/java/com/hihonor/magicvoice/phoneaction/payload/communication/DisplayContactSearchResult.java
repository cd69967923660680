package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.ContactBean;
import java.util.List;

/**
 * Payload of Communication.DisplayContactSearchResult: the contacts found, or yellow-page numbers.
 */
public class DisplayContactSearchResult extends Payload {
    private List<ContactBean> contactList;
    private boolean isYellowPage;

    public List<ContactBean> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactBean> contactList) {
        this.contactList = contactList;
    }

    public boolean isYellowPage() {
        return isYellowPage;
    }

    public void setYellowPage(boolean isYellowPage) {
        this.isYellowPage = isYellowPage;
    }

}
