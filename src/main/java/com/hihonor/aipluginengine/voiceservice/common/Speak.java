package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * UserInteraction.Speak 指令负载：播报文本（type为"ssml"时播报ssml）及播报方式
 */
public class Speak extends Payload implements Parcelable {
    public static final Creator<Speak> CREATOR = new Creator<Speak>() {
        @Override
        public Speak createFromParcel(Parcel in) {
            return new Speak(in);
        }

        @Override
        public Speak[] newArray(int size) {
            return new Speak[size];
        }
    };

    private String text;

    private String type;

    private String ssml;

    private String language;

    @SerializedName("async")
    private boolean isAsync;

    @SerializedName("forced")
    private boolean isForced;

    @SerializedName("needSpeakBackground")
    private boolean isNeedSpeakBackground;

    public Speak() {
    }

    protected Speak(Parcel in) {
        super(in);
        text = in.readString();
        type = in.readString();
        ssml = in.readString();
        language = in.readString();
        isAsync = in.readByte() != 0;
        isForced = in.readByte() != 0;
        isNeedSpeakBackground = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(type);
        dest.writeString(ssml);
        dest.writeString(language);
        dest.writeByte((byte) (isAsync ? 1 : 0));
        dest.writeByte((byte) (isForced ? 1 : 0));
        dest.writeByte((byte) (isNeedSpeakBackground ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getSsml() {
        return ssml;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public boolean isForced() {
        return isForced;
    }

    public boolean isNeedSpeakBackground() {
        return isNeedSpeakBackground;
    }
}
