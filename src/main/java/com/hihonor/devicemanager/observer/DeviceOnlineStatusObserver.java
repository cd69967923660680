package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.OnlineType;

import java.util.List;

/**
 * Device online status and type observer
 *
 */
public interface DeviceOnlineStatusObserver {

    /**
     * Unregister devices.
     *
     * @param nodeId      node ID
     * @param deviceId    device ID
     */
    void onDeviceUnregistered(String nodeId, String deviceId);
    /**
     * Online devices.
     *
     * @param deviceId device ID
     */
    void onDeviceOnline(String deviceId);

    /**
     * Offline devices.
     *
     * @param deviceId device ID
     */
    void onDeviceOffline(String deviceId);

    /**
     * Type of online device.
     *
     * @param deviceId device ID
     * @param onlineTypes online types of the device
     */
    void onDeviceOnlineTypeChanged(String deviceId, List<OnlineType> onlineTypes);


}
