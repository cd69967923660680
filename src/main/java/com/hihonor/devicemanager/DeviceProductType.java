/*
 * Lists the kinds of device product and lets each kind filter device lists, cross process
 * boundaries and turn into bytes. Both parcel and byte forms carry only the constant's ordinal, so
 * reordering or inserting constants changes what every stored or sent value decodes to.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.device.filter.Selectable;
import com.hihonor.devicemanager.utils.Utils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The type DeviceProductType
 *
 */
public enum DeviceProductType implements Selectable<DeviceProductType>, Parcelable {
    /**
     * TV
     */
    TV,

    /**
     * Phone
     */
    Phone,

    /**
     * Watch
     */
    Watch,

    /**
     * PC
     */
    PC,

    /**
     * Pad
     */
    Pad,

    /**
     * Unknown
     */
    Unknown,

    /**
     * Tripartite ble device
     */
    TripartiteBleDevice,

    /**
     * Self produced ble device
     */
    SelfProducedBleDevice,

    /**
     * Fold Phone
     */
    FoldPhone;

    /**
     * Reads back the int written by writeToParcel and uses it as an index into values(), so Pad
     * travels as 4 and FoldPhone as 8; an index outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Parcelable.Creator<DeviceProductType> CREATOR = new Parcelable.Creator<DeviceProductType>() {
        @Override
        public DeviceProductType createFromParcel(Parcel source) {
            return DeviceProductType.values()[source.readInt()];
        }

        @Override
        public DeviceProductType[] newArray(int size) {
            return new DeviceProductType[size];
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

    @Override
    public List<Device> select(List<Device> list) {
        // Compares by identity against this constant and returns a new list; devices of other
        // kinds, including Unknown, are dropped, and a null list throws NullPointerException.
        return list.stream().filter(device -> device.getDeviceProductType() == this).collect(Collectors.toList());
    }

    @Override
    public byte[] serialize() {
        return Utils.toByteArray(this.ordinal());
    }

    @Override
    public Selectable deserialize(byte[] data) {
        // Expects bytes made by serialize; the decoded index is used unchecked, so a value outside
        // the constant range throws.
        int index = Utils.toInt(data);
        return DeviceProductType.values()[index];
    }
}
