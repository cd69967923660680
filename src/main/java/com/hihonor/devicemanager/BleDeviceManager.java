/*
 * Binds to a remote BLE device manager service through RemoteServiceConnection and forwards device
 * registration, lookup, cloud sync and clearing to the IBleDeviceManager binder proxy. connect()
 * must run first, and its listener sets the proxy in onEstablished and clears it in onDestroyed.
 * The same listener hands a per-connect cached thread pool to the DeviceWatcher, which also holds
 * the observers. Register, unregister and sync turn a non-null ErrorCode other than SUCCESS into a
 * DeviceException. Every remote operation throws REMOTE_EXCEPTION when no proxy is set or the
 * binder call fails. disconnect() stops the watcher, closes the connection and shuts the pool
 * down.
 */
package com.hihonor.devicemanager;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.devicemanager.client.RemoteServiceConnection;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.device.IBleDeviceManager;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manage ble devices. Provide operations for connection,device registration, unregistration,
 * query and synchronization.
 */
public class BleDeviceManager {
    private static final String TAG = BleDeviceManager.class.getSimpleName();

    private static final String BLE_DEVICE_MANAGER_SERVICE =
            "com.hihonor.devicemanager.BLE_DEVICE_MANAGER_SERVICE";

    private final boolean switchOn = true;
    /**
     * Random id generated once per manager instance and handed to the watcher together with 0.
     */
    private final String clientId = UUID.randomUUID().toString();
    private final RemoteServiceConnection connection;
    /**
     * A fresh cached pool is created by each connect(callback) call and shut down in disconnect();
     * it runs the connect and disconnect callbacks and is shared with the watcher.
     */
    private ExecutorService executorService;
    private final DeviceWatcher watcher;
    /**
     * Binder proxy set only in onEstablished and cleared in onDestroyed; every remote operation
     * checks it for null before calling.
     */
    private IBleDeviceManager remote;
    private ServiceConnectCallback callback;

    /**
     * ble device manager
     *
     * @param context context
     */
    public BleDeviceManager(Context context) {
        connection = new RemoteServiceConnection(context, BLE_DEVICE_MANAGER_SERVICE);
        watcher = new DeviceWatcher(clientId, 0);
    }

    /**
     * Bind device manager service.
     *
     * @return whether connect service successful
     */
    public boolean connect() {
        return connect(null);
    }

    /**
     * Bind device manager service.
     *
     * @param callback set callback
     * @return whether connect service successful
     */
    public boolean connect(ServiceConnectCallback callback) {
        this.callback = callback;
        // Created before open() so that the pool exists by the time onEstablished passes it to the
        // watcher.
        executorService = Executors.newCachedThreadPool();

        // The return value comes straight from open(); remote is assigned only inside
        // onEstablished, so hasConnected() may still be false right after this returns true.
        return connection.open(new RemoteServiceConnection.Listener() {
            @Override
            public void onEstablished(IBinder binder) {
                // A null binder leaves remote unset, the watcher unstarted and the callback
                // uncalled.
                if (binder == null) {
                    DMLog.e(TAG, "binder is null in onEstablished");
                    return;
                }

                DMLog.i(TAG, "on established");

                remote = IBleDeviceManager.Stub.asInterface(binder);
                watcher.setExecutorService(executorService);
                watcher.start(remote);
                if (callback != null) {
                    // The callback runs on a pool thread rather than on the thread that delivers
                    // the binder event.
                    executorService.execute(
                            () -> {
                                callback.onConnect();
                            });
                }
            }

            @Override
            public void onDestroyed() {
                // With remote cleared, later remote operations throw REMOTE_EXCEPTION "service not
                // connect" and hasConnected() returns false until onEstablished runs again.
                remote = null;
                watcher.setExecutorService(null);
                if (callback != null) {
                    executorService.execute(
                            () -> {
                                callback.onDisconnect();
                            });
                }
            }
        });
    }

