/*
 * Serializable value holder for one place: name, detail text, description, index, distance text
 * and coordinates. It can be copied from an Address or filled through setters; ProfileBrainUtil
 * fills it from profile JSON and turns it into a JSON string.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.phonebase.bean.common.Address;

import java.io.Serializable;

/**
 * ProfileAddress
 *
 */
public class ProfileAddress implements Serializable {
    /**
     * serialVersionUID
     */
    protected static final long serialVersionUID = -303058869833392L;

    private String mName;

    private String mDetailAddress;

    private String mDesc;

    private int mIndex;

    /**
     * Distance is kept as text, exactly as the source supplies it.
     */
    private String mDistance;

    /**
     * When built by ProfileBrainUtil.parseAddress, the coordinates hold the output of
     * TransformPoiUtil.wgsToGcj, not the raw values read from the JSON.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * A null address leaves every field at its default: null strings, index 0 and 0.0 coordinates.
     */
    public ProfileAddress(Address address) {
        if (address != null) {
            mName = address.getName();
            mDetailAddress = address.getDetailAddress();
            mDesc = address.getDesc();
            mIndex = address.getIndex();
            mDistance = address.getDistance();
            mLatitude = address.getLatitude();
            mLongitude = address.getLongitude();
        }
    }

    public ProfileAddress() {}

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDetailAddress() {
        return mDetailAddress;
    }

    public void setDetailAddress(String mDetailAddress) {
        this.mDetailAddress = mDetailAddress;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }
}
