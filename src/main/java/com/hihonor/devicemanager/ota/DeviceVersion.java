package com.hihonor.devicemanager.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A firmware version of a device and the introduction of what it brings.
 */
public class DeviceVersion implements Parcelable {
    public static final Creator<DeviceVersion> CREATOR = new Creator<DeviceVersion>() {
        @Override
        public DeviceVersion createFromParcel(Parcel in) {
            return new DeviceVersion(in.readString(), in.readString());
        }

        @Override
        public DeviceVersion[] newArray(int size) {
            return new DeviceVersion[size];
        }
    };

    private final String version;
    private final String introduction;

    public DeviceVersion(String version, String introduction) {
        this.version = version;
        this.introduction = introduction;
    }

    public String getVersion() {
        return version;
    }

    public String getIntroduction() {
        return introduction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(introduction);
    }

    @Override
    public String toString() {
        return "DeviceVersion{version=" + version + "}";
    }
}
