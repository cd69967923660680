/*
 * Keeps the listeners for one node and service pair and fans change notifications out to them.
 * There are two registries: service-wide observers, which receive every property and event change,
 * and per-property observers, which are keyed by property id and receive only changes to that
 * property. The register and unregister methods validate their arguments and throw DeviceException
 * with INVALID_ARGUMENT for a null observer or an empty property id. The dispatch methods queue
 * every observer callback as its own task on the shared executor, so callbacks run asynchronously
 * and this code fixes no order among them.
 */
package com.hihonor.devicemanager.device;

import android.text.TextUtils;

import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;
import com.hihonor.devicemanager.observer.DeviceServiceObserver;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

class DeviceServiceWatcher {
    private static final String TAG = "DeviceServiceWatcher";

    /**
     * Wrapped in a synchronized set so that each add, remove and size call takes the set's lock.
     * As a set, it holds a given observer only once, judged by equals and hashCode.
     */
    private Set<DeviceServiceObserver> deviceServiceObservers;
    /**
     * Maps each property id to its observer set, and the set is created on the first registration
     * for that id. The outer map is a plain HashMap, while each inner set is synchronized. An id's
     * entry stays in the map after its last observer is unregistered, leaving an empty set.
     */
    private Map<String, Set<DevicePropertyObserver>> devicePropertyObservers;
    private String nodeId;
    private String serviceId;
    private ExecutorService executorService;

