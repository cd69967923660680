package com.hihonor.devicemanager.profileinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device the device manager trusts locally: its id and name, and whether the trust comes from
 * a HiChain pairing (which only the service itself may set).
 */
public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String deviceId;
    private final String deviceName;
    private final boolean trustedByHichain;

    public DeviceInfo(String deviceId, String deviceName, boolean trustedByHichain) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.trustedByHichain = trustedByHichain;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isTrustedByHichain() {
        return trustedByHichain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(trustedByHichain ? 1 : 0);
    }
}
