/*
 * Collects the per-link connection outcomes for one node: a node id plus a list of
 * DeviceConnectInfo entries added through addDeviceConnectInfo. It is Parcelable, writing the id
 * and then the list as a typed list. Reading creates a fresh list and fills it with
 * DeviceConnectInfo.CREATOR, so both construction paths leave the list non-null.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *  ConnectResult
 */
public class ConnectResult implements Parcelable {
    private String nodeId;
    /**
     * Starts null, but both constructor paths replace it with a new list before any use.
     */
    private List<DeviceConnectInfo> deviceConnectInfoList =
            null;

    public ConnectResult(String nodeId) {
        this.nodeId = nodeId;
        deviceConnectInfoList =
                new ArrayList<>();
    }

    private ConnectResult(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ConnectResult>
            CREATOR = new Creator<ConnectResult>() {
        @Override
        public ConnectResult createFromParcel(Parcel in) {
            return new ConnectResult(in);
        }

        @Override
        public ConnectResult[] newArray(int size) {
            return new ConnectResult[size];
        }
    };

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object and in later
     * parcelling.
     */
    public List<DeviceConnectInfo> getDeviceConnectInfoList() {
        return deviceConnectInfoList;
    }

    public void addDeviceConnectInfo(DeviceConnectInfo deviceConnectInfo) {
        deviceConnectInfoList.add(deviceConnectInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nodeId);
        out.writeTypedList(deviceConnectInfoList);
    }

    private void readFromParcel(Parcel in) {
        nodeId = in.readString();
        deviceConnectInfoList =
                new ArrayList<>();
        // Must use the element creator that matches what writeTypedList wrote on the sending side.
        in.readTypedList(deviceConnectInfoList, DeviceConnectInfo.CREATOR);
    }
}
