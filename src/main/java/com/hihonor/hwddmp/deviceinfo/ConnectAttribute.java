/*
 * Wraps a single int connection policy, meant to be one of the CONN_POLICY constants, as a
 * Parcelable so it can be passed over Binder. The public constructor sets the policy directly, and
 * CREATOR rebuilds an instance from the one int that writeToParcel writes.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * define connect attribute
 */
public class ConnectAttribute implements Parcelable {
    /**
     * update connect attr to member
     *
     * @param connectPolicy connectPolicy
     */
    public ConnectAttribute(int connectPolicy) {
        this.connectPolicy = connectPolicy;
    }
    /**
     * Not checked against the CONN_POLICY constants; any int is stored and parcelled as given.
     */
    private int connectPolicy;

    public static final int CONN_POLICY_DEFAULT = 0;

    public static final int CONN_POLICY_RETURN_ERROR_IF_REACH_LIMIT = 1;

    /**
     * get connect policy
     * @return connectPolicy
     */
    public int getConnectPolicy() {
        return this.connectPolicy;
    }

    /**
     * set connect policy
     * @param connectPolicy connectPolicy
     */
    public void setConnectPolicy(int connectPolicy) {
        this.connectPolicy = connectPolicy;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(connectPolicy);
    }

    /**
     * Private so that only CREATOR builds instances from a Parcel; reads the single int written by
     * writeToParcel.
     */
    private ConnectAttribute(Parcel in) {
        connectPolicy = in.readInt();
    }

    public static final Creator<ConnectAttribute> CREATOR = new Creator<ConnectAttribute>() {
        @Override
        public ConnectAttribute createFromParcel(Parcel in) {
            return new ConnectAttribute(in);
        }

        @Override
        public ConnectAttribute[] newArray(int size) {
            return new ConnectAttribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "ConnectAttribute(%d)", connectPolicy);
    }
}
