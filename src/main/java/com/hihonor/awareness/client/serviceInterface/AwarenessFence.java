package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fence to register with the awareness service: id, fence type, its parameters, the device type it watches and extra options.
 */
public class AwarenessFence implements Parcelable {
    public static final Creator<AwarenessFence> CREATOR = new Creator<AwarenessFence>() {
        @Override
        public AwarenessFence createFromParcel(Parcel in) {
            return new AwarenessFence(in);
        }

        @Override
        public AwarenessFence[] newArray(int size) {
            return new AwarenessFence[size];
        }
    };

    private String key;

    private String type;

    private Bundle args;

    private String deviceType;

    private Bundle extras;

    public AwarenessFence(String key, String type, Bundle args, String deviceType, Bundle extras) {
        this.key = key;
        this.type = type;
        this.args = args;
        this.deviceType = deviceType;
        this.extras = extras;
    }

    protected AwarenessFence(Parcel in) {
        key = in.readString();
        type = in.readString();
        args = in.readBundle(AwarenessFence.class.getClassLoader());
        deviceType = in.readString();
        extras = in.readBundle(AwarenessFence.class.getClassLoader());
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

    public String getDeviceType() {
        return deviceType;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static AwarenessFence build(String key, String type, Bundle args, String deviceType, Bundle extras) {
        return new AwarenessFence(key, type, args == null ? new Bundle() : args, deviceType, extras);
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
        dest.writeString(deviceType);
        dest.writeBundle(extras);
    }
}
