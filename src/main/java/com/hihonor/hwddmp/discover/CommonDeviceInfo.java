/*
 * Holds one key/valve string pair for a device and moves it across Android Parcels; writeToParcel
 * emits key then valve, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CommonDeviceInfo
 */
public class CommonDeviceInfo implements Parcelable {
    /**
     * The Android framework calls this to rebuild instances from a Parcel and to size typed
     * arrays.
     */
    public static final Parcelable.Creator<CommonDeviceInfo> CREATOR = new Parcelable.Creator<CommonDeviceInfo>() {
        public CommonDeviceInfo createFromParcel(Parcel paramAnonymousParcel) {
            return new CommonDeviceInfo(paramAnonymousParcel);
        }

        public CommonDeviceInfo[] newArray(int paramAnonymousInt) {
            return new CommonDeviceInfo[paramAnonymousInt];
        }
    };
    private String key;
    private String valve;

    /**
     * CommonDeviceInfo from parcel
     *
     * @param p p
     */
    protected CommonDeviceInfo(Parcel p) {
        // Read order must mirror writeToParcel; swapping these two lines would silently exchange
        // key and valve.
        this.key = p.readString();
        this.valve = p.readString();
    }

    /**
     * CommonDeviceInfo constructor
     * @param key key
     * @param valve valve
     */
    public CommonDeviceInfo(String key, String valve) {
        this.key = key;
        this.valve = valve;
    }

    /**
     * Zero because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValve() {
        return this.valve;
    }

    public void setValve(String valve) {
        this.valve = valve;
    }

    public void writeToParcel(Parcel storeParcel, int flags) {
        storeParcel.writeString(this.key);
        storeParcel.writeString(this.valve);
    }
}
