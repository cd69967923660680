/*
 * Parcelable holder for a BLE characteristic: service UUID, characteristic UUID and an int type
 * code, with TYPE_ constants for read, write, notify and indicate. The parcel carries serviceUUID,
 * chrctUUID and uuidType in that order. desUUID is not part of the parcel, so it is null on an
 * unparceled instance.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * characteristic.
 */
public class Characteristic implements Parcelable {
    public static final String TAG = "Characteristic";
    /**
     * type of read.
     */
    public static int TYPE_READ = 0;
    /**
     * type of write without response.
     */
    public static int TYPE_WRITE_NO_RESP = 1;
    /**
     * type of write.
     */
    public static int TYPE_WRITE = 2;
    /**
     * type of notify.
     */
    public static int TYPE_NOTIFY = 3;
    /**
     * type of indicate.
     */
    public static int TYPE_INDICATE = 4;

    private String desUUID;
    public String serviceUUID;
    public String chrctUUID;
    /**
     * Bluetooth gatt uuid type.
     */
    public int uuidType;

    public static final Creator<Characteristic> CREATOR =
            new Creator<Characteristic>() {
                @Override
                public Characteristic createFromParcel(Parcel in) {
                    return new Characteristic(in);
                }

                @Override
                public Characteristic[] newArray(int size) {
                    return new Characteristic[size];
                }
            };

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every following field.
     */
    protected Characteristic(Parcel in) {
        serviceUUID = in.readString();
        chrctUUID = in.readString();
        uuidType = in.readInt();
    }

    public Characteristic() {

    }

    public Characteristic(String serviceUUID, String chrctUUID, int uuidType) {
        this.serviceUUID = serviceUUID;
        this.chrctUUID = chrctUUID;
        this.uuidType = uuidType;
    }

    /**
     * Concatenates the three UUID strings, with any null field contributing the text "null", and
     * hashes the result; uuidType is not included, so characteristics differing only in type give
     * the same value.
     */
    public int getHashValue() {
        String joinedFields = this.serviceUUID + this.chrctUUID + this.desUUID;
        return joinedFields.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceUUID);
        dest.writeString(chrctUUID);
        dest.writeInt(uuidType);
    }
}
