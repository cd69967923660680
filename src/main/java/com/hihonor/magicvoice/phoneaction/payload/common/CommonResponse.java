/*
 * Reply returned from an app interaction. It holds a display-text bean, a speak bean with text and
 * type, and a result code. The fields are public, so callers can bypass the setters.
 * getDisplayText and getSpeakText turn a missing bean into an empty string.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

/**
 * IM回应的实体类，用于raw资源下音色阻断
 *
 */
public class CommonResponse {
    public InteractionDisplayTextBean commandUserInteractionDisplayText;
    public InteractionSpeakBean commandUserInteractionSpeak;
    /**
     * Starts as "" instead of null.
     */
    public String resultCode = "";


    public InteractionDisplayTextBean getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public InteractionSpeakBean getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }

    public String getDisplayText() {
        // Returns "" when the display bean is null; otherwise returns the bean's text. That text
        // defaults to "" but can still be null if a caller sets it so.
        return commandUserInteractionDisplayText == null ? "" : commandUserInteractionDisplayText.getText();
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSpeakText() {
        // Applies the same null-bean fallback for speech. The bean's type field is not consulted
        // here.
        return commandUserInteractionSpeak == null ? "" : commandUserInteractionSpeak.getText();
    }

    public void setCommandUserInteractionDisplayText(InteractionDisplayTextBean commandUserInteractionDisplayText) {
        this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
    }

    public void setCommandUserInteractionSpeak(InteractionSpeakBean commandUserInteractionSpeak) {
        this.commandUserInteractionSpeak = commandUserInteractionSpeak;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public static class InteractionDisplayTextBean {
        public String text = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class InteractionSpeakBean {
        public String text = "";
        public String type = "";

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
