package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Property;

/**
 *  Observer that listening to device property changes
 *
 */
public interface DevicePropertyObserver {
    /**
     * Called when the characteristic value of a device is changed
     *
     * @param nodeId node ID which has changed
     * @param serviceId   service ID which has changed
     * @param property change property capability value
     */
    void onChanged(String nodeId, String serviceId, Property property);
}
