/*
 * Extends the voice message with streamed-answer fields: a provider, logo URL, message chunk,
 * source display text, chunk index, finish flag and LLM status. All of them travel through the
 * Parcel after the parent's fields. Its own CREATOR lets the receiving side rebuild this subclass
 * instead of a plain VoiceKitMessage.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel holds VoiceKitMessage's fields followed by the stream fields below.
 */
public class VoiceKitStreamMessage extends VoiceKitMessage implements Parcelable {
    /**
     * Hides the parent's CREATOR; unparcelling through this one calls the subclass constructor,
     * which first consumes the parent's fields.
     */
    public static final Creator<VoiceKitStreamMessage> CREATOR = new Creator<VoiceKitStreamMessage>() {
        @Override
        public VoiceKitStreamMessage createFromParcel(Parcel in) {
            return new VoiceKitStreamMessage(in);
        }

        @Override
        public VoiceKitStreamMessage[] newArray(int size) {
            return new VoiceKitStreamMessage[size];
        }
    };

    /**
     * The inherited copy() rebuilds a plain VoiceKitMessage, so none of these stream fields reach
     * a copy.
     */
    private String provider;

    private String logoUrl;

    private String streamMsg;

    private String sourceDisplayText;

    /**
     * Defaults to 0, and isFinish to false, when never set.
     */
    private int index;

    private boolean isFinish;

    private String llmStatus;

    /**
     * Constructs a VoiceKitStreamMessage object
     */
    public VoiceKitStreamMessage() {
    }

    /**
     * Reads the stream fields in exactly the order writeToParcel writes them, after the parent's.
     */
    protected VoiceKitStreamMessage(Parcel in) {
        super(in);
        provider = in.readString();
        logoUrl = in.readString();
        streamMsg = in.readString();
        sourceDisplayText = in.readString();
        index = in.readInt();
        isFinish = in.readByte() != 0;
        llmStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first; moving this call would shift every stream field out of line
        // with the constructor's reads.
        super.writeToParcel(dest, flags);
        dest.writeString(provider);
        dest.writeString(logoUrl);
        dest.writeString(streamMsg);
        dest.writeString(sourceDisplayText);
        dest.writeInt(index);
        // Stored as one byte, 1 or 0, which the constructor matches with readByte() != 0.
        dest.writeByte((byte) (isFinish ? 1 : 0));
        dest.writeString(llmStatus);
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
