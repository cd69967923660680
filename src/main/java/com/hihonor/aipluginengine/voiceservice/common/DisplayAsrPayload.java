/*
 * A UiPayload subclass that adds whether recognition has finished and a text type, either "asr" or
 * "prompt", and writes both to a Parcel after the parent's data.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用asr展示数据
 */
public class DisplayAsrPayload extends UiPayload implements Parcelable {

    public static final String TYPE_ASR = "asr";

    public static final String TYPE_PROMPT = "prompt";

    public static final Creator<DisplayAsrPayload> CREATOR = new Creator<DisplayAsrPayload>() {
        @Override
        public DisplayAsrPayload createFromParcel(Parcel source) {
            return new DisplayAsrPayload(source);
        }

        @Override
        public DisplayAsrPayload[] newArray(int size) {
            return new DisplayAsrPayload[size];
        }
    };

    //asr是否识别完成
    private boolean isAsrFinish;

    //asr类型：普通asr为asr，提示语为prompt
    private String type = TYPE_ASR;

    protected DisplayAsrPayload(Parcel parcel) {
        super(parcel);
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isAsrFinish = parcel.readByte() != 0;
        this.type = parcel.readString();
    }

    public DisplayAsrPayload(boolean isAsrFinish, String type) {
        this.isAsrFinish = isAsrFinish;
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first because the Parcel constructor calls super(parcel) before
        // reading this class's two fields.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.isAsrFinish ? 1 : 0));
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAsrFinish() {
        return isAsrFinish;
    }

    public void setAsrFinish(boolean asrFinish) {
        isAsrFinish = asrFinish;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
