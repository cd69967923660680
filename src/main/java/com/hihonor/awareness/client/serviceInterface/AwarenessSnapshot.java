package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-off query of the current state of one awareness type: id, type and parameters.
 */
public class AwarenessSnapshot implements Parcelable {
    public static final Creator<AwarenessSnapshot> CREATOR = new Creator<AwarenessSnapshot>() {
        @Override
        public AwarenessSnapshot createFromParcel(Parcel in) {
            return new AwarenessSnapshot(in);
        }

        @Override
        public AwarenessSnapshot[] newArray(int size) {
            return new AwarenessSnapshot[size];
        }
    };

    private String key;

    private String type;

    private Bundle args;

    public AwarenessSnapshot(String key, String type, Bundle args) {
        this.key = key;
        this.type = type;
        this.args = args;
    }

    protected AwarenessSnapshot(Parcel in) {
        key = in.readString();
        type = in.readString();
        args = in.readBundle(AwarenessSnapshot.class.getClassLoader());
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public Bundle getArgs() {
        return args;
    }

    public static AwarenessSnapshot build(String key, String type, Bundle args) {
        return new AwarenessSnapshot(key, type, args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeBundle(args);
    }
}
