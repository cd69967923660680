/*
 * Parcelable request that carries a client id, an optional device id, a binder callback and an int
 * type across a Binder call. The fields are written and read in the same fixed order, so the
 * parcel constructor can rebuild what writeToParcel produced.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceUnwatchRequest implements Parcelable {

    private String clientId;
    private String deviceId;
    private IBinder callback;
    private int type;

    public static final Creator<DeviceUnwatchRequest> CREATOR = new Creator<DeviceUnwatchRequest>() {
        @Override
        public DeviceUnwatchRequest createFromParcel(Parcel source) {
            return new DeviceUnwatchRequest(source);
        }

        @Override
        public DeviceUnwatchRequest[] newArray(int size) {
            return new DeviceUnwatchRequest[size];
        }
    };

    public DeviceUnwatchRequest(String clientId, String deviceId, IBinder callback, int type) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.callback = callback;
        this.type = type;
    }

    public IBinder getCallback() {
        return callback;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * The variant without a device id leaves deviceId null. writeString and readString carry that
     * null through the parcel.
     */
    public DeviceUnwatchRequest(String clientId, IBinder callback, int type) {
        this.clientId = clientId;
        this.deviceId = null;
        this.callback = callback;
        this.type = type;
    }

    /**
     * A null parcel leaves every field at its default: null references and a type of 0.
     */
    protected DeviceUnwatchRequest(Parcel in) {
        if (in == null) {
            return;
        }
        this.clientId = in.readString();
        this.deviceId = in.readString();
        this.callback = in.readStrongBinder();
        this.type = in.readInt();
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
        // The order clientId, deviceId, callback, type must match the parcel constructor exactly,
        // or every field after the first mismatch is read wrongly.
        dest.writeString(clientId);
        dest.writeString(deviceId);
        dest.writeStrongBinder(callback);
        dest.writeInt(type);
    }
}
