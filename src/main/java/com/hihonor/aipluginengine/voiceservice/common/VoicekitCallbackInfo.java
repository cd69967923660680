/*
 * Pairs an integer result code with an optional Bundle so a callback result can cross process
 * boundaries as a Parcel.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * VoicekitCallbackInfo
 *
 **/
public class VoicekitCallbackInfo implements Parcelable {
    private int resultCode;
    private Bundle content;

    /**
     * Keeps the given Bundle reference, so later changes the caller makes to it show through
     * getContent.
     */
    public VoicekitCallbackInfo(int resultCode, Bundle content) {
        this.resultCode = resultCode;
        this.content = content;
    }

    /**
     * Reads the code first and the bundle second, the same order writeToParcel uses.
     */
    protected VoicekitCallbackInfo(Parcel in) {
        resultCode = in.readInt();
        content = in.readBundle();
    }

    public static final Creator<VoicekitCallbackInfo> CREATOR = new Creator<VoicekitCallbackInfo>() {
        @Override
        public VoicekitCallbackInfo createFromParcel(Parcel in) {
            return new VoicekitCallbackInfo(in);
        }

        @Override
        public VoicekitCallbackInfo[] newArray(int size) {
            return new VoicekitCallbackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // writeBundle accepts null and readBundle returns null for it, so an absent content
        // survives the round trip as null.
        dest.writeBundle(content);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Bundle getContent() {
        return content;
    }

    public void setContent(Bundle content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Describes the bundle via String.valueOf, so a null content is shown as "null".
        return "VoicekitCallbackInfo{" + "resultCode='" + resultCode + "', " + "content='" + String.valueOf(content)
                + "'" + '}';
    }
}
