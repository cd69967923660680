/*
 * Display parameters for a card that lists several contacts; the constructor keeps the given list
 * as it is, and getContacts returns that same list.
 */
package com.hihonor.magicvoice.voiceui.common.entity.params;

import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

import java.util.List;

public class ContactsCardBean extends UiDisplayParams {
    private List<VoiceContact> contacts;

    public ContactsCardBean(List<VoiceContact> contacts) {
        this.contacts = contacts;
    }

    public List<VoiceContact> getContacts() {
        return contacts;
    }
}
