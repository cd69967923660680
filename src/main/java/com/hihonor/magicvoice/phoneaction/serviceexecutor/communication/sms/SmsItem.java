package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sms;

/**
 * One message of the SMS list card, as the messaging app returns it.
 */
public class SmsItem {
    private final String content;

    private final String date;

    private final String senderName;

    private final boolean readStatus;

    private final String finalLink;

    public SmsItem(String content, String date, String senderName, boolean readStatus, String finalLink) {
        this.content = content;
        this.date = date;
        this.senderName = senderName;
        this.readStatus = readStatus;
        this.finalLink = finalLink;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public String getFinalLink() {
        return finalLink;
    }
}
