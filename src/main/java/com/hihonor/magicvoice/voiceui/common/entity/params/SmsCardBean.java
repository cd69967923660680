/*
 * Display parameters for an SMS card, holding the recipient contact and the message text.
 */
package com.hihonor.magicvoice.voiceui.common.entity.params;

import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

public class SmsCardBean extends UiDisplayParams {
    private VoiceContact contact;

    private String smsContent;

    /**
     * Stores both values as given, with no null or empty checks.
     */
    public SmsCardBean(VoiceContact contact, String smsContent) {
        this.contact = contact;
        this.smsContent = smsContent;
    }

    public VoiceContact getContact() {
        return contact;
    }

    public String getSmsContent() {
        return smsContent;
    }
}
