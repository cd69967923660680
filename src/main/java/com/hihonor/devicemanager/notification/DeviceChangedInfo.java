/*
 * Immutable Parcelable pairing a service id and an object id with the changed object itself, a
 * Parcelable of type T. It is written and read as service id, object id, object, and the private
 * Parcel constructor is reached only through CREATOR.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data change information
 *
 * @param <T> Specific data type
 */
public class DeviceChangedInfo<T extends Parcelable> implements Parcelable {
    public static final Creator<DeviceChangedInfo> CREATOR = new Creator<DeviceChangedInfo>() {
        @Override
        public DeviceChangedInfo createFromParcel(Parcel in) {
            return new DeviceChangedInfo(in);
        }

        @Override
        public DeviceChangedInfo[] newArray(int size) {
            return new DeviceChangedInfo[size];
        }
    };
    private final String serviceId;

    private final String objId;

    private final T obj;

    public DeviceChangedInfo(String serviceId, String objId, T obj) {
        this.serviceId = serviceId;
        this.objId = objId;
        this.obj = obj;
    }

    private DeviceChangedInfo(Parcel in) {
        this.serviceId = in.readString();
        this.objId = in.readString();
        // The object's class must be loadable by this class's loader; a null object written by
        // writeParcelable reads back as null.
        this.obj = in.readParcelable(this.getClass().getClassLoader());
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getObjId() {
        return this.objId;
    }

    public T getObj() {
        return this.obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceId);
        dest.writeString(this.objId);
        // Unlike the other notification types here, the caller's flags are passed on to the nested
        // object.
        dest.writeParcelable(this.obj, flags);
    }

    @Override
    public String toString() {
        return "DeviceChangedInfo{serviceId='" + serviceId + '\'' + ", objId='" + objId + '\'' + ", obj=" + obj + '}';
    }
}
