/*
 * Parcelable holding a single registration id string, written and read as one string so it passes
 * across a Binder call unchanged. A null id travels as null and is returned as null by
 * getRegisterId on the receiving side.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterInfo implements Parcelable {
    public static final Creator<RegisterInfo> CREATOR = new Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel in) {
            return new RegisterInfo(in);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
        }
    };
    private final String registerId;

    public RegisterInfo(String registerId) {
        this.registerId = registerId;
    }

    protected RegisterInfo(Parcel in) {
        this.registerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.registerId);
    }

    public String getRegisterId() {
        return this.registerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
