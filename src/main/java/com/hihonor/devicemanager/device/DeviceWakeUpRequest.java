/*
 * Parcelable wake-up request that carries a node id and the binder of a RemoteCallableFuture,
 * through which a Boolean result can be returned. The node id is written first and the binder
 * second, and the parcel constructor reads them in that same order.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.RemoteCallableFuture;

/**
 * Device wake up indication parameters
 */
public class DeviceWakeUpRequest implements Parcelable {
    public static final Creator<DeviceWakeUpRequest> CREATOR = new Creator<DeviceWakeUpRequest>() {
        @Override
        public DeviceWakeUpRequest createFromParcel(Parcel source) {
            return new DeviceWakeUpRequest(source);
        }

        @Override
        public DeviceWakeUpRequest[] newArray(int size) {
            return new DeviceWakeUpRequest[size];
        }
    };
    private String nodeId;
    private IBinder future;

    /**
     * Constructor
     *
     * @param nodeId nodeId
     * @param future RemoteCallableFuture<Boolean>
     */
    public DeviceWakeUpRequest(String nodeId, RemoteCallableFuture<Boolean> future) {
        this.nodeId = nodeId;
        // The future is stored as a plain IBinder, so getFuture hands receivers the binder rather
        // than a typed future.
        this.future = future;
    }

    protected DeviceWakeUpRequest(Parcel in) {
        this.nodeId = in.readString();
        // In another process, readStrongBinder returns a proxy for the future rather than the
        // original object.
        this.future = in.readStrongBinder();
    }

    /**
     * Get nodeId
     *
     * @return nodeId
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Get future
     *
     * @return IBinder
     */
    public IBinder getFuture() {
        return future;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeStrongBinder(this.future);
    }
}
