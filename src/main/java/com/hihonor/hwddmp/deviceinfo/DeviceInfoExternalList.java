/*
 * Wraps a list of DeviceInfoExternal so the whole list can be sent over Binder as one Parcelable.
 * writeToParcel writes it as a typed list, and readFromParcel rebuilds it into a new ArrayList
 * using DeviceInfoExternal.CREATOR.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoExternalList implements Parcelable {
    public static final Creator<DeviceInfoExternalList> CREATOR = new Creator<DeviceInfoExternalList>() {
        @Override
        public DeviceInfoExternalList createFromParcel(Parcel in) {
            return new DeviceInfoExternalList(in);
        }

        @Override
        public DeviceInfoExternalList[] newArray(int size) {
            return new DeviceInfoExternalList[size];
        }
    };

    /**
     * whole list
     */
    private List<DeviceInfoExternal> deviceList;

    public DeviceInfoExternalList(List<DeviceInfoExternal> deviceList) {
        // Stores the caller's list reference itself, so later changes to that list show up here
        // and in later parcelling.
        this.deviceList = deviceList;
    }

    private DeviceInfoExternalList(Parcel in) {
        readFromParcel(in);
    }

    public List<DeviceInfoExternal> getList() {
        return this.deviceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.deviceList);
    }

    private void readFromParcel(Parcel in) {
        // A fresh list is needed because readTypedList fills a given list rather than returning
        // one.
        deviceList = new ArrayList<>();
        in.readTypedList(deviceList, DeviceInfoExternal.CREATOR);
    }
}
