/*
 * Four ordered security levels that cross a Binder parcel as a bare ordinal int, so the
 * declaration order is the wire format and reordering or inserting constants changes what an
 * existing sender's value means.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 安全等级
 *
 */
public enum SecurityLevel implements Parcelable {

    SL1,

    SL2,

    SL3,

    SL4;

    public static final Creator<SecurityLevel> CREATOR = new Creator<SecurityLevel>() {
        @Override
        public SecurityLevel createFromParcel(Parcel source) {
            // Inverts writeToParcel by indexing values() with the received ordinal; any int
            // outside 0..3 throws ArrayIndexOutOfBoundsException.
            return SecurityLevel.values()[source.readInt()];
        }

        @Override
        public SecurityLevel[] newArray(int size) {
            return new SecurityLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
