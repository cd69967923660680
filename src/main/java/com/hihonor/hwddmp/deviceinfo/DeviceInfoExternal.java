/*
 * Carries a peer device's id, name, type and IP address across Binder as a Parcelable, and defines
 * key, info-type and network-type constants. Each constructor and the Parcel path go through
 * initMembers, so all four fields are set together. The no-argument and three-argument
 * constructors fill the missing values with empty strings. Identity depends on the device id
 * alone: equals and hashCode ignore name, type and IP, so instances behave as one entry per device
 * in hash-based collections.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * device external info
 */
public class DeviceInfoExternal implements Parcelable {
    /**
     * The only field that equals and hashCode look at.
     */
    private String deviceId;
    private String deviceName;
    private String deviceType;
    /**
     * Exposed through getWlanIp; it is an empty string when the three-argument constructor is
     * used.
     */
    private String deviceIp;

    /**
     * account hash
     */
    public static final String KEY_ACCOUNT_HASH = "ACCOUNT_HASH";
    /**
     * cloud devid
     */
    public static final String KEY_CLOUD_DEVID = "CLOUD_DEVID";
    /**
     * device name
     */
    public static final String KEY_DEVICE_NAME = "DEVICE_NAME";
    /**
     * device type
     */
    public static final String KEY_DEVICE_TYPE = "DEVICE_TYPE";
    /**
     * product id
     */
    public static final String KEY_PRODUCT_ID = "PRODUCT_ID";

    /**
     * is support ble
     */
    public static final String KEY_IS_SUPPORT_BLE = "IS_SUPPORT_BLE";
    /**
     * is support p2p
     */
    public static final String KEY_IS_SUPPORT_P2P = "IS_SUPPORT_P2P";
    /**
     * is device self find device
     */
    public static final String KEY_IS_SELFFINDING = "IS_SELFFINDING";
    /**
     * key network type
     */
    public static final String KEY_NETWORK_TYPE = "NETWORK_TYPE";
    /**
     * If it is a folding screen
     */
    public static final String KEY_IS_FOLD_SCREEN = "IS_FOLD_SCREEN";
    /**
     * if ble is enable
     */
    public static final String KEY_IS_BLE_ENABLED = "IS_BLE_ENABLED";
    /**
     * if p2p is enable
     */
    public static final String KEY_IS_P2P_ENABLED = "IS_P2P_ENABLED";
    /**
     * key ble mac
     */
    public static final String KEY_DEVICE_BLEMAC = "BLE_MAC";
    /**
     * key br mac
     */
    public static final String KEY_DEVICE_BRMAC = "BR_MAC";
    /**
     * key peer ip
     */
    public static final String KEY_PEER_IP = "PEER_IP";
    /**
     * if account is trust
     */
    public static final String KEY_IS_ACCOUNT_TRUST = "IS_ACCOUNT_TRUST";
    /**
     * group info
     */
    public static final String KEY_GROUP_INFO = "GROUP_INFO";
    /**
     * online type
     */
    public static final String KEY_ONLINE_TYPE = "ONLINE_TYPE";
    /**
     * all online type
     */
    public static final String KEY_ALL_ONLINE_TYPE = "ALL_ONLINE_TYPE";
    /**
     * device capibility info
     */
    public static final String KEY_DEVICE_CAPIBILITY = "CONN_CAP";
    /**
     * version type
     */
    public static final String KEY_VERSION_TYPE = "VERSION_TYPE";
    /**
     * 基本信息
     */
    public static final int DEVICE_INFO_TYPE_BASIC = 1;
    /**
     * 网络状态
     */
    public static final int DEVICE_INFO_TYPE_NETWORK = 2;
    /**
     * 信任状态
     */
    public static final int DEVICE_INFO_TYPE_TRUST = 3;
    /**
     * network type wifi
     */
    public static final int NETWORK_TYPE_WIFI = 1;
    /**
     * network type ble
     */
    public static final int NETWORK_TYPE_BLE = 2;
    /**
     * network type br
     */
    public static final int NETWORK_TYPE_BR = 3;

    /**
     * Builds instances through the private Parcel constructor, which reads the four strings in the
     * order writeToParcel writes them.
     */
    public static final Creator<DeviceInfoExternal> CREATOR = new Creator<DeviceInfoExternal>() {
        @Override
        public DeviceInfoExternal createFromParcel(Parcel in) {
            return new DeviceInfoExternal(in);
        }

        @Override
        public DeviceInfoExternal[] newArray(int size) {
            return new DeviceInfoExternal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here is id, name, type, then IP, and it must match readFromParcel.
        out.writeString(deviceId);
        out.writeString(deviceName);
        out.writeString(deviceType);
        out.writeString(deviceIp);
    }

    /**
     * DeviceInfoExternal
     */
    public DeviceInfoExternal() {
        // All four fields become empty strings rather than null.
        this.initMembers("", "", "", "");
    }

    /**
     * DeviceInfoExternal
     *
     * @param uuid uuid
     * @param deviceName deviceName
     * @param deviceType deviceType
     */
    public DeviceInfoExternal(String uuid, String deviceName, String deviceType) {
        // The IP defaults to an empty string.
        this.initMembers(uuid, deviceName, deviceType, "");
    }

    /**
     * DeviceInfoExternal
     *
     * @param uuid uuid
     * @param deviceName deviceName
     * @param deviceType deviceType
     * @param deviceIp deviceIp
     */
    public DeviceInfoExternal(String uuid, String deviceName, String deviceType, String deviceIp) {
        this.initMembers(uuid, deviceName, deviceType, deviceIp);
    }

    /**
     * The single place that assigns all four fields, shared by every constructor and by
     * readFromParcel.
     */
    private void initMembers(String uuid, String deviceName, String deviceType, String deviceIp) {
        this.deviceId = uuid;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceIp = deviceIp;
    }

    private DeviceInfoExternal(Parcel in) {
        readFromParcel(in);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getWlanIp() {
        return deviceIp;
    }

    /**
     * Reads into locals first and then hands them to initMembers, so field assignment stays in one
     * place.
     */
    private void readFromParcel(Parcel in) {
        String uuid = in.readString();
        String deviceName = in.readString();
        String deviceType = in.readString();
        String deviceIp = in.readString();
        this.initMembers(uuid, deviceName, deviceType, deviceIp);
    }

    @Override
    public String toString() {
        return "DeviceInfoExternal{" + "deviceName='" + deviceName + '\'' + ", deviceType='" + deviceType + '\''
                + ", deviceIp ='" + deviceIp + '\'' + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DeviceInfoExternal) {
            DeviceInfoExternal deviceInfoExternal = (DeviceInfoExternal) obj;
            // Equal when both device ids match, whatever the name, type or IP. If this id is null,
            // the result is false unless obj is this same instance, so two separate instances with
            // null ids compare unequal.
            if (this.deviceId != null && this.deviceId.equals(deviceInfoExternal.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * hashCode
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // A null id hashes to 0. This stays consistent with equals, since instances with a null id
        // are equal only to themselves.
        if (this.deviceId == null) {
            return 0;
        }
        return this.deviceId.hashCode();
    }
}
