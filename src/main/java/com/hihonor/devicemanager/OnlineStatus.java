/*
 * Two-state online status that works both as a device filter and as a value that can be parcelled
 * or turned into bytes. Both encodings carry only the ordinal, so the order of the constants fixes
 * the wire format, and reordering them changes how stored or sent values are read.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.device.filter.Selectable;
import com.hihonor.devicemanager.utils.Utils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 设备在线状态
 */
public enum OnlineStatus implements Selectable<OnlineStatus>, Parcelable {
    /**
     * The Online.
     */
    Online, /**
     * The Offline.
     */
    Offline;

    /**
     * The constant CREATOR.
     */
    public static final Creator<OnlineStatus> CREATOR = new Creator<OnlineStatus>() {
        @Override
        public OnlineStatus createFromParcel(Parcel in) {
            // Reads the ordinal written by writeToParcel. A value outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public OnlineStatus[] newArray(int size) {
            return new OnlineStatus[size];
        }
    };

    @Override
    public List<Device> select(List<Device> input) {
        // Keeps devices whose status is exactly this constant. It builds a new list and leaves
        // input unchanged.
        return input.stream().filter(device -> device.getOnlineStatus() == this).collect(Collectors.toList());
    }

    @Override
    public byte[] serialize() {
        return Utils.toByteArray(this.ordinal());
    }

    @Override
    public Selectable deserialize(byte[] data) {
        int type = Utils.toInt(data);
        // Same ordinal lookup as the parcel path; for example, 1 yields Offline.
        return values()[type];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
