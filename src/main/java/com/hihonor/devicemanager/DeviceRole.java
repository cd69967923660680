package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Device Role
 *
 */
public enum DeviceRole implements Parcelable {
    /**
     * The enum DEFAULT_ROLE<br>
     * Default role, also used when no role matches a value.<br>
     *
     */
    DEFAULT_ROLE(0),

    /**
     * The enum SLAVE_CONTROL_DEVICE<br>
     * Means the device is a controlled device. <br>
     *
     */
    SLAVE_CONTROL_DEVICE(1),

    /**
     * The enum MASTER_CONTROL_DEVICE<br>
     * Means the device is a controller device. <br>
     *
     */
    MASTER_CONTROL_DEVICE(2),

    /**
     * The enum ST_DEVICE
     */
    ST_DEVICE(8);

    /**
     * Parcels carry the ordinal, not roleValue. ST_DEVICE travels as 3 though its roleValue is 8,
     * so getDeviceRoleByValue must not be used on parcelled numbers.
     */
    public static final Creator<DeviceRole> CREATOR = new Creator<DeviceRole>() {
        @Override
        public DeviceRole createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public DeviceRole[] newArray(int size) {
            return new DeviceRole[size];
        }
    };

    /**
     * Declared before the static block, so the map exists when the block fills it.
     */
    private static final Map<Integer, DeviceRole> VALUE_TO_ROLE = new HashMap<>();

    static {
        for (DeviceRole role : values()) {
            VALUE_TO_ROLE.put(role.roleValue, role);
        }
    }

    private int roleValue;

    DeviceRole(int roleValue) {
        this.roleValue = roleValue;
    }

    /**
     * Get device role mapped by the provided integer value.
     *
     * @param value the integer value given.
     * @return the device role represented by the integer value, or default role if could not find a match.
     */
    public static DeviceRole getDeviceRoleByValue(int value) {
        // Unmatched values such as 3 give DEFAULT_ROLE, never null.
        return VALUE_TO_ROLE.getOrDefault(value, DEFAULT_ROLE);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
