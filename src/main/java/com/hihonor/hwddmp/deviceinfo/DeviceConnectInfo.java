/*
 * Describes one connection attempt to a device: link type, connection id, local and remote
 * addresses, plus an outcome code and a reason that are filled in later through setters. It is
 * Parcelable and writes all six fields in declaration order, which the Parcel constructor reads
 * back in the same order. toString masks the connection id through getMask and prints the other
 * fields in full.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * save device connect info
 */
public class DeviceConnectInfo implements Parcelable {
    /**
     * DEFINE:CONNECT_SUCCESS
     */
    public static final int CONNECT_SUCCESS = 1;
    /**
     * DEFINE:CONNECT_FAIL
     */
    public static final int CONNECT_FAIL = 2;

    /**
     * connect type
     */
    private int linkType;

    /**
     * connect ID
     */
    private String connectId;

    /**
     * local addr
     */
    private String localAddr;

    /**
     * remote addr
     */
    private String remoteAddr;

    /**
     * connect result
     */
    private int connectResult;

    /**
     * reason
     */
    private String reason;

    /**
     * Number of leading characters that getMask leaves readable.
     */
    private static final int PLAIN_PREFIX_LEN = 4;

    /**
     * DeviceConnectInfo
     *
     * @param linkType connect type
     * @param connectId connect ID
     * @param localAddr local addr
     * @param remoteAddr remote addr
     */
    public DeviceConnectInfo(int linkType, String connectId, String localAddr, String remoteAddr) {
        // connectResult and reason are not set here, so they start as 0 and null until
        // setConnectResult and setReason are called; 0 matches neither CONNECT_SUCCESS nor
        // CONNECT_FAIL.
        this.linkType = linkType;
        this.connectId = connectId;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    /**
     * The read order must mirror writeToParcel exactly, because Parcel fields are positional.
     */
    private DeviceConnectInfo(Parcel in) {
        linkType = in.readInt();
        connectId = in.readString();
        localAddr = in.readString();
        remoteAddr = in.readString();
        connectResult = in.readInt();
        reason = in.readString();
    }

    public static final Creator<DeviceConnectInfo> CREATOR = new Creator<DeviceConnectInfo>() {
        @Override
        public DeviceConnectInfo createFromParcel(Parcel in) {
            return new DeviceConnectInfo(in);
        }

        @Override
        public DeviceConnectInfo[] newArray(int size) {
            return new DeviceConnectInfo[size];
        }
    };

    public int getLinkType() {
        return linkType;
    }

    public String getConnectId() {
        return connectId;
    }

    public String getLocalAddr() {
        return localAddr;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public int getConnectResult() {
        return connectResult;
    }

    public void setConnectResult(int connectResult) {
        this.connectResult = connectResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(linkType);
        out.writeString(connectId);
        out.writeString(localAddr);
        out.writeString(remoteAddr);
        out.writeInt(connectResult);
        // reason may be null; writeString encodes null, and readString returns it as null.
        out.writeString(reason);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.ENGLISH,
                "DeviceConnectInfo(linkType=%d, connectId=%s, localAddr=%s, remoteAddr=%s, connectResult=%d, reason=%s)",
                linkType, getMask(connectId), localAddr, remoteAddr, connectResult, reason);
    }

    /**
     * Null passes through as null. Otherwise the first four characters, or the whole string if it
     * is shorter, are kept and six asterisks appended: conn-12345 gives conn******, and ab gives
     * ab******.
     */
    private String getMask(String msg) {
        if (msg == null) {
            return null;
        }
        return msg.substring(0, msg.length() <= PLAIN_PREFIX_LEN ? msg.length() : PLAIN_PREFIX_LEN) + "******";
    }
}
