/*
 * Carries one contact reference for Gson: contact id, phone number id, tail number and call time.
 * All four fields are set once in the constructor, and only callTime has a getter.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.meettime;

import com.google.gson.annotations.SerializedName;

/**
 * 联系人
 *
 */
public class ContactBeanToDm {
    @SerializedName("contactId")
    private String contactId;

    @SerializedName("phoneNumberId")
    private String phoneNumberId;

    @SerializedName("tailNumber")
    private String tailNumber;

    @SerializedName("callTime")
    private long callTime;

    public ContactBeanToDm(String contactId, String phoneNumberId, String tailNumber, long callTime) {
        this.contactId = contactId;
        this.phoneNumberId = phoneNumberId;
        this.tailNumber = tailNumber;
        this.callTime = callTime;
    }

    @Override
    public String toString() {
        // The log text labels phoneNumberId as numberId, so it differs from the serialized name
        // "phoneNumberId".
        return "ContactBeanToDm{"
                + "contactId='" + contactId + '\''
                + ", numberId='" + phoneNumberId + '\''
                + ", tailNumber='" + tailNumber + '\''
                + ",callTime='" + callTime + '\''
                + '}';
    }

    public long getCallTime() {
        return callTime;
    }
}
