/*
 * Result record of a result-code string and two string arrays, one for text to speak and one to
 * display; the arrays are stored and returned as the same instances.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

public class Response {
    private String resultCode;
    private String[] ttsText;
    private String[] displayText;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String[] getTtsText() {
        return ttsText;
    }

    public void setTtsText(String[] ttsText) {
        this.ttsText = ttsText;
    }

    public String[] getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String[] displayText) {
        this.displayText = displayText;
    }
}
