package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

/**
 * The reply for one result code of the gallery's photo selection.
 */
public class GalleryResult {
    private int resultCode;
    private String commandInteractionSpeak;
    private String commandInteractionDisplayText;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCommandInteractionSpeak() {
        return commandInteractionSpeak;
    }

    public void setCommandInteractionSpeak(String commandInteractionSpeak) {
        this.commandInteractionSpeak = commandInteractionSpeak;
    }

    public String getCommandInteractionDisplayText() {
        return commandInteractionDisplayText;
    }

    public void setCommandInteractionDisplayText(String commandInteractionDisplayText) {
        this.commandInteractionDisplayText = commandInteractionDisplayText;
    }

}
