/*
 * Parcelable holder for three strings: a device id, a product id, and pairing data kept as
 * unparsed JSON text. The fields are written and read in the same order, devId, prdId,
 * blePairJson, and any of them may be null, which writeString and readString carry through.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    private String devId;

    private String prdId;

    private String blePairJson;

    protected BleDevice(Parcel in) {
        devId = in.readString();
        prdId = in.readString();
        blePairJson = in.readString();
    }

    public BleDevice() {
    }

    public BleDevice(String devId) {
        // Leaves prdId and blePairJson null.
        this.devId = devId;
    }

    public BleDevice(String devId, String prdId, String blePairJson) {
        this.devId = devId;
        this.prdId = prdId;
        this.blePairJson = blePairJson;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBlePairJson() {
        return blePairJson;
    }

    public void setBlePairJson(String blePairJson) {
        this.blePairJson = blePairJson;
    }

    public String getPrdId() {
        return prdId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; swapping two writes would swap the values
        // on receipt without any error.
        dest.writeString(devId);
        dest.writeString(prdId);
        dest.writeString(blePairJson);
    }

    /**
     * Android looks up this field by name when it rebuilds a BleDevice from a Parcel.
     */
    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