    /**
     * Disconnect the service.
     *
     * @return whether disconnect service successful
     */
    public boolean disconnect() {
        // The watcher is detached from the pool and stopped with the current proxy before the
        // connection closes; remote is already null here if onDestroyed ran first.
        watcher.setExecutorService(null);
        watcher.stop(remote);
        connection.close();

        // The field is null when connect was never called; in that case and every other path the
        // method returns true.
        ExecutorService executorService = this.executorService;
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return true;
        }
        // shutdown() lets callbacks that are already queued finish, but the pool accepts no new
        // tasks.
        executorService.shutdown();
        return true;
    }

    public boolean hasConnected() {
        // Requires both a proxy and a successful round trip to the service's own usability check;
        // a RemoteException during that check counts as not connected.
        return remote != null && checkServiceUsable();
    }

    /**
     * Register ble device.
     *
     * @param deviceId    device id
     * @param prdId       product id
     * @param blePairJson ble pairing json
     */
    public void registerBleDevice(String deviceId, String prdId, String blePairJson)
            throws DeviceException {
        registerBleDevice(new BleDevice(deviceId, prdId, blePairJson));
    }

    /**
     * Register ble device.
     *
     * @param device Device
     */
    public void registerBleDevice(BleDevice device) throws DeviceException {
        try {
            if (remote == null) {
                throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "service not connect");
            }

            ErrorCode errorCode = remote.registerBleDevice(device);
            // The service returning a null ErrorCode is treated the same as SUCCESS.
            if (errorCode == null || errorCode == ErrorCode.SUCCESS) {
                return;
            }
            throw new DeviceException(errorCode);
        } catch (RemoteException e) {
            // The RemoteException's details are dropped, so callers only see REMOTE_EXCEPTION.
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION);
        }
    }

    /**
     * Unregister ble device.
     *
     * @param deviceId device id
     */
    public void unregisterBleDevice(String deviceId) throws DeviceException {
        try {
            if (remote == null) {
                throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "service not connect");
            }

            ErrorCode errorCode = remote.unregisterBleDevice(deviceId);
            if (errorCode == null || errorCode == ErrorCode.SUCCESS) {
                return;
            }
            throw new DeviceException(errorCode);
        } catch (RemoteException e) {
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION);
        }
    }


    /**
     * A null filter is what getBleDevices() passes to request all devices; the service's list is
     * returned as-is and may be null.
     */
    private List<BleDevice> getBleDevices(DeviceFilter deviceFilter) throws DeviceException {
        try {
            if (remote == null) {
                throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "service not connect");
            }

            return remote.getBleDevices(deviceFilter);
        } catch (RemoteException e) {
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION);
        }
    }

    /**
     * Get all registered ble devices.
     *
     * @return registered ble devices
     */
    public List<BleDevice> getBleDevices() throws DeviceException {
        return getBleDevices(null);
    }

    /**
     * Get registered ble device with device id.
     *
     * @param deviceId device id
     * @return registered ble devices
     */
    public BleDevice getBleDevice(String deviceId) throws DeviceException {
        // An invalid id is rejected locally before any binder call is made.
        if (!DataValidUtils.isDevIdValid(deviceId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "deviceId invalid");
        }

        // The filter targets a single device id. Only the first element is returned, extra entries
        // are ignored, and null comes back for a null or empty list.
        List<BleDevice> devices =
                getBleDevices(new DeviceFilter.Builder().singleDev(deviceId).build());
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        return devices.get(0);
    }

    /**
     * Register ble device observer.
     *
     * @param observer listen to ble device changes
     */
    public void registerBleDeviceObserver(DeviceObserver observer) throws DeviceException {
        // The observer is kept by the watcher rather than sent through remote, so this method does
        // not check the connection.
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        watcher.registerDeviceObserver(observer);
    }

    /**
     * Unregister device observer.
     *
     * @param observer listen to ble device changes
     */
    public void unregisterDeviceObserver(DeviceObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        watcher.unregisterDeviceObserver(observer);
    }

    /**
     * Synchronize devices with cloud.
     */
    public void syncWithCloud() throws DeviceException {
        try {
            if (remote == null) {
                throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "service not connect");
            }

            ErrorCode errorCode = remote.syncWithCloud();
            if (errorCode == null || errorCode == ErrorCode.SUCCESS) {
                return;
            }
            throw new DeviceException(errorCode);
        } catch (RemoteException e) {
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION);
        }
    }

    /**
     * Clear all local devices.
     */
    public void clearALlLocalBleDevices() throws DeviceException {
        try {
            if (remote == null) {
                throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "service not connect");
            }

            // Unlike register, unregister and sync, this has no result code to check; only a
            // binder failure raises an exception.
            remote.clearAllLocalBleDevices();
        } catch (RemoteException e) {
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION);
        }
    }

    private boolean checkServiceUsable() {
        // Local copy so that an onDestroyed running concurrently cannot null the field between the
        // check and the call.
        IBleDeviceManager remote = this.remote;
        if (remote == null) {
            DMLog.e(TAG, "check service usable:remote null");
            return false;
        }

        try {
            return remote.checkServiceUsable();
        } catch (RemoteException e) {
            DMLog.e(TAG, "check service usable remote exception");
            return false;
        }
    }

    /**
     * Both methods run on the manager's pool. onConnect runs after the proxy is set and the
     * watcher started, and onDisconnect after remote is cleared.
     */
    public interface ServiceConnectCallback {
        /**
         * on service connect.
         */
        void onConnect();

        /**
         * on service disconnect.
         */
        void onDisconnect();
    }
}
