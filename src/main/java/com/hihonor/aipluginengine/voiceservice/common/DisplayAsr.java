package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * UserInteraction.DisplayASR 指令负载：识别出的用户文本
 */
public class DisplayAsr extends Payload implements Parcelable {
    public static final Creator<DisplayAsr> CREATOR = new Creator<DisplayAsr>() {
        @Override
        public DisplayAsr createFromParcel(Parcel in) {
            return new DisplayAsr(in);
        }

        @Override
        public DisplayAsr[] newArray(int size) {
            return new DisplayAsr[size];
        }
    };

    private String text;

    private boolean correctable;

    public DisplayAsr() {
    }

    protected DisplayAsr(Parcel in) {
        super(in);
        text = in.readString();
        correctable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeByte((byte) (correctable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public boolean isCorrectable() {
        return correctable;
    }
}
