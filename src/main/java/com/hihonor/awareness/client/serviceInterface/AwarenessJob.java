package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A job for the awareness service: job id, job type and its parameters.
 */
public class AwarenessJob implements Parcelable {
    public static final Creator<AwarenessJob> CREATOR = new Creator<AwarenessJob>() {
        @Override
        public AwarenessJob createFromParcel(Parcel in) {
            return new AwarenessJob(in);
        }

        @Override
        public AwarenessJob[] newArray(int size) {
            return new AwarenessJob[size];
        }
    };

    private String key;

    private String type;

    private Bundle args;

    public AwarenessJob(String key, String type, Bundle args) {
        this.key = key;
        this.type = type;
        this.args = args;
    }

    protected AwarenessJob(Parcel in) {
        key = in.readString();
        type = in.readString();
        args = in.readBundle(AwarenessJob.class.getClassLoader());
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

    public static AwarenessJob build(String key, String type, Bundle args) {
        return new AwarenessJob(key, type, args);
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
