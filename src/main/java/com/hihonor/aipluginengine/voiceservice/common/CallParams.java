/*
 * Carries a response type and a list of HeaderPayload directives between processes as a
 * Parcelable. writeToParcel writes the list first and then the type, and the Parcel constructor
 * reads them in that same order, so the two must change together.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 端侧响应数据的回调参数，包括消息体数据和数据的类型
 */
public class CallParams implements Parcelable {

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor.
     */
    public static final Creator<CallParams> CREATOR = new Creator<CallParams>() {
        @Override
        public CallParams createFromParcel(Parcel source) {
            return new CallParams(source);
        }

        @Override
        public CallParams[] newArray(int size) {
            return new CallParams[size];
        }
    };

    // 端侧响应数据类型
    private String responseType;

    // 端侧响应数据的消息体，默认空列表
    private List<HeaderPayload> directives = new ArrayList<>(1);

    protected CallParams(Parcel parcel) {
        // Replaces the default empty list; a null list written by writeTypedList comes back here
        // as null.
        this.directives = parcel.createTypedArrayList(HeaderPayload.CREATOR);
        this.responseType = parcel.readString();
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(directives);
        dest.writeString(responseType);
    }
}
