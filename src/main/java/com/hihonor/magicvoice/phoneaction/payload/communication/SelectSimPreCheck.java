package com.hihonor.magicvoice.phoneaction.payload.communication;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of Communication.SelectSIMPreCheck: the number to call and the SIM already chosen, if any.
 */
public class SelectSimPreCheck extends Payload {
    private String contactId;
    private String phoneNumberId;
    private String phoneNumber;
    private String phoneCard;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneCard() {
        return phoneCard;
    }

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

}
