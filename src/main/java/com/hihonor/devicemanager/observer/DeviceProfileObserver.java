package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;

import java.util.List;
import java.util.Map;

/**
 * Device Profile data change observer
 */

public interface DeviceProfileObserver {

    /**
     * Called when the characteristic value of a device is changed
     * The DeviceProfile is combined of serviceId, property name and property(name/value etc)
     *
     * @param nodeId node id which has changed
     * @param profile map of changed device property, format of data in map:
     *                key=<serviceId>, value=<changed property list>
     */
    void onDevicePropertyChanged(String nodeId, Map<String, List<Property>> profile);

    /**
     * Called when the characteristic value of event is updated
     * The DeviceProfile is combined of serviceId, event name and event(name/value etc)
     *
     * @param nodeId node id which has changed
     * @param profile map of changed device event, format of data in map:
     *                key=<serviceId>, value=<changed event list>
     */
    void onDeviceEventChanged(String nodeId, Map<String, List<Event>> profile);
}
