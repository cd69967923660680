package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcelable;

/**
 * Parceling is inherited from VoiceKitMessage, which writes only its own fields, so none of the
 * fields below are part of the parcel.
 */
public class VoiceKitStreamMessage extends VoiceKitMessage implements Parcelable {

    private String provider;

    private String logoUrl;

    private String streamMsg;

    private String sourceDisplayText;

    /**
     * Position of this chunk in the stream. isFinish marks the final chunk.
     */
    private int index;

    private boolean isFinish;

    private String llmStatus;

    /**
     * Constructs a VoiceKitStreamMessage object
     */
    public VoiceKitStreamMessage() {
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getStreamMsg() {
        return streamMsg;
    }

    public void setStreamMsg(String streamMsg) {
        this.streamMsg = streamMsg;
    }

    public String getLlmStatus() {
        return llmStatus;
    }

    public void setLlmStatus(String llmStatus) {
        this.llmStatus = llmStatus;
    }

    public String getSourceDisplayText() {
        return sourceDisplayText;
    }

    public void setSourceDisplayText(String sourceDisplayText) {
        this.sourceDisplayText = sourceDisplayText;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