    DeviceServiceWatcher(String nodeId, String serviceId, ExecutorService executorService) {
        DMLog.i(TAG, "constructor: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) + ", serviceId: " + serviceId);
        this.deviceServiceObservers = Collections.synchronizedSet(new HashSet<>());
        this.devicePropertyObservers = new HashMap<>();
        this.nodeId = nodeId;
        this.serviceId = serviceId;
        this.executorService = executorService;
    }

    void registerDeviceServiceObserver(DeviceServiceObserver deviceServiceObserver) throws DeviceException {
        if (deviceServiceObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }

        deviceServiceObservers.add(deviceServiceObserver);
        DMLog.i(TAG, "registerDeviceServiceObserver: register an DeviceServiceObserver, nodeId: "
                + PrivacyPrintUtils.getPriPrint(nodeId) + ", serviceId:" + serviceId + ", total count: "
                + deviceServiceObservers.size());
    }

    /**
     * The null check runs before the empty-set check, so a null observer throws even when nothing
     * is registered. Removing an observer that was never registered changes nothing and only logs
     * the unchanged count.
     */
    void unregisterDeviceServiceObserver(DeviceServiceObserver deviceServiceObserver) throws DeviceException {
        if (deviceServiceObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }

        if (deviceServiceObservers == null || deviceServiceObservers.isEmpty()) {
            DMLog.w(TAG, "unregisterDeviceServiceObserver: DeviceServiceObserver set is null or empty, "
                    + "return, serviceId: " + serviceId);
            return;
        }

        deviceServiceObservers.remove(deviceServiceObserver);
        DMLog.i(TAG, "unregisterDeviceServiceObserver: unregister an DeviceServiceObserver, nodeId: "
                + PrivacyPrintUtils.getPriPrint(nodeId) + ", serviceId: " + serviceId + ", total count: "
                + deviceServiceObservers.size());
    }

    void registerDevicePropertyObserver(String propertyId, DevicePropertyObserver devicePropertyObserver)
            throws DeviceException {
        if (TextUtils.isEmpty(propertyId) || devicePropertyObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }

        // Lazily creates the observer set for a new property id. A second registration for the
        // same id reuses that set, and re-adding the same observer leaves the count unchanged.
        if (!devicePropertyObservers.containsKey(propertyId)) {
            devicePropertyObservers.put(propertyId, Collections.synchronizedSet(new HashSet<>()));
        }

        Set<DevicePropertyObserver> observers = devicePropertyObservers.get(propertyId);
        if (observers == null) {
            DMLog.e(TAG, "registerDevicePropertyObserver: can not find target DevicePropertyObserver set, "
                    + "propertyId: " + propertyId);
            return;
        }

        observers.add(devicePropertyObserver);
        DMLog.i(TAG, "registerDevicePropertyObserver: register an DevicePropertyObserver, nodeId: "
                + PrivacyPrintUtils.getPriPrint(nodeId) + ", serviceId: " + serviceId + ", propertyId: "
                + propertyId + ", total count: " + observers.size());
    }

    void unregisterDevicePropertyObserver(String propertyId, DevicePropertyObserver devicePropertyObserver)
            throws DeviceException {
        if (TextUtils.isEmpty(propertyId) || devicePropertyObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }

        // An unknown property id, or an id whose set is already empty, returns with only a warning
        // and no exception.
        Set<DevicePropertyObserver> observers = devicePropertyObservers.get(propertyId);

        if (observers == null || observers.isEmpty()) {
            DMLog.w(TAG, "unregisterDevicePropertyObserver: "
                    + "DevicePropertyObserver set is null or empty, return, propertyId: " + propertyId);
            return;
        }

        observers.remove(devicePropertyObserver);
        DMLog.i(TAG, "unregisterDevicePropertyObserver: unregister an DevicePropertyObserver, nodeId: "
                + PrivacyPrintUtils.getPriPrint(nodeId) + ", serviceId: " + serviceId + ","
                + "propertyId: " + propertyId + ", total count: " + observers.size());
    }

    /**
     * Notifies in two stages: service observers get the whole list, then each property's own
     * observers get that single Property. For example, with changes [a, b], two service observers,
     * one observer on a and none on b, three tasks are queued: two onPropertyChanged calls with
     * both properties and one onChanged call with a.
     */
    void dispatchPropertyChangeNotification(List<Property> changedProperties) {
        if (changedProperties == null || changedProperties.isEmpty()) {
            DMLog.e(TAG, "dispatchPropertyChangeNotification: invalid argument");
            return;
        }

        DMLog.i(TAG, "dispatchPropertyChangeNotification: svcId: " + serviceId
                + ", DeviceServiceObserver count: " + deviceServiceObservers.size()
                + ", device PROPERTY changed count: " + changedProperties.size()
                + ",  begin to notify service observers");
        notifyObserversOnThread(deviceServiceObservers, observer ->
                observer.onPropertyChanged(nodeId, serviceId, changedProperties));

        // A property id that appears twice in the list notifies its observers twice, once per
        // occurrence.
        for (Property property : changedProperties) {
            String propertyId = property.getPropertyId();
            Set<DevicePropertyObserver> observers = devicePropertyObservers.get(propertyId);
            if (observers == null || observers.isEmpty()) {
                continue;
            }

            DMLog.i(TAG, "dispatchPropertyChangeNotification: changed propertyId: " + propertyId
                    + ", DevicePropertyObservers count: " + observers.size()
                    + ", begin to notify property observers");
            notifyObserversOnThread(observers, observer -> observer.onChanged(nodeId, serviceId, property));
        }
    }

    /**
     * Events reach only the service-wide observers, because this class keeps no per-event
     * registry.
     */
    void dispatchEventChangeNotification(List<Event> changedEvents) {
        DMLog.i(TAG, "dispatchEventChangeNotification");
        if (changedEvents == null || changedEvents.isEmpty()) {
            DMLog.e(TAG, "dispatchEventChangeNotification: invalid argument");
            return;
        }

        DMLog.i(TAG, "dispatchPropertyChangeNotification: svcId: " + serviceId
                + ", DeviceServiceObservers count: " + deviceServiceObservers.size()
                + ", device EVENT changed count: " + changedEvents.size()
                + ",  begin to notify service observers");
        notifyObserversOnThread(deviceServiceObservers, observer ->
                observer.onEventChanged(nodeId, serviceId, changedEvents));
    }

    /**
     * The dispatch lambdas read the nodeId field when their executor task runs, so tasks that are
     * queued but not yet run also report the new id.
     */
    void changeNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * With no executor, or with no observers, every notification in the call is dropped and only
     * an error is logged.
     */
    private <T> void notifyObserversOnThread(Set<T> observers, Consumer<T> observerAction) {
        if (this.executorService == null) {
            DMLog.e(TAG, "notifyObserversOnThread: executorService is null, return.");
            return;
        }

        if (observers == null || observers.isEmpty() || observerAction == null) {
            DMLog.e(TAG, "notifyObserversOnThread: invalid arguments, return.");
            return;
        }

        // Queues one task per observer, so a slow or throwing observer does not hold up the
        // others. If execute throws, for example because the executor rejects the task, the loop
        // stops and the remaining observers are not submitted.
        observers.forEach(observer -> executorService.execute(() -> observerAction.accept(observer)));
    }
}
