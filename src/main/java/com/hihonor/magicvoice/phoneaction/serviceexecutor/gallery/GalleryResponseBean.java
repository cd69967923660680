package com.hihonor.magicvoice.phoneaction.serviceexecutor.gallery;

/**
 * The reply of Gallery.Search for one result code.
 */
public class GalleryResponseBean {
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
