/*
 * Plain holder for an app's reply: a result code kept as a String, the text to speak, and the text
 * to display. All three stay null until set.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

/**
 * 调各App的回应数据类
 * 语音回复信息。
 *
 */
public class AppResponse {
    private String resultCode;

    private String ttsText;

    private String displayText;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
