package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * UserInteraction.DisplayText 指令负载：助手回复的展示文本
 */
public class DisplayText extends Payload implements Parcelable {
    public static final Creator<DisplayText> CREATOR = new Creator<DisplayText>() {
        @Override
        public DisplayText createFromParcel(Parcel in) {
            return new DisplayText(in);
        }

        @Override
        public DisplayText[] newArray(int size) {
            return new DisplayText[size];
        }
    };

    private String text;

    public DisplayText() {
    }

    protected DisplayText(Parcel in) {
        super(in);
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }
}
