package com.hihonor.devicemanager.parcelabledata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries any Parcelable result of an asynchronous device-manager call across binder; it is
 * written with its class name so the reading side can rebuild it.
 */
public class ParcelableObject implements Parcelable {
    public static final Parcelable.Creator<ParcelableObject> CREATOR = new Parcelable.Creator<ParcelableObject>() {
        @Override
        public ParcelableObject createFromParcel(Parcel source) {
            return new ParcelableObject(source.readParcelable(ParcelableObject.class.getClassLoader()));
        }

        @Override
        public ParcelableObject[] newArray(int size) {
            return new ParcelableObject[size];
        }
    };

    private Parcelable obj;

    public ParcelableObject() {
    }

    public ParcelableObject(Parcelable obj) {
        this.obj = obj;
    }

    public Parcelable getObj() {
        return obj;
    }

    public void setObj(Parcelable obj) {
        this.obj = obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(obj, flags);
    }
}
