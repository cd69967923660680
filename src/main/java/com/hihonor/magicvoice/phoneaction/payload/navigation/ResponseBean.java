/*
 * Holds one reply entry: a result code kept as a String, a display text and a text-to-speech text.
 * The navigation payloads in this package carry lists of these.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

public class ResponseBean {

    private String resultCode;

    private String displayText;

    private String ttsText;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }
}
