package com.hihonor.devicemanager.parcelabledata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable class of boolean data.
 *
 */
public class ParcelableBoolean implements Parcelable {
    /**
     * The boolean value.
     */
    private boolean val;

    /**
     * Constructor.
     */
    public ParcelableBoolean() {
    }

    /**
     * Constructor.
     *
     * @param val boolean
     */
    public ParcelableBoolean(boolean val) {
        // The no-arg constructor leaves val false.
        this.val = val;
    }

    /**
     * Resumes from Parcel.
     *
     * @param source instance of Parcel
     */
    private ParcelableBoolean(Parcel source) {
        // Any nonzero byte reads as true. A byte that writeToParcel produced is always 1 or 0.
        this.val = source.readByte() != 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per value, the same width both readers consume.
        dest.writeByte((byte) (val ? 1 : 0));
    }

    /**
     * Resumes from Parcel.
     *
     * @param source instance of Parcel
     */
    public void readFromParcel(Parcel source) {
        // Refills an existing instance from the parcel, unlike CREATOR, which builds a new one. It
        // must read exactly what writeToParcel wrote.
        this.val = source.readByte() != 0;
    }

    /**
     * Get val.
     *
     * @return val
     */
    public boolean getVal() {
        return val;
    }

    /**
     * Set val.
     *
     * @param val val
     */
    public void setVal(boolean val) {
        this.val = val;
    }

    /**
     * CREATOR.
     */
    public static final Parcelable.Creator<ParcelableBoolean> CREATOR =
        new Parcelable.Creator<ParcelableBoolean>() {
            @Override
            public ParcelableBoolean createFromParcel(Parcel source) {
                return new ParcelableBoolean(source);
            }

            @Override
            public ParcelableBoolean[] newArray(int size) {
                return new ParcelableBoolean[size];
            }
        };
}
