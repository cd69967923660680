package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A data collection to start or stop on the awareness service: device type, collect type, its parameters and extra options.
 */
public class AwarenessCollect implements Parcelable {
    public static final Creator<AwarenessCollect> CREATOR = new Creator<AwarenessCollect>() {
        @Override
        public AwarenessCollect createFromParcel(Parcel in) {
            return new AwarenessCollect(in);
        }

        @Override
        public AwarenessCollect[] newArray(int size) {
            return new AwarenessCollect[size];
        }
    };

    private String deviceType;

    private String type;

    private Bundle args;

    private Bundle extras;

    public AwarenessCollect(String deviceType, String type, Bundle args, Bundle extras) {
        this.deviceType = deviceType;
        this.type = type;
        this.args = args;
        this.extras = extras;
    }

    protected AwarenessCollect(Parcel in) {
        deviceType = in.readString();
        type = in.readString();
        args = in.readBundle(AwarenessCollect.class.getClassLoader());
        extras = in.readBundle(AwarenessCollect.class.getClassLoader());
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getType() {
        return type;
    }

    public Bundle getArgs() {
        return args;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static AwarenessCollect build(String deviceType, String type, Bundle args) {
        return new AwarenessCollect(deviceType, type, args, null);
    }

    public static AwarenessCollect build(String deviceType, String type, Bundle args, Bundle extras) {
        return new AwarenessCollect(deviceType, type, args, extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceType);
        dest.writeString(type);
        dest.writeBundle(args);
        dest.writeBundle(extras);
    }
}
