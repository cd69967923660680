/*
 * Parcelable watch request that carries a client id, an optional device id, a binder callback, a
 * role and an SDK version across a Binder call. writeToParcel and the parcel constructor use one
 * fixed field order, and both return early on a null parcel.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceWatchRequest implements Parcelable {

    private String clientId;
    private String deviceId;
    private IBinder callback;

    private int role;
    private int sdkVersion;

    public static final Creator<DeviceWatchRequest> CREATOR = new Creator<DeviceWatchRequest>() {
        @Override
        public DeviceWatchRequest createFromParcel(Parcel source) {
            return new DeviceWatchRequest(source);
        }

        @Override
        public DeviceWatchRequest[] newArray(int size) {
            return new DeviceWatchRequest[size];
        }
    };

    public DeviceWatchRequest(String clientId, String deviceId, IBinder callback, final int role,
        final int sdkVersion) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.callback = callback;
        this.role = role;
        this.sdkVersion = sdkVersion;
    }

    public IBinder getCallback() {
        return callback;
    }

    public String getClientId() {
        return clientId;
    }

    public int getRole() {
        return this.role;
    }

    public int getSdkVersion() {
        return this.sdkVersion;
    }

    /**
     * The variant without a device id leaves deviceId null, and the parcel writes and reads it
     * back as null.
     */
    public DeviceWatchRequest(String clientId, IBinder callback, final int role, final int sdkVersion) {
        this.clientId = clientId;
        this.deviceId = null;
        this.callback = callback;
        this.role = role;
        this.sdkVersion = sdkVersion;
    }

    /**
     * A null parcel leaves the references null and role and sdkVersion at 0.
     */
    protected DeviceWatchRequest(Parcel in) {
        if (in == null) {
            return;
        }

        this.clientId = in.readString();
        this.deviceId = in.readString();
        this.callback = in.readStrongBinder();
        this.role = in.readInt();
        this.sdkVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // The order clientId, deviceId, callback, role, sdkVersion must stay the same as in the
        // parcel constructor.
        dest.writeString(clientId);
        dest.writeString(deviceId);
        dest.writeStrongBinder(callback);
        dest.writeInt(role);
        dest.writeInt(sdkVersion);
    }

}
