/*
 * Set of online channels used as a device filter and as a value that can be parcelled or turned
 * into bytes. As with OnlineStatus, only the ordinal is encoded, so the order of the seven
 * constants fixes the wire format.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.device.filter.Selectable;
import com.hihonor.devicemanager.utils.Utils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 设备在线类型
 * <p>
 * 设备有可能有多种在线类型
 */
public enum OnlineType implements Selectable<OnlineType>, Parcelable {
    /**
     * The AP Online.
     */
    AP_ONLINE, /**
     * The Coap Online.
     */
    COAP_ONLINE, /**
     * The Mqtt Online.
     */
    MQTT_ONLINE, /**
     * The Ble Online.
     */
    BLE_ONLINE, /**
     * The Wifi Online.
     */
    WIFI_ONLINE, /**
     * The Br Online.
     */
    BR_ONLINE, /**
     * The Mqtt third Online.
     */
    MQTT_THIRD_ONLINE;

    /**
     * The constant CREATOR.
     */
    public static final Creator<OnlineType> CREATOR = new Creator<OnlineType>() {
        @Override
        public OnlineType createFromParcel(Parcel in) {
            // Reads the ordinal written by writeToParcel. A value outside 0..6 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public OnlineType[] newArray(int size) {
            return new OnlineType[size];
        }
    };

    @Override
    public List<Device> select(List<Device> input) {
        // Uses contains because a device may report several types. A device with [BLE_ONLINE,
        // WIFI_ONLINE] is kept when filtering by either BLE_ONLINE or WIFI_ONLINE. Returns a new
        // list.
        return input.stream().filter(device -> device.getOnlineType().contains(this)).collect(Collectors.toList());
    }

    @Override
    public byte[] serialize() {
        return Utils.toByteArray(this.ordinal());
    }

    @Override
    public Selectable deserialize(byte[] data) {
        int type = Utils.toInt(data);
        // Maps the decoded int back by position. For example, 3 yields BLE_ONLINE, after AP_ONLINE
        // 0, COAP_ONLINE 1 and MQTT_ONLINE 2.
        return values()[type];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
