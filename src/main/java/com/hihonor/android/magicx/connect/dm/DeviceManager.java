/*
 * Public entry point wrapping the library's device manager. connectDMSvc binds to the service and
 * relays connect, disconnect and ready events; device queries, refreshes and observer registration
 * then go through the wrapped instance. Library DeviceExceptions are rethrown as this package's
 * DeviceException, and returned library devices are wrapped in Device. A map links each caller's
 * DeviceObserver to the adapter registered with the library, so unregistering can hand that same
 * adapter back, and disconnectDMSvc empties the map.
 */
package com.hihonor.android.magicx.connect.dm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeviceManager {

    /**
     * onReady is fed by a separate library ready callback, not by the connect callback that drives
     * onConnect and onDisconnect.
     */
    public interface ConnectCallback {

        void onConnect();

        void onDisconnect();

        void onReady();
    }

    /**
     * Receives refreshDevices results unchanged from the library callback.
     */
    public interface RefreshCallback {

        void onRefreshSuccess(final List<String> deviceIdList);

        void onRefreshFailed(final int code);
    }

    private final com.hihonor.devicemanager.DeviceManager impl;

    /**
     * Keys are the caller's observers and values are the adapters given to the library. An entry
     * is added only after the library accepts the registration and removed only after it accepts
     * the unregistration.
     */
    private final Map<DeviceObserver, com.hihonor.devicemanager.observer.DeviceObserver> observerMap =
            new HashMap<>();

    public DeviceManager(final Context context) {
        this.impl = new com.hihonor.devicemanager.DeviceManager(context, 0x203);
    }

    /**
     * Returns the library's connect result. The callback may be null, because each adapter checks
     * for null before forwarding, and in that case events are dropped.
     */
    public boolean connectDMSvc(final ConnectCallback callback) {
        final com.hihonor.devicemanager.DeviceManager.ServiceConnectCallback serviceConnectCallback =
                new com.hihonor.devicemanager.DeviceManager.ServiceConnectCallback() {
            @Override
            public void onConnect() {
                if (callback != null) {
                    callback.onConnect();
                }
            }

            @Override
            public void onDisconnect() {
                if (callback != null) {
                    callback.onDisconnect();
                }
            }
        };

        final com.hihonor.devicemanager.DeviceManager.ServiceReadyCallback serviceReadyCallback = () -> {
            if (callback != null) {
                callback.onReady();
            }
        };
        return this.impl.connect(serviceConnectCallback, serviceReadyCallback);
    }

    public boolean disconnectDMSvc() {
        // After clearing, observers registered earlier are no longer known locally, so a later
        // unregisterDeviceObserver for them returns without calling the library.
        this.observerMap.clear();
        return this.impl.disconnect();
    }

    /**
     * Returns null when the library finds no device for nodeId.
     */
    public Device getDevice(final String nodeId) throws DeviceException {
        try {
            final com.hihonor.devicemanager.Device device = this.impl.getDevice(nodeId);
            return device == null ? null : new Device(device);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    public List<Device> getDevices() throws DeviceException {
        try {
            final List<com.hihonor.devicemanager.Device> deviceList = this.impl.getDevices();
            // A null or empty library list becomes a new empty list, so callers never receive
            // null. Otherwise each entry is wrapped, in order.
            return deviceList == null || deviceList.isEmpty()
                    ? new ArrayList<>()
                    : deviceList.stream()
                    .map(Device::new)
                    .collect(Collectors.toList());
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    public List<Device> getOnlineDevices() throws DeviceException {
        try {
            final List<com.hihonor.devicemanager.Device> deviceList =
                    this.impl.getOnlineDevices();
            // Same null and empty handling as getDevices.
            return deviceList == null || deviceList.isEmpty()
                    ? new ArrayList<>()
                    : deviceList.stream()
                    .map(Device::new)
                    .collect(Collectors.toList());
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    /**
     * An error thrown while starting the refresh surfaces as DeviceException. A failure reported
     * later arrives through onRefreshFailed with the library's integer code. A null callback drops
     * both success and failure results.
     */
    public void refreshDevices(final RefreshCallback refreshCallback) throws DeviceException {
        final com.hihonor.devicemanager.DeviceManager.RefreshCallback callback =
                new com.hihonor.devicemanager.DeviceManager.RefreshCallback() {
                    @Override
                    public void onRefreshSuccess(final List<String> deviceIdList) {
                        if (refreshCallback != null) {
                            refreshCallback.onRefreshSuccess(deviceIdList);
                        }
                    }

                    @Override
                    public void onRefreshFailed(final int code) {
                        if (refreshCallback != null) {
                            refreshCallback.onRefreshFailed(code);
                        }
                    }
                };
        try {
            this.impl.refreshDevices(0, callback);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    public void registerDeviceObserver(final DeviceObserver observer)
            throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }

        com.hihonor.devicemanager.observer.DeviceObserver deviceObserver =
                this.observerMap.getOrDefault(observer, null);
        if (deviceObserver == null) {
            deviceObserver =
                    new com.hihonor.devicemanager.observer.DeviceObserver() {
                        @Override
                        public void onDeviceRegistered(
                                final String nodeId, final String cloudId) {
                            observer.onDeviceRegistered(nodeId, cloudId);
                        }

                        @Override
                        public void onDeviceUnregistered(
                                final String nodeId, final String cloudId) {
                            observer.onDeviceUnregistered(nodeId, cloudId);
                        }

                        @Override
                        public void onDeviceOnline(final String nodeId, final String cloudId) {
                            observer.onDeviceOnline(nodeId, cloudId);
                        }

                        @Override
                        public void onDeviceOffline(final String nodeId, final String cloudId) {
                            observer.onDeviceOffline(nodeId, cloudId);
                        }

                        @Override
                        public void onDeviceUpdated(final String nodeId, final String cloudId) {
                            observer.onDeviceUpdated(nodeId, cloudId);
                        }
                    };
        }
        try {
            // The map is written only after the library call returns, so a failed registration
            // leaves no entry. putIfAbsent keeps the first adapter if the observer is already
            // present.
            this.impl.registerDeviceObserver(deviceObserver);
            this.observerMap.putIfAbsent(observer, deviceObserver);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    public void unregisterDeviceObserver(final DeviceObserver observer)
            throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }

        com.hihonor.devicemanager.observer.DeviceObserver deviceObserver =
                this.observerMap.get(observer);
        // An observer that is not in the map is ignored without an error.
        if (deviceObserver == null) {
            return;
        }
        try {
            // If the library throws, the entry stays in the map, so a retry uses the same adapter.
            this.impl.unregisterDeviceObserver(deviceObserver);
            this.observerMap.remove(observer);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    /**
     * Registers this device as master through the library; library errors are rethrown as
     * DeviceException.
     */
    public void connectDMCloud(final ConnectCallback callback) throws DeviceException {
        try {
            this.impl.selfRegisterAsMasterDev();
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }

    public void disconnectDMCloud() throws DeviceException {
        try {
            this.impl.selfUnregisterFromMasterDev(false);
        } catch (final com.hihonor.devicemanager.DeviceException e) {
            throw new DeviceException(e);
        }
    }
}
