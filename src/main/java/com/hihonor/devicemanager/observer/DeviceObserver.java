package com.hihonor.devicemanager.observer;

/**
 * Device change observer
 */
public interface DeviceObserver {

    /**
     * Register devices.
     *
     * @param deviceId device ID
     * @param nodeId   node ID
     */
    void onDeviceRegistered(String deviceId, String nodeId);

    /**
     * Unregister device.
     *
     * @param deviceId device ID
     * @param nodeId   node ID
     */
    void onDeviceUnregistered(String deviceId, String nodeId);

    /**
     * Online devices.
     *
     * @param deviceId device ID
     * @param nodeId   node ID
     */
    void onDeviceOnline(String deviceId, String nodeId);

    /**
     * Offline devices.
     *
     * @param deviceId device ID
     * @param nodeId   node ID
     */
    void onDeviceOffline(String deviceId, String nodeId);

    /**
     * Update devices.
     *
     * @param deviceId device ID
     * @param nodeId   node ID
     */
    void onDeviceUpdated(String deviceId, String nodeId);

}
