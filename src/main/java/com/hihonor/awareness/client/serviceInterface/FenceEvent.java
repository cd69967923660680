package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fence that fired: its id, its fence type, a code and the event's details.
 */
public class FenceEvent implements Parcelable {
    public static final Creator<FenceEvent> CREATOR = new Creator<FenceEvent>() {
        @Override
        public FenceEvent createFromParcel(Parcel in) {
            return new FenceEvent(in);
        }

        @Override
        public FenceEvent[] newArray(int size) {
            return new FenceEvent[size];
        }
    };

    private String key;

    private String type;

    private int code;

    private Bundle extras;

    public FenceEvent(String key, String type, int code, Bundle extras) {
        this.key = key;
        this.type = type;
        this.code = code;
        this.extras = extras;
    }

    protected FenceEvent(Parcel in) {
        key = in.readString();
        type = in.readString();
        code = in.readInt();
        extras = in.readBundle(FenceEvent.class.getClassLoader());
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeInt(code);
        dest.writeBundle(extras);
    }
}
