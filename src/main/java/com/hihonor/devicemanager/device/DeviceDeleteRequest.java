/*
 * Carries a request to delete several nodes from one home, together with a callback binder, across
 * processes. The parcel holds the home id, the list of node ids and then a strong binder, and the
 * Parcel constructor reads them back into the same fields. Both the Parcel constructor and
 * writeToParcel do nothing when given a null parcel.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceDeleteRequest implements Parcelable {
    private String homeId;

    /**
     * Field initializers run before constructor bodies, so the list exists when the Parcel
     * constructor appends to it. The public constructor replaces it with the caller's list, which
     * may be null.
     */
    private List<String> nodeIds = new ArrayList<>();

    private IBinder callback;

    protected DeviceDeleteRequest(Parcel in) {
        if (in != null) {
            homeId = in.readString();
            // readList adds to the existing list rather than replacing it.
            in.readList(nodeIds, String.class.getClassLoader());
            callback = in.readStrongBinder();
        }
    }

    public DeviceDeleteRequest(String homeId, List<String> nodeIds, IBinder callback) {
        this.homeId = homeId;
        this.nodeIds = nodeIds;
        this.callback = callback;
    }

    public static final Creator<DeviceDeleteRequest> CREATOR = new Creator<DeviceDeleteRequest>() {
        @Override
        public DeviceDeleteRequest createFromParcel(Parcel in) {
            return new DeviceDeleteRequest(in);
        }

        @Override
        public DeviceDeleteRequest[] newArray(int size) {
            return new DeviceDeleteRequest[size];
        }
    };

    public String getHomeId() {
        return homeId;
    }

    public List<String> getNodeIds() {
        return nodeIds;
    }

    public IBinder getCallback() {
        return callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null parcel nothing is written, and no error is raised.
        if (dest != null) {
            dest.writeString(homeId);
            dest.writeList(nodeIds);
            dest.writeStrongBinder(callback);
        }
    }
}
