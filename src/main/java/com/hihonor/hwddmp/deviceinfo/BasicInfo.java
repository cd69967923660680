/*
 * Holds a node id, device name and one-byte device type id, and carries them across Binder as a
 * Parcelable. writeToParcel and readFromParcel must keep the same order (node id, name, then type
 * byte) because Parcel fields are read back by position. CREATOR rebuilds an instance through the
 * Parcel constructor. The copy constructor takes over another instance's field values, and
 * toString prints all three fields.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class BasicInfo implements Parcelable {
    private String nodeId;

    private String deviceName;

    private byte deviceTypeId;

    private static final int PLAIN_PREFIX_LEN = 4;

    public BasicInfo() {}

    /**
     * Copies field by field; Strings are immutable, so the copy shares no mutable state with its
     * source.
     */
    public BasicInfo(BasicInfo basicInfo) {
        this.nodeId = basicInfo.nodeId;
        this.deviceName = basicInfo.deviceName;
        this.deviceTypeId = basicInfo.deviceTypeId;
    }

    /**
     * Used by CREATOR; fills the fields in the order writeToParcel wrote them.
     */
    public BasicInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<BasicInfo> CREATOR = new Creator<BasicInfo>() {
        @Override
        public BasicInfo createFromParcel(Parcel in) {
            return new BasicInfo(in);
        }

        @Override
        public BasicInfo[] newArray(int size) {
            return new BasicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeId(byte deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nodeId);
        out.writeString(deviceName);
        out.writeByte(deviceTypeId);
    }

    private void readFromParcel(Parcel in) {
        nodeId = in.readString();
        deviceName = in.readString();
        deviceTypeId = in.readByte();
    }

    @Override
    public String toString() {
        // The type byte is printed as zero-padded three-digit hex because Formatter treats a Byte
        // as unsigned for %X: 14 gives 00E and -1 gives 0FF.
        return String.format(Locale.ENGLISH, "Basic(%s, %s, %03X)", nodeId, deviceName, deviceTypeId);
    }

    private String getMask(String msg) {
        // Keeps at most the first four characters and appends six asterisks: abcdefg gives
        // abcd******, and ab gives ab******.
        return msg.substring(0, msg.length() <= PLAIN_PREFIX_LEN ? msg.length() : PLAIN_PREFIX_LEN) + "******";
    }
}
