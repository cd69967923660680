/*
 * Describes how to reach a device: a connection type, an address string and a port, with value
 * equality over all three and Parcel support. writeToParcel emits the type as its enum ordinal (or
 * -1 when unset), then the address, then the port, and the Parcel constructor reads them back in
 * that order.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Connection address of a device
 */
public class ConnectAddr implements Parcelable {
    public static final Creator<ConnectAddr> CREATOR = new Creator<ConnectAddr>() {
        @Override
        public ConnectAddr createFromParcel(Parcel in) {
            return new ConnectAddr(in);
        }

        @Override
        public ConnectAddr[] newArray(int size) {
            return new ConnectAddr[size];
        }
    };
    private ConnectType mConnectType;

    private String mAddress;

    private int mPort;

    public ConnectAddr(ConnectType connectType, String address) {
        // Port defaults to 0 when none is given.
        this(connectType, address, 0);
    }

    public ConnectAddr(ConnectType connectType, String address, int port) {
        mConnectType = connectType;
        mAddress = address;
        mPort = port;
    }

    protected ConnectAddr(Parcel in) {
        int tmp = in.readInt();
        // Only ordinals inside the enum range map to a type; the -1 written for a null type, or
        // any other out-of-range value, leaves mConnectType null, so a null type round-trips.
        if (tmp >= 0 && tmp < ConnectType.values().length) {
            mConnectType = ConnectType.values()[tmp];
        }
        mAddress = in.readString();
        mPort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mConnectType == null) {
            dest.writeInt(-1);
        } else {
            // Ordinals depend on ConnectType declaration order, so reordering that enum changes
            // how parcelled values decode.
            dest.writeInt(mConnectType.ordinal());
        }
        dest.writeString(mAddress);
        dest.writeInt(mPort);
    }

    public ConnectType getConnectType() {
        return mConnectType;
    }

    public void setConnectType(ConnectType connectType) {
        mConnectType = connectType;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConnectAddr{" +
                "mConnectType=" + mConnectType +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        if (!(obj instanceof ConnectAddr)) {
            return false;
        }
        ConnectAddr connectAddr = (ConnectAddr) obj;
        // Equal only when port, type and address all match; addresses compare with Objects.equals,
        // so two null addresses count as equal.
        return ((this.mPort != connectAddr.mPort) || (this.mConnectType != connectAddr.mConnectType))
                ? false : Objects.equals(this.mAddress, connectAddr.mAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping equal objects at equal
        // hashes.
        return Objects.hash(mConnectType, mAddress, mPort);
    }
}
