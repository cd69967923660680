package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Characteristic;

/**
 *  Third-party BLE device response observer
 *
 */
public interface TripartiteBleDevObserver {
    /**
     * Receive the value passed by the Bluetooth device.
     *
     * @param nodeId node ID
     * @param deviceId   device ID
     * @param characteristic BLE device features
     * @param value value passed on
     */
    public void onBytesReceived(String nodeId, String deviceId, Characteristic characteristic, byte[] value);
}
