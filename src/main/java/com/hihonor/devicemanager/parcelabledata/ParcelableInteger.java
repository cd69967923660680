package com.hihonor.devicemanager.parcelabledata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable class of integer data.
 *
 */
public class ParcelableInteger implements Parcelable {
    /**
     * The integer value.
     */
    private int val;

    /**
     * Constructor.
     */
    public ParcelableInteger() {
    }

    /**
     * Constructor.
     *
     * @param val int
     */
    public ParcelableInteger(int val) {
        // The no-arg constructor leaves val 0.
        this.val = val;
    }

    /**
     * Resumes from Parcel.
     *
     * @param source instance of Parcel
     */
    private ParcelableInteger(Parcel source) {
        // Reads the single int that writeToParcel wrote. Any extra field must be added at the same
        // position here, in readFromParcel and in writeToParcel.
        this.val = source.readInt();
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
        // The format is one int and nothing else, so both readers stay in step.
        dest.writeInt(val);
    }

    /**
     * Resumes from Parcel.
     *
     * @param source instance of Parcel
     */
    public void readFromParcel(Parcel source) {
        // Overwrites val in place on an existing instance, where CREATOR would allocate a new one.
        this.val = source.readInt();
    }

    /**
     * Get val.
     *
     * @return val
     */
    public int getVal() {
        return val;
    }

    /**
     * Set val.
     *
     * @param val val
     */
    public void setVal(int val) {
        this.val = val;
    }

    /**
     * CREATOR.
     */
    public static final Parcelable.Creator<ParcelableInteger> CREATOR =
        new Parcelable.Creator<ParcelableInteger>() {
            @Override
            public ParcelableInteger createFromParcel(Parcel source) {
                return new ParcelableInteger(source);
            }

            @Override
            public ParcelableInteger[] newArray(int size) {
                return new ParcelableInteger[size];
            }
        };
}
