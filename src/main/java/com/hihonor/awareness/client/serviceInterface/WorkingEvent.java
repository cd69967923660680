package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the awareness service to one fence request: the fence id and a result code (10000 = success).
 */
public class WorkingEvent implements Parcelable {
    public static final Creator<WorkingEvent> CREATOR = new Creator<WorkingEvent>() {
        @Override
        public WorkingEvent createFromParcel(Parcel in) {
            return new WorkingEvent(in);
        }

        @Override
        public WorkingEvent[] newArray(int size) {
            return new WorkingEvent[size];
        }
    };

    private String key;

    private int code;

    public WorkingEvent(String key, int code) {
        this.key = key;
        this.code = code;
    }

    protected WorkingEvent(Parcel in) {
        key = in.readString();
        code = in.readInt();
    }

    public String getKey() {
        return key;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(code);
    }
}
