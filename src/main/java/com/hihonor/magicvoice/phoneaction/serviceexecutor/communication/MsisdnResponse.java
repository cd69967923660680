package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication;

/**
 * One reply of Communication.DisplayMSISDN: the text shown and spoken for one result code.
 */
public class MsisdnResponse {
    private String resultCode;
    private String commandInteractionDisplayText;
    private String commandInteractionSpeak;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getCommandInteractionDisplayText() {
        return commandInteractionDisplayText;
    }

    public void setCommandInteractionDisplayText(String commandInteractionDisplayText) {
        this.commandInteractionDisplayText = commandInteractionDisplayText;
    }

    public String getCommandInteractionSpeak() {
        return commandInteractionSpeak;
    }

    public void setCommandInteractionSpeak(String commandInteractionSpeak) {
        this.commandInteractionSpeak = commandInteractionSpeak;
    }

}
