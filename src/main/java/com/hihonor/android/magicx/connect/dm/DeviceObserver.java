/*
 * Callbacks that DeviceManager relays from the library for device lifecycle and connectivity
 * events, each identified by node id and cloud id.
 */
package com.hihonor.android.magicx.connect.dm;

public interface DeviceObserver {

    void onDeviceRegistered(String nodeId, String cloudId);

    void onDeviceUnregistered(String nodeId, String cloudId);

    void onDeviceOnline(String nodeId, String cloudId);

    void onDeviceOffline(String nodeId, String cloudId);

    void onDeviceUpdated(String nodeId, String cloudId);
}
