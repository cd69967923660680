/*
 * Holds one connection as a link type plus connection id and local and remote addresses, and makes
 * it Parcelable for Binder transfer. The type is sent as its enum ordinal, followed by the three
 * strings in fixed order, which the Parcel constructor reads back in the same order. Fields are
 * set only at construction and exposed through getters.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectInformation implements Parcelable {
    private ConnectType type;

    private String connectID;

    private String localAddr;

    private String remoteAddr;

    public ConnectInformation(ConnectType type, String connectID, String localAddr, String remoteAddr) {
        this.type = type;
        this.connectID = connectID;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    public ConnectType getType() {
        return type;
    }

    public String getConnectID() {
        return connectID;
    }

    public String getLocalAddr() {
        return localAddr;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The ordinal depends on the declaration order of ConnectType, so both ends need the same
        // enum definition.
        out.writeInt(type.ordinal());
        out.writeString(connectID);
        out.writeString(localAddr);
        out.writeString(remoteAddr);
    }

    private ConnectInformation(Parcel in) {
        int ordinal = in.readInt();
        // An ordinal past the end of ConnectType maps to ERROR instead of throwing; with the four
        // current constants, a value of 7 becomes ERROR.
        if (ordinal < ConnectType.values().length) {
            type = ConnectType.values()[ordinal];
        } else {
            type = ConnectType.ERROR;
        }
        connectID = in.readString();
        localAddr = in.readString();
        remoteAddr = in.readString();
    }

    public static final Creator<ConnectInformation> CREATOR = new Creator<ConnectInformation>() {
        @Override
        public ConnectInformation createFromParcel(Parcel in) {
            return new ConnectInformation(in);
        }

        @Override
        public ConnectInformation[] newArray(int size) {
            return new ConnectInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
