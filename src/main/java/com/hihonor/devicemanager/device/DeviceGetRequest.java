/*
 * Parcelable request for fetching devices that carries a device filter, the calling package name
 * and an optional client id across a Binder call. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them: filter, package name, client id.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.DeviceFilter;

/**
 * DeviceGetRequest
 *
 * 获取设备Get请求
 *
 */
public class DeviceGetRequest implements Parcelable {

    /**
     * 设备过滤条件
     */
    private DeviceFilter filter;

    /**
     * 调用方包名
     */
    private String callingPkgName;

    /**
     * clientId
     */
    private String clientId;

    /**
     * Leaves clientId null; it is still written and read back as a null string.
     */
    public DeviceGetRequest(DeviceFilter filter, String callingPkgName) {
        this.filter = filter;
        this.callingPkgName = callingPkgName;
    }

    public DeviceGetRequest(DeviceFilter filter, String callingPkgName, String clientId) {
        this.filter = filter;
        this.callingPkgName = callingPkgName;
        this.clientId = clientId;
    }
    protected DeviceGetRequest(Parcel in) {
        // Uses DeviceFilter's class loader so the nested Parcelable can be rebuilt on the
        // receiving side.
        this.filter = in.readParcelable(DeviceFilter.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.clientId = in.readString();
    }

    /**
     * Write order must match the Parcel constructor; swapping two string writes would swap the
     * package name and client id after unmarshalling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.filter, flags);
        dest.writeString(this.callingPkgName);
        dest.writeString(this.clientId);
    }

    /**
     * 获取设备过滤条件
     *
     * @return 返回设备过滤条件
     */
    public DeviceFilter getFilter() {
        return this.filter;
    }

    /**
     * 设置设备过滤条件
     *
     * @param filter 设备过滤条件
     */
    public void setFilter(DeviceFilter filter) {
        this.filter = filter;
    }

    /**
     * 获取调用方包名
     *
     * @return 返回调用方包名
     */
    public String getCallingPkgName() {
        return this.callingPkgName;
    }

    /**
     * 设置调用方包名
     *
     * @param callingPkgName 调用方包名
     */
    public void setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
    }

    /**
     * 获取clientId
     *
     * @return 返回clientId
     */
    public String getClientId() {
        return clientId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
    /**
     * Required by Parcelable; the receiving side uses it to rebuild requests from a Parcel.
     */
    public static final Creator<DeviceGetRequest> CREATOR = new Creator<DeviceGetRequest>() {
        @Override
        public DeviceGetRequest createFromParcel(Parcel in) {
            return new DeviceGetRequest(in);
        }

        @Override
        public DeviceGetRequest[] newArray(int size) {
            return new DeviceGetRequest[size];
        }
    };
}
