package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;

import java.util.List;

/**
 * Device service data change detection data
 *
 */
public interface DeviceServiceObserver {

    /**
     * Called when the characteristic value of a device is changed
     *
     * @param nodeId node ID which has changed
     * @param serviceId   service ID which has changed
     * @param propertyList changed device property list
     */
    void onPropertyChanged(String nodeId, String serviceId, List<Property> propertyList);

    /**
     * Called When the attribute characteristic value corresponding to the event of the device changes
     *
     * @param nodeId node ID which has changed
     * @param serviceId   service ID which has changed
     * @param eventList changed device event list
     */
    void onEventChanged(String nodeId, String serviceId, List<Event> eventList);

}
