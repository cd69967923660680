/*
 * Holds what is needed to reach a peer for wake-up: its udid, IP address and Bluetooth BR MAC,
 * parcelled as three strings in that order. The Parcel constructor and writeToParcel must keep
 * that order, and setters let callers change each field after construction. The two wake flags are
 * carried by neither the constructor nor the parcel, so a received instance has both at their
 * false default.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfoForWakeUp implements Parcelable {
    private String udid;
    private String peerIp;
    private String peerBrMac;

    // not set in constructor or parcel
    private boolean isWifiWake = false;
    private boolean isBrWake = false;

    /**
     * Private so that instances from a Parcel come only through CREATOR; reads the fields in the
     * order writeToParcel writes them.
     */
    private DeviceInfoForWakeUp(Parcel in) {
        udid = in.readString();
        peerIp = in.readString();
        peerBrMac = in.readString();
    }

    /**
     * Any argument may be null; writeString and readString carry nulls through the parcel.
     */
    public DeviceInfoForWakeUp(String udid,String peerIp,String peerBrMac) {
        this.udid = udid;
        this.peerIp = peerIp;
        this.peerBrMac = peerBrMac;
    }

    public static final Creator<DeviceInfoForWakeUp>
            CREATOR = new Creator<DeviceInfoForWakeUp>() {
        @Override
        public DeviceInfoForWakeUp createFromParcel(Parcel in) {
            return new DeviceInfoForWakeUp(in);
        }

        @Override
        public DeviceInfoForWakeUp[] newArray(int size) {
            return new DeviceInfoForWakeUp[size];
        }
    };

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPeerIp() {
        return peerIp;
    }

    public void setPeerIp(String peerIp) {
        this.peerIp = peerIp;
    }

    public String getPeerBrMac() {
        return peerBrMac;
    }

    public void setPeerBrMac(String peerBrMac) {
        this.peerBrMac = peerBrMac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(udid);
        out.writeString(peerIp);
        out.writeString(peerBrMac);
    }
}
