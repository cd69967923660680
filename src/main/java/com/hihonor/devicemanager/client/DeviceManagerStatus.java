/*
 * Defines the fixed set of status results, each carrying a numeric error code and a message
 * string, and lets them travel between processes as Parcelables. A static map built once when the
 * class loads turns an integer code back into its constant, and any unknown code maps to
 * UNKNOWN_ERROR. Parceling does not use the error code: it writes the constant's ordinal, its
 * position in the declaration order. Inserting or reordering constants therefore changes what both
 * sides of a parcel read, even where the error codes stay the same.
 */
package com.hihonor.devicemanager.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DeviceManagerStatus implements Parcelable {

    /**
     * SUCCESS
     */
    SUCCESS(0, "SUCCESS"),

    /**
     * SERVICE_NOT_CONNECT
     */
    SERVICE_NOT_CONNECT(1, "SERVICE_NOT_CONNECT"),

    /**
     * INVALID_ARGUMENT
     */
    INVALID_ARGUMENT(2, "INVALID_ARGUMENT"),

    /**
     * PERMISSION_DENIED
     */
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),

    /**
     * ALREADY_REGISTERED
     */
    ALREADY_REGISTERED(4, "ALREADY_REGISTERED"),

    /**
     * NO_DEVICE_CONNECTED_ERROR
     */
    NO_DEVICE_CONNECTED_ERROR(5, "NO_DEVICE_CONNECTED_ERROR"),

    /**
     * CALLBACK_NOT_REGISTERED
     */
    CALLBACK_NOT_REGISTERED(6, "CALLBACK_NOT_REGISTERED"),

    /**
     * REMOTE_EXCEPTION
     */
    REMOTE_EXCEPTION(7, "REMOTE_EXCEPTION"),

    /**
     * NO_DEVICE_EXCEPTION
     */
    NO_DEVICE_EXCEPTION(8, "NO_DEVICE_EXCEPTION"),

    /**
     * NOT_INITIALIZED
     */
    NOT_INITIALIZED(9, "NOT_INITIALIZED"),

    /**
     * HTTPS_NOT_INITIALIZED
     */
    HTTPS_NOT_INITIALIZED(10, "HTTPS_NOT_INITIALIZED"),

    /**
     * NETWORK_ERROR
     */
    NETWORK_ERROR(11, "NETWORK_ERROR"),

    /**
     * IO_EXCEPTION
     */
    IO_EXCEPTION(12, "IO_EXCEPTION"),

    /**
     * JSON_EXCEPTION
     */
    JSON_EXCEPTION(13, "JSON_EXCEPTION"),

    /**
     * UNKNOWN_ERROR
     */
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR");

    /**
     * Set only by the constructor and never changed. The codes run 0 to 13, then jump to 100, so a
     * code is not the same as the constant's position.
     */
    private int errorCode;
    private String errorMsg;

    /**
     * Filled by the static block below. The field is declared above that block, so the map already
     * exists when the loop fills it.
     */
    private static final Map<Integer, DeviceManagerStatus> TYPES_BY_VALUE = new HashMap<>();

    DeviceManagerStatus(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static final Creator<DeviceManagerStatus> CREATOR = new Creator<DeviceManagerStatus>() {
        @Override
        public DeviceManagerStatus createFromParcel(Parcel in) {
            // Reads an ordinal, not an error code. For example, UNKNOWN_ERROR has code 100 but is
            // written as 14, and values()[14] returns it. An index outside 0 to 14 throws
            // ArrayIndexOutOfBoundsException instead of falling back to UNKNOWN_ERROR.
            return DeviceManagerStatus.values()[in.readInt()];
        }

        @Override
        public DeviceManagerStatus[] newArray(int size) {
            return new DeviceManagerStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel above, which indexes values() with this same
        // ordinal.
        dest.writeInt(ordinal());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    static {
        DeviceManagerStatus[] statuses = values();
        // Each code occurs only once, so no put overwrites another. For example, getStatus(11)
        // returns NETWORK_ERROR.
        for (DeviceManagerStatus status : statuses) {
            TYPES_BY_VALUE.put(status.errorCode, status);
        }
    }

    /**
     * Any code not in the map, for example 14 or -1, maps to UNKNOWN_ERROR rather than null.
     */
    public static DeviceManagerStatus getStatus(int errorCode) {
        DeviceManagerStatus status = TYPES_BY_VALUE.get(errorCode);
        if (status == null) {
            return DeviceManagerStatus.UNKNOWN_ERROR;
        }
        return status;
    }
}
