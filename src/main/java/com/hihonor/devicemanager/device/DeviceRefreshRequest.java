/*
 * Parcelable refresh request carrying an int operator, an optional callback binder and an optional
 * node id. writeToParcel and the Parcel constructor use the same order: operator, binder, node id.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备刷新请求
 *
 */
public class DeviceRefreshRequest implements Parcelable {

    /**
     * 刷新类型
     */
    private int operator;

    /**
     * 回调binder
     */
    private IBinder callback;

    private String nodeId;

    /**
     * 构造方法
     *
     * @param operator 操作
     */
    public DeviceRefreshRequest(int operator) {
        // callback and nodeId remain null until their setters are called; both are still written
        // to the parcel as null.
        this.operator = operator;
    }

    /**
     * 设置回调binder
     *
     * @param callback 回调binder
     */
    public void setCallback(IBinder callback) {
        this.callback = callback;
    }

    /**
     * 获取操作
     *
     * @return 返回操作
     */
    public int getOperator() {
        return this.operator;
    }

    /**
     * 获取回调binder
     *
     * @return 返回回调binder
     */
    public IBinder getCallback() {
        return this.callback;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    protected DeviceRefreshRequest(Parcel in) {
        this.operator = in.readInt();
        // readStrongBinder must follow readInt because writeToParcel writes the binder second; in
        // another process it yields a proxy for the sender's binder.
        this.callback = in.readStrongBinder();
        this.nodeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the constructor's read order, or the int, the binder and the string would be
        // read from the wrong positions.
        dest.writeInt(this.operator);
        dest.writeStrongBinder(this.callback);
        dest.writeString(this.nodeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<DeviceRefreshRequest> CREATOR = new Creator<DeviceRefreshRequest>() {
        @Override
        public DeviceRefreshRequest createFromParcel(Parcel in) {
            return new DeviceRefreshRequest(in);
        }

        @Override
        public DeviceRefreshRequest[] newArray(int size) {
            return new DeviceRefreshRequest[size];
        }
    };
}
