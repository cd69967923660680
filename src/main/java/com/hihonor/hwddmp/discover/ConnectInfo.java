/*
 * Carries the details of one established connection: its type, an id, local and remote addresses
 * and a remote port. Only the port is mutable after construction; the public constructor leaves it
 * at 0 until setRemotePort is called. writeToParcel emits type ordinal, id, local address, remote
 * address and port, and the private Parcel constructor, reached through CREATOR, reads them back
 * in exactly that order.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ConnectInfo
 */
public class ConnectInfo implements Parcelable {
    public static final Parcelable.Creator<ConnectInfo> CREATOR = new Parcelable.Creator<ConnectInfo>() {
        /**
         * createFromParcel
         * <p>
         * @param paramAnonymousParcel paramAnonymousParcel
         * @return ConnectInfo
         */
        public ConnectInfo createFromParcel(Parcel paramAnonymousParcel) {
            return new ConnectInfo(paramAnonymousParcel);
        }

        public ConnectInfo[] newArray(int paramAnonymousInt) {
            return new ConnectInfo[paramAnonymousInt];
        }
    };
    private String connectId;
    private String localAddr;

    private String remoteAddr;

    private int remotePort;
    private ConnectType type;


    /**
     * ConnectInfo constructor
     * <p>
     * @param type       type
     * @param connectId  connectId
     * @param localAddr  localAddr
     * @param remoteAddr remoteAddr
     */
    public ConnectInfo(ConnectType type, String connectId, String localAddr, String remoteAddr) {
        this.type = type;
        this.connectId = connectId;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    public ConnectType getType() {
        return this.type;
    }

    public String getConnectId() {
        return this.connectId;
    }

    public String getLocalAddr() {
        return this.localAddr;
    }

    public String getRemoteAddr() {
        return this.remoteAddr;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel
     * <p>
     * @param out   out
     * @param flags flags
     */
    public void writeToParcel(Parcel out, int flags) {
        // Writes the enum ordinal rather than its string, so the reader depends on ConnectType
        // keeping its declaration order.
        out.writeInt(this.type.ordinal());
        out.writeString(this.connectId);
        out.writeString(this.localAddr);
        out.writeString(this.remoteAddr);
        out.writeInt(this.remotePort);
    }

    /**
     * ConnectInfo constructor
     * <p>
     * @param in in
     */
    private ConnectInfo(Parcel in) {
        int tmp = in.readInt();
        // An ordinal at or beyond the enum's size, for example 10 with the ten current constants,
        // maps to ERROR instead of indexing past the array.
        if (tmp < ConnectType.values().length) {
            this.type = ConnectType.values()[tmp];
        } else {
            this.type = ConnectType.ERROR;
        }
        this.connectId = in.readString();
        this.localAddr = in.readString();
        this.remoteAddr = in.readString();
        // Port is read last to match writeToParcel; a sender that never called setRemotePort
        // delivers 0.
        this.remotePort = in.readInt();
    }
}
