package com.hihonor.devicemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.devicemanager.callback.AccountCallbackImpl;
import com.hihonor.devicemanager.callback.DeleteCallbackImpl;
import com.hihonor.devicemanager.callback.DeviceRefreshCallbackImpl;
import com.hihonor.devicemanager.client.RemoteServiceConnection;
import com.hihonor.devicemanager.device.CharacteristicReadRequest;
import com.hihonor.devicemanager.device.CharacteristicWriteRequest;
import com.hihonor.devicemanager.device.DeviceControlRequest;
import com.hihonor.devicemanager.device.DeviceDeleteRequest;
import com.hihonor.devicemanager.device.DeviceGetRequest;
import com.hihonor.devicemanager.device.DeviceRefreshRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWakeUpRequest;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.device.EventGetRequest;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.devicemanager.device.PropertyGetRequest;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.devicemanager.observer.DeviceOnlineStatusObserver;
import com.hihonor.devicemanager.observer.DeviceProfileObserver;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;
import com.hihonor.devicemanager.observer.DeviceServiceObserver;
import com.hihonor.devicemanager.observer.ProductModelObserver;
import com.hihonor.devicemanager.observer.TripartiteBleDevObserver;
import com.hihonor.devicemanager.ota.OTAUpdaterFactory;
import com.hihonor.devicemanager.ota.OtaControlRequest;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;
import com.hihonor.devicemanager.utils.IConnectBindUtils;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;
import com.hihonor.devicemanager.utils.UserUtils;
import com.hihonor.devicemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * Client for the device manager service. It binds through RemoteServiceConnection, forwards
 * requests over IDeviceManager under a read/write lock, and hands observer registration to a
 * DeviceWatcher. Remote calls throw DeviceException with SERVICE_NOT_CONNECT until the service has
 * been bound.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    private static final String DEFAULT_PKG_NAME = "com.hihonor.iconnect";

    private static final String DEVICE_MANAGER_SERVICE = "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE";

    private static final String IS_REGISTER_OR_NOT_KEY = "isRegisterOrNot";

    private static final String IS_HONOR_ID_LOGOUT_KEY = "isHonorIdLogout";

    private final Context context;

    private final RemoteServiceConnection connection;

    private final DeviceWatcher watcher;

    /**
     * A fresh random id for each instance. It is sent with device queries and given to the
     * watcher.
     */
    private final String clientID;

    /**
     * Every remote call holds the read lock, so many calls may run together. The write lock is
     * taken when remote is replaced on bind or unbind. A call therefore never sees remote change
     * between its null check and its use.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Replaced by each accepted connect() and shut down by disconnect(). Null until the first
     * accepted connect().
     */
    private ExecutorService executorService;

    /**
     * Null until the service is bound and again after it is lost.
     */
    private IDeviceManager remote;

    /**
     * Records whether the master-device registration has been sent. It is flipped atomically, so
     * concurrent callers send at most one request each way.
     */
    private AtomicBoolean registeredAsMasterDev = new AtomicBoolean(false);

    private OTAUpdaterFactory otaUpdaterFactory;

    /**
     * While true, which is the default, blocking calls throw NOT_ALLOW_IN_MAIN_THREAD_ERROR on the
     * main thread.
     */
    private AtomicBoolean isCheckMainThread = new AtomicBoolean(true);

    public static final int SDK_VERSION = 85;

    /**
     * IN_DEVICE and OUT_DEVICE are already shifted into bits 4-7 of serviceType (16 = 1 << 4).
     * They are OR-ed with a role and an environment rather than passed alone.
     */
    public static final int IN_DEVICE = 0;

    public static final int OUT_DEVICE = 16;

    public static final int ST_ROLE = 0;

    /**
     * Roles occupy bits 8-11 of serviceType: 256 = 1 << 8 and 512 = 2 << 8.
     */
    public static final int ODYSSEY_ROLE = 256;

    public static final int DMKIT_ROLE = 512;

    /**
     * Environment values 1 to 6 stay below 16, so they never spill into the device-type bits.
     */
    public static final int RELEASE_ENV = 1;

    public static final int PRE_ENV = 2;

    public static final int TEST_ENV = 3;

    public static final int DEBUG_ENV = 4;

    public static final int HCSL_ENV = 5;

    public static final int LOCAL_ENV = 6;


    /**
     * Operator that fetches only the named properties. The single-service getProperty overloads
     * always use it.
     */
    public static final int GET_PROPERTIES = 0;

    /**
     * get all reported properties
     */
    public static final int GET_ALL_REPORTED_PROPERTIES = 1;

    /**
     * cloud refresh to update
     */
    public static final int FULL_CLOUD_REFRESH = 0;

    /**
     * only get define device cloud refresh
     */
    public static final int DEFINE_DEVICE_CLOUD_REFRESH = 1;

    /**
     * only get define device third cloud refresh
     */
    public static final int DEFINE_DEVICE_THIRD_CLOUD_REFRESH = 2;


    /**
     * HA release environment
     */
    public static final int HA_RELEASE_URL = 1;

    /**
     * HA pre release environment
     */
    public static final int HA_PRE_RELEASE_URL = 2;

    /**
     * HA test environment
     */
    public static final int HA_TEST_URL = 3;

    public interface RefreshCallback {
        void onRefreshSuccess(List<String> nodeIdList);

        void onRefreshFailed(int errorCode);
    }

    public interface DeleteCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    /**
     * Both methods are posted on the manager's executor, not run on the binder thread.
     */
    public interface ServiceConnectCallback {
        void onConnect();

        void onDisconnect();
    }

    /**
     * Handed to the watcher on every bind and cleared on unbind and disconnect.
     */
    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface AccountCallback {
        void onATExpired();
    }

    /**
     * Instantiates a new Device manager.
     *
     * @param context     the application context
     * @param serviceType the service type, such as DeviceManager.IN_DEVICE etc.
     */
    public DeviceManager(Context context, int serviceType) {
        this(context, serviceType, "");
    }

    /**
     * Instantiates a new Device manager.
     *
     * @param context     the application context
     * @param serviceType the service type, such as DeviceManager.IN_DEVICE etc.
     * @param countryCode the latest Country Code(such as CN).
     */
    public DeviceManager(Context context, int serviceType, String countryCode) {
        DMLog.i(TAG, "set flags:" + serviceType + ", countryCode: " + countryCode);
        clientID = UUID.randomUUID().toString();
        otaUpdaterFactory = new OTAUpdaterFactory();
        this.context = context;
        // serviceType packs fields by nibble. Bits 4-7 hold the device type and bits 8-11 the
        // role. The environment constants 1 to 6 fit in bits 0-3, which are not read here and
        // reach the connection inside the whole value. For example, OUT_DEVICE | DMKIT_ROLE |
        // TEST_ENV = 16 + 512 + 3 = 531, and (531 >> 4) & 15 = 1, so the device type is not
        // IN_DEVICE.
        int deviceType = (serviceType >> 4) & 15;
        // Only a device-type field of 0 counts as in-device. Any other nibble, including the 1
        // that OUT_DEVICE produces, selects the other package.
        boolean isInDevice = (deviceType == IN_DEVICE);
        String packageName = IConnectBindUtils.getPackageName(context, isInDevice);
        // The role comes from bits 8-11. ODYSSEY_ROLE gives 1, DMKIT_ROLE gives 2, and ST_ROLE or
        // a bare environment value gives 0. With 531 from above, (531 >> 8) & 15 = 2.
        int role = (serviceType >> 8) & 15;
        connection = new RemoteServiceConnection(
                context, packageName, DEVICE_MANAGER_SERVICE, serviceType, countryCode);
        watcher = new DeviceWatcher(clientID, role);
    }

    /**
     * Instantiates a new Device manager.
     *
     * @param context the application context
     */
    public DeviceManager(Context context) {
        // RELEASE_ENV alone has zero device-type and role fields, so this instance is in-device
        // with ST_ROLE.
        this(context, RELEASE_ENV);
    }

    /**
     * Init a connection
     * <p>
     *     Before using the function in this class, you must either call the function or call
     *     connect(ServiceConnectCallback callback), otherwise the function in this class will be
     *     disabled and a DeviceException with error code {@code ErrorCode.SERVICE_NOT_CONNECT}
     *     will be thrown
     * </p>
     *
     * @return True means connect success, False means connect failed.
     */
    public boolean connect() {
        return connect("");
    }

    /**
     * Init a connection with countryCode, using a callback that only logs the connection state
     *
     * @param countryCode the lastest CountryCode,such as CN
     */
    public boolean connect(String countryCode) {
        // This overload supplies a callback that only logs and a no-op ready callback.
        return connect(new ServiceConnectCallback() {
            @Override
            public void onConnect() {
                DMLog.i(TAG, "connect successfully.");
            }

            @Override
            public void onDisconnect() {
                DMLog.i(TAG, "disconnect.");
            }
        }, () -> { }, countryCode);
    }

    /**
     * Init a connection
     *
     * @param callback the state callback for device manager
     */
    public boolean connect(ServiceConnectCallback callback) {
        return connect(callback, "");
    }

    /**
     * Init a connection with lastest CountryCode
     *
     * @param callback the state callback for device manager
     * @param countryCode the lastest CountryCode,such as CN
     */
    public boolean connect(ServiceConnectCallback callback, String countryCode) {
        return connect(callback, () -> { }, countryCode);
    }

    /**
     * Init a connection
     *
     * @param callback the state callback for device manager
     * @param readyCallback the ready callback to tell all device infos are ready.
     */
    public boolean connect(
            ServiceConnectCallback callback, ServiceReadyCallback readyCallback) {
        return connect(callback, readyCallback, "");
    }

    /**
     * Init a connection with countryCode
     *
     * @param callback the state callback for device manager
     * @param readyCallback the ready callback to tell all device infos are ready.
     * @param countryCode the lastest CountryCode,such as CN
     */
    public boolean connect(ServiceConnectCallback callback,
                           ServiceReadyCallback readyCallback, String countryCode) {
        // A locked user is rejected before any executor is created. disconnect() copes with the
        // executor then being null.
        if (!UserUtils.isUserUnlocked(context)) {
            DMLog.w(TAG, "user not unlock. this connection will be rejected");
            return false;
        }

        // A new pool is created on every connect and is shut down only by disconnect(). The
        // delete, refresh and account callback wrappers post onto this same executor.
        executorService = Executors.newCachedThreadPool();
        return connection.open(
                new RemoteServiceConnection.Listener() {
                    @Override
                    public void onEstablished(IBinder binder) {
                        // A null binder leaves remote unset and delivers no onConnect, so callers
                        // keep getting SERVICE_NOT_CONNECT.
                        if (binder == null) {
                            DMLog.e(TAG, "binder is null in onEstablished");
                            return;
                        }
                        // The remote, the ready callback, the executor and the watcher start are
                        // set as one step under the write lock. A read-locked call sees all of
                        // them or none.
                        runWithWriteLock(
                                () -> {
                                    remote = IDeviceManager.Stub.asInterface(binder);
                                    watcher.setServiceReadyCallback(readyCallback);
                                    watcher.setExecutorService(executorService);
                                    watcher.start(remote);
                                });
                        // Callbacks run on the executor, not on the binder thread. Once
                        // disconnect() has shut the executor down, nothing is posted, because
                        // execute() on a shut-down executor is rejected.
                        if (callback != null && !executorService.isShutdown()) {
                            try {
                                executorService.execute(callback::onConnect);
                            } catch (RejectedExecutionException rejectedException) {
                                DMLog.w(TAG, "executor is shut down, onConnect not posted");
                            }
                        }
                    }

                    @Override
                    public void onDestroyed() {
                        watcher.setServiceReadyCallback(null);
                        // Every later call fails with SERVICE_NOT_CONNECT until the service is
                        // bound again.
                        runWithWriteLock(() -> remote = null);
                        if (callback != null && !executorService.isShutdown()) {
                            try {
                                executorService.execute(callback::onDisconnect);
                            } catch (RejectedExecutionException rejectedException) {
                                DMLog.w(TAG, "executor is shut down, onDisconnect not posted");
                            }
                        }
                    }
                },
                countryCode);
    }

    /**
     * Destroy the connection
     *
     * @return True means disconnect success, False means disconnect failed.
     */
    public boolean disconnect() {
        DMLog.i(TAG, "begin to disconnect device manager.");
        try {
            watcher.setServiceReadyCallback(null);
            // Teardown errors are logged and swallowed, so the connection is still closed and the
            // executor still shut down. This method always returns true.
            runWithReadLock(
                    () -> {
                        watcher.setExecutorService(null);
                        watcher.stop(remote);
                        otaUpdaterFactory.clearOtaUpdaters();
                    });
        } catch (DeviceException deviceException) {
            DMLog.w(TAG, "disconnect:catch a device exception:" + deviceException.getMessage());
        }

        connection.close();
        runWithWriteLock(() -> remote = null);
        // Null when connect() was never called or was rejected because the user was locked.
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return true;
        }

        executorService.shutdown();
        return true;
    }

    /**
     * Remove the device
     *
     * @param deviceId the deviceId of the device.
     * @param nodeId node.
     * @param callback The callback notify the result of the operation.
     */
    public void disassociateDevice(
            String deviceId, String nodeId, DeleteCallback callback) throws DeviceException {
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    // Both ids are required. The single device id is wrapped in a one-element
                    // list.
                    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(nodeId)) {
                        throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "param invalid");
                    }
                    remote.deleteDevice(
                            new DeviceDeleteRequest(
                                    nodeId,
                                    Collections.singletonList(deviceId),
                                    new DeleteCallbackImpl(callback, executorService)));
                });
    }

    /**
     * Remove the devices
     *
     * @param deviceIdList the deviceId list of the device.
     * @param callback The callback notify the result of the operation.
     */
    public void disassociateDevice(
            List<String> deviceIdList, DeleteCallback callback) throws DeviceException {
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    if (deviceIdList == null || deviceIdList.isEmpty()) {
                        // An empty list is rejected. An empty node id is sent with the list,
                        // whereas the single-device overload requires one.
                        throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "param invalid");
                    }
                    remote.deleteDevice(
                            new DeviceDeleteRequest(
                                    "", deviceIdList, new DeleteCallbackImpl(callback, executorService)));
                });
    }

    /**
     * Check whether it has connected to the device manager server
     *
     * @return True means connect, False means disconnect.
     */
    public boolean hasConnected() {
        Boolean res;
        try {
            // Never throws. A DeviceException is logged and reported as not connected.
            res = runWithReadLock(() -> (remote != null));
        } catch (DeviceException deviceException) {
            DMLog.i(TAG, "hasConnected: device exception:" + deviceException.getMessage());
            res = null;
        }
        return res != null && res;
    }

    /**
     * Check whether the device manager service is available or not.
     *
     * @return true if the service is available, otherwise false.
     */
    public boolean checkServiceUsable() throws DeviceException {
        Boolean res =
                runWithReadLock(
                        () -> {
                            if (remote == null) {
                                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                            }
                            Bundle params = new Bundle();
                            // The key's presence marks the request type. The answer is read back
                            // from the same key in the same Bundle, and a reply that omits it
                            // reads as false.
                            params.putBoolean("checkServiceUsableKey", false);
                            remote.getSimpleData(params);
                            return params.getBoolean("checkServiceUsableKey");
                        });
        // A null result counts as not usable.
        return res != null && res;
    }

    /**
     * Checks the cloud link status of the device. Such as: Whether the cloud is logged in.
     *
     * @return ErrCode about cloudLinkStatus
     * @throws DeviceException The errorCode of DeviceException.
     */
    protected ErrorCode checkCloudLinkStatus(String nodeId) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle sendBundle = new Bundle();
                    Bundle retBundle = new Bundle();
                    // The node id travels in a nested Bundle under the key that also carries the
                    // reply. No reply Bundle gives FAIL, and a reply without cloudLinkStatusKey
                    // maps FAIL's own code back to FAIL.
                    retBundle.putString("nodeId", nodeId);
                    sendBundle.putBundle("checkCloudLinkStatusKey", retBundle);
                    remote.getSimpleData(sendBundle);
                    Bundle retData = sendBundle.getBundle("checkCloudLinkStatusKey");
                    if (retData == null) {
                        DMLog.i(TAG, "checkCloudLinkStatus: retData is null");
                        return ErrorCode.FAIL;
                    }
                    int errCode =
                            retData.getInt("cloudLinkStatusKey", ErrorCode.FAIL.getErrorCode());
                    return ErrorCode.getStatus(errCode);
                });
    }

    /**
     * Sets the MainThread check status of the device.
     *
     * @param newStatus whether to perform the MainThread check.
     */
    public void setMainThreadCheckStatus(boolean newStatus) {
        isCheckMainThread.set(newStatus);
        DMLog.i(TAG, "MainThreadCheckStatus Changed to " + newStatus);
    }

    /**
     * Query product model information by product id {@link ProductModel}
     *
     * @param productId the id of product
     * @return the product information
     * @throws DeviceException The errorCode of DeviceException.
     */
    public ProductModel getProductModel(String productId) throws DeviceException {
        if (!DataValidUtils.isProdIdValid(productId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "productId invalid");
        }

        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    // Only the product id is passed. getDeviceProductModel passes only the device
                    // id in the other slot.
                    return remote.getDeviceProductModel(productId, null);
                });
    }

    /**
     * Query product information by device id {@link ProductModel}
     *
     * @param deviceId the id of device
     * @return the product information
     * @throws DeviceException The errorCode of DeviceException.
     */
    public ProductModel getDeviceProductModel(String deviceId) throws DeviceException {
        if (isCheckMainThread.get() && Utils.isMainThread()) {
            throw new DeviceException(
                    ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        if (!DataValidUtils.isDevIdValid(deviceId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "devId invalid");
        }

        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    return remote.getDeviceProductModel(null, deviceId);
                });
    }

    /**
     * Get all devices
     *
     * @return all devices
     * @throws DeviceException The errorCode of DeviceException.
     */
    public List<Device> getDevices() throws DeviceException {
        return getDevices(null);
    }

    /**
     * Get devices by filter {@link DeviceFilter}
     *
     * @param filter the filter of condition
     * @return the devices that matched the condition
     * @throws DeviceException The errorCode of DeviceException.
     */
    public List<Device> getDevices(DeviceFilter filter) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    List<Device> deviceList =
                            remote.getDevice(new DeviceGetRequest(filter, context.getPackageName(), clientID));
                    if (deviceList != null) {
                        // Each non-null device gets a back-reference to this manager. Null entries
                        // stay in the list, and a null list is returned as it is.
                        deviceList.stream()
                                .filter(Objects::nonNull)
                                .forEach((Device device) -> device.manager = DeviceManager.this);
                    }
                    return deviceList;
                });
    }

    /**
     * Get the target device that you specified
     *
     * @param deviceId the id of device
     * @return the device specified by device id
     * @throws DeviceException The errorCode of DeviceException.
     */
    public Device getDevice(String deviceId) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        List<Device> deviceList = getDevices(new DeviceFilter.Builder().singleDev(deviceId).build());
        // Only the first element is used. An empty or null list gives null.
        return (deviceList == null || deviceList.isEmpty()) ? null : deviceList.get(0);
    }

    /**
     * Get the target device that you specified
     *
     * @param udid the udid of the device
     * @return the device specified by udid
     * @throws DeviceException The errorCode of DeviceException.
     */
    public Device getDeviceByUdid(String udid) throws DeviceException {
        // The udid is checked with the same rule as a device id.
        if (!DataValidUtils.isDevIdValid(udid)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle searchCondition = new Bundle();
                    // The reply carries a Device parcelable, which the Bundle can unmarshal only
                    // with this class loader set.
                    searchCondition.setClassLoader(getClass().getClassLoader());
                    searchCondition.putString("getDeviceByUdidKey", udid);
                    remote.getSimpleData(searchCondition);
                    Device device = searchCondition.getParcelable("getDeviceByUdidValue");
                    if (device != null) {
                        device.manager = DeviceManager.this;
                    }
                    return device;
                });
    }

    /**
     * Get the online devices
     *
     * @return all online devices
     * @throws DeviceException The errorCode of DeviceException.
     */
    public List<Device> getOnlineDevices() throws DeviceException {
        List<Device> devices = getDevices();
        if (devices != null) {
            // Null entries and devices that are not Online are dropped. A null list from the
            // service becomes an empty list, never null.
            return devices.stream()
                    .filter(device -> ((device != null) && (device.getOnlineStatus() == OnlineStatus.Online)))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Set the property of the specified device.
     *
     * @param nodeId     nodeId of device.
     * @param serviceId  serviceId of device.
     * @param properties data to be set.
     * @throws DeviceException The errorCode of DeviceException.
     */
    void setDeviceProperty(String nodeId, String serviceId, Property properties)
            throws DeviceException {
        if (TextUtils.isEmpty(nodeId)
                || TextUtils.isEmpty(serviceId)
                || properties == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        setDeviceProperty(
                new DeviceUpdateRequest.Builder(nodeId, context.getPackageName())
                        .setProperty(serviceId, properties)
                        .build());
    }

    /**
     * Set the property of the specified device.
     *
     * @param nodeId            nodeId of device.
     * @param serviceId         serviceId of device.
     * @param propertyList data to be set.
     * @throws DeviceException The errorCode of DeviceException.
     */
    void setDeviceProperties(String nodeId, String serviceId, List<Property> propertyList)
            throws DeviceException {
        if (TextUtils.isEmpty(nodeId)
                || TextUtils.isEmpty(serviceId)
                || propertyList == null
                || propertyList.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        setDeviceProperty(
                new DeviceUpdateRequest.Builder(nodeId, context.getPackageName())
                        .setProperty(serviceId, propertyList)
                        .build());
    }

    /**
     * Set the property of the specified device.
     *
     * @param nodeId     nodeId of device.
     * @param propertyListMap data to be set.
     * @throws DeviceException The errorCode of DeviceException.
     */
    void setDeviceProperties(String nodeId, Map<String, List<Property>> propertyListMap)
            throws DeviceException {
        if (TextUtils.isEmpty(nodeId)
                || propertyListMap == null
                || propertyListMap.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        setDeviceProperty(
                new DeviceUpdateRequest.Builder(nodeId, context.getPackageName())
                        .setProperty(propertyListMap)
                        .build());
    }

    private void setDeviceProperty(DeviceUpdateRequest request) throws DeviceException {
        // The main-thread check comes before the lock, so a rejected call never waits on a bind or
        // unbind in progress.
        if (isCheckMainThread.get() && Utils.isMainThread()) {
            throw new DeviceException(
                    ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        runWithReadLock(
                () -> {
                    try {
                        if (remote == null) {
                            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                        }

                        if (request == null) {
                            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
                        }
                        remote.updateDevice(request);

                        // Failure comes back in the request after updateDevice returns, not as an
                        // exception. A null error code is treated as success.
                        ErrorCode errorCode = request.getErrorCode();
                        if (errorCode != null && errorCode != ErrorCode.SUCCESS) {
                            DMLog.e(TAG, "setDeviceProperty failed.");
                            throw new DeviceException(errorCode, errorCode.getErrorMsg());
                        }
                        DMLog.i(TAG, "setDeviceProperty succeed.");
                    } catch (RemoteException e) {
                        DMLog.e(TAG, "setDeviceProperty, error: " + e.getLocalizedMessage());
                        throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
                    }
                });
    }

    /**
     * Do the action in the specified device.
     *
     * @param nodeId    nodeId of device.
     * @param serviceId serviceId of device.
     * @param action    the data to be sent.
     * @return the result of the action.
     * @throws DeviceException The errorCode of DeviceException.
     */
    Action doDeviceAction(String nodeId, String serviceId, Action action) throws DeviceException {
        if (TextUtils.isEmpty(nodeId)
                || TextUtils.isEmpty(serviceId)
                || action == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        Map<String, List<Action>> resultMap =
                doDeviceAction(
                        new DeviceControlRequest.Builder(nodeId, context.getPackageName())
                                .setAction(serviceId, action)
                                .build());
        // Only the first returned action for serviceId is used. The result is null when the map,
        // its entry or the list is empty.
        Action resAction = null;
        if (resultMap != null && !resultMap.isEmpty()) {
            List<Action> actionList = resultMap.get(serviceId);
            if (actionList != null && !actionList.isEmpty()) {
                resAction = actionList.get(0);
            }
        }
        return resAction;
    }

    /**
     * Do the action in the specified device.
     *
     * @param nodeId       nodeId of device.
     * @param serviceId    serviceId of device.
     * @param actionList the data to be sent.
     * @return the result of the action in the specified device.
     * @throws DeviceException The errorCode of DeviceException.
     */
    List<Action> doDeviceActions(String nodeId, String serviceId, List<Action> actionList)
            throws DeviceException {
        if (TextUtils.isEmpty(nodeId)
                || TextUtils.isEmpty(serviceId)
                || actionList == null
                || actionList.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        Map<String, List<Action>> resultMap =
                doDeviceAction(
                        new DeviceControlRequest.Builder(nodeId, context.getPackageName())
                                .setAction(serviceId, actionList)
                                .build());
        // A null or empty result map gives an empty list. A non-empty map without serviceId gives
        // null.
        if (resultMap != null && !resultMap.isEmpty()) {
            return resultMap.get(serviceId);
        }
        return Collections.emptyList();
    }

    /**
     * Do the action in the specified device.
     *
     * @param nodeId       nodeId of device.
     * @param actionListMap the data to be sent.
     * @return the result of the action in the specified device.
     * @throws DeviceException The errorCode of DeviceException.
     */
    Map<String, List<Action>> doDeviceActions(String nodeId,
                                              Map<String, List<Action>> actionListMap) throws DeviceException {
        if (TextUtils.isEmpty(nodeId)
                || actionListMap == null
                || actionListMap.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        return doDeviceAction(
                new DeviceControlRequest.Builder(nodeId, context.getPackageName())
                        .setAction(actionListMap)
                        .build());
    }

    private Map<String, List<Action>> doDeviceAction(DeviceControlRequest request)
            throws DeviceException {
        if (isCheckMainThread.get() && Utils.isMainThread()) {
            throw new DeviceException(
                    ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }

                    if (request == null) {
                        throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
                    }
                    remote.controlDevice(request);
                    // Results are read back from the request object after controlDevice returns.
                    return request.getActionMap();
                });
    }

    /**
     * Validates the product model observer; no registration is performed.
     *
     * @param observer the observer object
     * @throws DeviceException if the observer is null
     */
    public void registerProductModelObserver(ProductModelObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }
    }

    /**
     * Validates the product model observer; no unregistration is performed.
     *
     * @param observer the observer object
     * @throws DeviceException if the observer is null
     */
    public void unregisterProductModelObserver(ProductModelObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }
    }

    /**
     * Register the observer to watch the device change
     *
     * @param observer the observer object
     * @throws DeviceException if the observer is null
     */
    public void registerDeviceObserver(DeviceObserver observer) throws DeviceException {
        if ((observer == null)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.registerDeviceObserver(observer);
    }

    /**
     * Unregister the observer that watch device change
     *
     * @param observer the observer object
     * @throws DeviceException if the observer is null
     */
    public void unregisterDeviceObserver(DeviceObserver observer) throws DeviceException {
        if ((observer == null)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.unregisterDeviceObserver(observer);
    }

    /**
     * Register the observer to watch the service status change of one service on one device
     *
     * @param deviceId the id of device
     * @param mserviceId the id of service
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void registerDeviceServiceObserver(String deviceId, String mserviceId, DeviceServiceObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || TextUtils.isEmpty(mserviceId)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.registerDeviceServiceObserver(deviceId, mserviceId, observer);
    }

    /**
     * Unregister the observer that watch the service status change of one service on one device
     *
     * @param deviceId the id of device
     * @param serviceId the id of service
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void unregisterDeviceServiceObserver(String deviceId, String serviceId, DeviceServiceObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || TextUtils.isEmpty(serviceId)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.unregisterDeviceServiceObserver(deviceId, serviceId, observer);
    }

    /**
     * Register the observer to watch the property change of one service on one device
     *
     * @param deviceId the id of device
     * @param serviceId the id of service
     * @param propertyName the name of property
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void registerDevicePropertyObserver(String deviceId, String serviceId, String propertyName, DevicePropertyObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || TextUtils.isEmpty(serviceId)
                || TextUtils.isEmpty(propertyName)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.registerDevicePropertyObserver(deviceId, serviceId, propertyName, observer);
    }

    /**
     * Unregister the observer that watch the property change of one service on one device
     *
     * @param deviceId the id of device
     * @param serviceId the id of service
     * @param propertyName the name of property
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void unregisterDevicePropertyObserver(String deviceId, String serviceId, String propertyName, DevicePropertyObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || TextUtils.isEmpty(serviceId)
                || TextUtils.isEmpty(propertyName)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.unregisterDevicePropertyObserver(deviceId, serviceId, propertyName, observer);
    }

    /**
     * Register the observer to watch the device profile change
     *
     * @param deviceId the id of device
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void registerDeviceProfileObserver(String deviceId, DeviceProfileObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.registerDeviceProfileObserver(deviceId, observer);
    }

    /**
     * Unregister the observer that watch device profile change
     *
     * @param deviceId the id of device
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void unregisterDeviceProfileObserver(String deviceId, DeviceProfileObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.unregisterDeviceProfileObserver(deviceId, observer);
    }

    /**
     * Register the observer to watch the device online state change
     *
     * @param deviceId the id of device
     * @param observer the observer object
     * @param type   the CloudStatus or SoftBusStatus
     * @throws DeviceException if an argument is invalid
     */
    void registerDeviceOnlineStatusObserver(String deviceId, DeviceOnlineStatusObserver observer,
            OnlineStatusChangeInfo.NotificationMatchType type) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.registerDeviceOnlineStatusObserver(deviceId, observer, type);
    }

    /**
     * Unregister the observer that watch device online state change
     *
     * @param deviceId the id of device
     * @param observer the observer object
     * @throws DeviceException if an argument is invalid
     */
    void unregisterDeviceOnlineStatusObserver(String deviceId, DeviceOnlineStatusObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId)
                || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        watcher.unregisterDeviceOnlineStatusObserver(deviceId, observer);
    }

    /**
     * Get the name of the specified device.
     *
     * @param nodeId nodeId of device.
     * @return the name of device.
     */
    String getDeviceName(String nodeId) {
        DMLog.i(TAG, "getDeviceName: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
        try {
            // Reads devName from the deviceInfo service. Any failure yields an empty string,
            // including a value rejected by isStringPropertyValid, so this never throws
            // DeviceException.
            Property devNameProperty = getProperty(nodeId, "deviceInfo", "devName");
            if (!DataValidUtils.isStringPropertyValid(devNameProperty)) {
                DMLog.e(TAG, "getDeviceName: invalid device name property");
                return "";
            }
            return (String) devNameProperty.getPropertyValue();
        } catch (DeviceException deviceException) {
            DMLog.e(TAG, "getDeviceName: catch exception: " + deviceException.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Get the property of the specified device.
     *
     * @param nodeId     nodeId of device.
     * @param serviceId  serviceId of device.
     * @param propertyId the name of the property.
     * @return the property of the specified device.
     * @throws DeviceException The errorCode of DeviceException.
     */
    Property getProperty(String nodeId, String serviceId, String propertyId)
            throws DeviceException {
        List<Property> propertyList =
                getProperty(nodeId, serviceId, Collections.singletonList(propertyId));
        // Null when the service returned no list or an empty one; otherwise the first property.
        return (propertyList == null || propertyList.isEmpty()) ? null : propertyList.get(0);
    }

    /**
     * Get the property of the specified device.
     *
     * @param nodeId           nodeId of device.
     * @param serviceId        serviceId of device.
     * @param propertyIdList the name list of the property id.
     * @return the property list of the specified device.
     * @throws DeviceException The errorCode of DeviceException.
     */
    List<Property> getProperty(String nodeId, String serviceId, List<String> propertyIdList)
            throws DeviceException {
        Map<String, List<String>> serviceIdToPropertyIdList = new HashMap<>();
        serviceIdToPropertyIdList.put(serviceId, propertyIdList);
        // The result map is keyed by serviceId, so a service absent from the reply yields null.
        return getProperty(nodeId, serviceIdToPropertyIdList, GET_PROPERTIES).get(serviceId);
    }

    /**
     * Get the property of the specified device.
     *
     * @param nodeId                  nodeId of device.
     * @param serviceIdToPropertyIdList the info of query.
     * @return result, Map<serviceId, List<Property>>, the key is the serviceId
     * the Property value is property information.
     * @throws DeviceException The errorCode of DeviceException.
     */
    Map<String, List<Property>> getProperty(String nodeId, Map<String, List<String>> serviceIdToPropertyIdList,
                                            int operator)
            throws DeviceException {
        PropertyGetRequest mgetRequest = new PropertyGetRequest(nodeId);
        mgetRequest.setRequestParams(serviceIdToPropertyIdList);
        mgetRequest.setCallingPkgName(context.getPackageName());
        // operator is GET_PROPERTIES or GET_ALL_REPORTED_PROPERTIES. The single-service overloads
        // always pass GET_PROPERTIES.
        mgetRequest.setOperator(operator);
        return getDeviceProperty(mgetRequest);
    }

    /**
     * Get the property of the specified device.
     *
     * @param request all info of mget query request
     * @return result, Map<serviceId, List<Property>>, the key is the serviceId
     * the Property value is property information.
     */
    private Map<String, List<Property>> getDeviceProperty(PropertyGetRequest request)
            throws DeviceException {
        if (isCheckMainThread.get() && Utils.isMainThread()) {
            throw new DeviceException(
                    ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        // The lambda cannot assign a local, so the result is carried out through this reference,
        // which starts as an empty map.
        AtomicReference<Map<String, List<Property>>> resultAtomic =
                new AtomicReference<>(Collections.emptyMap());
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    if (request == null) {
                        throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
                    }
                    remote.getProperties(request);
                    resultAtomic.set(request.getServiceIdToProperties());
                });
        return resultAtomic.get();
    }

    /**
     * Get the event of the specified device service.
     *
     * @param nodeId      nodeId of device.
     * @param serviceId   serviceId of device.
     * @param eventTypeId the name of the event.
     * @return the event of the specified device service.
     * @throws DeviceException The errorCode of DeviceException.
     */
    Event getEvent(String nodeId, String serviceId, String eventTypeId)
            throws DeviceException {
        if (!DataValidUtils.isServiceIdValid(serviceId)) {
            DMLog.e(TAG, "getEvent, invalid argument.");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        List<Event> eventList =
                getEvent(
                        nodeId,
                        serviceId,
                        Collections.singletonList(eventTypeId));
        // Null when no event came back; otherwise the first event.
        return (eventList == null || eventList.size() <= 0) ? null : eventList.get(0);
    }

    /**
     * Get the event of the specified device service.
     *
     * @param nodeId          nodeId of device.
     * @param serviceId       serviceId of device.
     * @param eventIdTypeList the name of the event.
     * @return the event of the specified device service.
     * @throws DeviceException The errorCode of DeviceException.
     */
    List<Event> getEvent(
            String nodeId, String serviceId, List<String> eventIdTypeList)
            throws DeviceException {
        if (!DataValidUtils.isServiceIdValid(serviceId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        Map<String, List<String>> serviceIdEventIdTypeListMap =
                new HashMap<String, List<String>>();
        serviceIdEventIdTypeListMap.put(serviceId, eventIdTypeList);
        // The reply map is keyed by serviceId, and a service absent from it yields null.
        return getEvent(nodeId, serviceIdEventIdTypeListMap).get(serviceId);
    }

    /**
     * Get the event of the specified device.
     *
     * @param nodeId                       nodeId of device.
     * @param serviceIdEventIdTypeListMap the info of query.
     * @return the result of the query.
     * @throws DeviceException The errorCode of DeviceException.
     */
    Map<String, List<Event>> getEvent(
            String nodeId, Map<String, List<String>> serviceIdEventIdTypeListMap)
            throws DeviceException {
        EventGetRequest eventGetRequest = new EventGetRequest(nodeId);
        eventGetRequest.setServiceIdEventIdsMap(serviceIdEventIdTypeListMap);
        return getDeviceEvent(eventGetRequest);
    }

    /**
     * Get the event of the specified device.
     *
     * @param request all info of event query request
     * @return the result of the query.
     * @throws DeviceException The errorCode of DeviceException.
     */
    private Map<String, List<Event>> getDeviceEvent(EventGetRequest request) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    remote.getEvents(request);
                    // A null event map from the service becomes an empty map, so callers can call
                    // get() on the result.
                    if (request.getServiceIdEventsMap() == null) {
                        DMLog.e(TAG, "result is null.");
                        return Collections.emptyMap();
                    }
                    return request.getServiceIdEventsMap();
                });
    }

    /**
     * get push token to verify the device
     *
     * @return push token
     * @throws DeviceException device exception
     */
    public String getPushToken() throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle inputBundle = new Bundle();
                    // The token is read back from the same key in the same Bundle after the call.
                    inputBundle.putString("getPushTokenKey", "");
                    remote.getSimpleData(inputBundle);
                    return inputBundle.getString("getPushTokenKey");
                });
    }

    /**
     * @deprecated Use new {@link #setAccountInfo(String, AccountCallback)} instead.
     * perform account authentication
     * @throws DeviceException device exception
     */
    @Deprecated
    public void setAccountInfo(String accountToken) throws DeviceException {
        setAccountInfo(accountToken, null);
    }

    /**
     * Perform account authentication.
     * @throws DeviceException device exception
     */
    public void setAccountInfo(String accountToken, AccountCallback accountCallback)
            throws DeviceException {
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle inputBundle = new Bundle();
                    inputBundle.putString("setAccountInfoKey", accountToken);
                    // The callback binder is attached only when a callback is given. Its events
                    // are posted on executorService.
                    if (null != accountCallback) {
                        inputBundle.putBinder("setAccountCallback", new AccountCallbackImpl(accountCallback,
                                executorService));
                    }
                    remote.setSimpleData(inputBundle);
                });
    }

    /**
     * Sends the flag and haType together in one Bundle; nothing is read back.
     */
    public void setHAStatus(boolean openFlag, int haType) throws DeviceException {
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle inputBundle = new Bundle();
                    inputBundle.putBoolean("setHAStatusKey", openFlag);
                    inputBundle.putInt("setHAURLKey", haType);
                    remote.setSimpleData(inputBundle);
                });
    }

    /**
     * Refresh all devices.
     *
     * @throws DeviceException The errorCode of DeviceException.
     */
    public void refreshDevices(int operator) throws DeviceException {
        // The all-devices form passes an empty node id, which is forwarded unchanged to the
        // request.
        refreshDevice(operator, "", null);
    }

    /**
     * Refresh all devices.
     *
     * @param refreshCallback the refresh callback, it will be triggered when the refresh interface complete.
     * @throws DeviceException The errorCode of DeviceException.
     */
    public void refreshDevices(int operator, RefreshCallback refreshCallback) throws DeviceException {
        refreshDevice(operator, "", refreshCallback);
    }

    /**
     * Refresh device
     *
     * @param nodeId nodeId
     * @throws DeviceException exception
     */
    public void refreshDevice(int operator, String nodeId, RefreshCallback refreshCallback) throws DeviceException {
        if (isCheckMainThread.get() && Utils.isMainThread()) {
            throw new DeviceException(
                    ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }

        runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    // Negative operators are rejected. The refresh operator constants
                    // FULL_CLOUD_REFRESH, DEFINE_DEVICE_CLOUD_REFRESH and
                    // DEFINE_DEVICE_THIRD_CLOUD_REFRESH are 0 to 2.
                    if (operator >= 0) {
                        DeviceRefreshRequest deviceRefreshRequest = new DeviceRefreshRequest(operator);
                        deviceRefreshRequest.setNodeId(nodeId);
                        deviceRefreshRequest.setCallback(
                                new DeviceRefreshCallbackImpl(refreshCallback, executorService));
                        remote.refreshDevice(deviceRefreshRequest);
                    } else {
                        throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "operator is invalid.");
                    }
                });
    }

    /**
     * Get the local device.
     *
     * @return the local device.
     * @throws DeviceException The errorCode of DeviceException.
     */
    public Device getLocalDevice() throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Device localDev = remote.getLocalDevice();
                    if (localDev != null) {
                        localDev.manager = DeviceManager.this;
                    }
                    return localDev;
                });
    }

    /**
     * Register the current device as master device.
     *
     * @throws DeviceException The errorCode of DeviceException.
     */
    public void selfRegisterAsMasterDev() throws DeviceException {
        DMLog.i(TAG, "selfRegisterAsMasterDev");
        // getAndSet makes the call idempotent. Only the caller that flips the flag from false to
        // true sends the request; the rest return at once.
        if (registeredAsMasterDev.getAndSet(true)) {
            DMLog.i(TAG, "already registered as master dev, return directly");
            return;
        }
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        // With no service bound, the flag is put back so a call made after
                        // connecting can still register.
                        registeredAsMasterDev.set(false);
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle bundle = new Bundle();
                    Bundle rgistrationInfo = new Bundle();
                    rgistrationInfo.putBoolean(IS_REGISTER_OR_NOT_KEY, true);
                    bundle.putBundle("masterDevSelfRegisterUnregister", rgistrationInfo);
                    remote.setSimpleData(bundle);
                });
    }

    /**
     * Unregister the current device from master device.
     *
     * @param isHonorIdLogout whether the account has logged out.
     * @throws DeviceException The errorCode of DeviceException.
     */
    public void selfUnregisterFromMasterDev(boolean isHonorIdLogout) throws DeviceException {
        DMLog.i(TAG, "selfUnregisterFromMasterDev");
        // Mirror of selfRegisterAsMasterDev. Only the caller that flips the flag from true to
        // false sends the request.
        if (!registeredAsMasterDev.getAndSet(false)) {
            DMLog.i(TAG, "already unregistered from master dev, return directly");
            return;
        }
        runWithReadLock(
                () -> {
                    if (remote == null) {
                        // The flag is restored when no service is bound, so unregistering can be
                        // retried.
                        registeredAsMasterDev.set(true);
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle bundle = new Bundle();
                    Bundle unregistrationInfo = new Bundle();
                    unregistrationInfo.putBoolean(IS_REGISTER_OR_NOT_KEY, false);
                    unregistrationInfo.putBoolean(IS_HONOR_ID_LOGOUT_KEY, isHonorIdLogout);
                    bundle.putBundle("masterDevSelfRegisterUnregister", unregistrationInfo);
                    remote.setSimpleData(bundle);
                });
    }

    protected Future<Boolean> wakeUpDevice(String nodeId) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    // The future is returned before the wake-up finishes, and the service
                    // completes it through the request.
                    RemoteCallableFuture<Boolean> remoteCallableFuture = new RemoteCallableFuture<>();
                    DMLog.i(TAG, "begin to wake up device.");
                    remote.wakeUpDevice(new DeviceWakeUpRequest(nodeId, remoteCallableFuture));
                    return remoteCallableFuture;
                });
    }

    /**
     * Whether the screen of the device is on
     *
     * @param nodeId node id
     * @return whether the screen is on
     * @throws DeviceException exception
     */
    protected boolean isScreenOn(String nodeId) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle sendBundle = new Bundle();
                    Bundle retBundle = new Bundle();
                    retBundle.putString("nodeId", nodeId);
                    sendBundle.putBundle("getScreenStatusKey", retBundle);
                    remote.getSimpleData(sendBundle);
                    Bundle retData = sendBundle.getBundle("getScreenStatusKey");
                    // No reply Bundle, or one without screenStatus, reads as false.
                    if (retData == null) {
                        DMLog.i(TAG, "isScreenOn: retData is null");
                        return false;
                    }
                    DMLog.i(TAG, "isScreenOn:" + retBundle.hashCode() + " " + retData.hashCode());

                    return retData.getBoolean("screenStatus");
                });
    }

    /**
     * Lets remote-call lambdas throw RemoteException and DeviceException, which the
     * java.util.function types do not allow.
     */
    private interface SupplierWithException<T> {
        T get() throws RemoteException, DeviceException;
    }

    private interface RunnableWithException {
        void run() throws RemoteException, DeviceException;
    }

    /**
     * Shared wrapper for remote calls. RemoteException becomes a DeviceException with
     * REMOTE_EXCEPTION. A DeviceException thrown by the supplier passes through unchanged. The
     * lock is released on every path, and the result is whatever the supplier returns, null
     * included.
     */
    private <T> T runWithReadLock(SupplierWithException<T> supplier) throws DeviceException {
        T result = null;
        rwLock.readLock().lock();
        try {
            result = supplier.get();
        } catch (RemoteException remoteException) {
            DMLog.w(TAG, "catch a remote Exception:" + remoteException.getMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        } finally {
            rwLock.readLock().unlock();
        }

        return result;
    }

    /**
     * Same contract as the supplier form, for calls that return nothing.
     */
    private void runWithReadLock(RunnableWithException runnable) throws DeviceException {
        rwLock.readLock().lock();
        try {
            runnable.run();
        } catch (RemoteException remoteException) {
            DMLog.w(TAG, "catch a remote Exception:" + remoteException.getMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Taken only by the bind and unbind callbacks. It waits until every in-flight read-locked call
     * has left.
     */
    private void runWithWriteLock(Runnable runnable) {
        rwLock.writeLock().lock();
        try {
            runnable.run();
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 获取设备的OTA升级功能管理类
     * <p>
     * 注意，设备为空或其nodeId为空时会抛出异常
     *
     * @param device            待升级的设备实例
     * @return                  OTA升级操作类的实例
     * @throws DeviceException  错误处理
     */
    public OTAUpdater getOtaUpdater(Device device) throws DeviceException {
        // The check also rejects a device without a node id, because the updater is obtained by
        // node id.
        if (device == null || TextUtils.isEmpty(device.getNodeId()) || watcher == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        // The factory's updaters are cleared in disconnect().
        return otaUpdaterFactory.getOtaUpdater(device.getNodeId(), watcher, this);
    }

    void doOtaControl(OtaControlRequest request) throws DeviceException {
        if (isCheckMainThread.get() && Utils.isMainThread()) {
            throw new DeviceException(
                    ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        runWithReadLock(
                () -> {
                    try {
                        if (remote == null) {
                            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                        }

                        if (request == null) {
                            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
                        }
                        // The calling package name is stamped onto the request just before it is
                        // sent.
                        remote.doOtaControl(request.setCallingPkgName(context.getPackageName()));
                    } catch (RemoteException exception) {
                        DMLog.e(TAG, "doOtaControl: remote exception: " + exception.getLocalizedMessage());
                        throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
                    }
                });
    }

    /**
     * 输入nodeId，返回设备的udid
     * @param nodeId id
     * @return udid
     * @throws DeviceException 错误处理
     */
    public String getUdidByNodeId(String nodeId) throws DeviceException {
        if (TextUtils.isEmpty(nodeId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        return runWithReadLock(
                () -> {
                    try {
                        if (remote == null) {
                            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                        }
                        Bundle sendBundle = new Bundle();
                        Bundle retBundle = new Bundle();
                        // Request and reply share the nested Bundle under "getUdid". With no reply, an empty
                        // string is returned.
                        retBundle.putString("nodeId", nodeId);
                        retBundle.putString("udid", nodeId);
                        sendBundle.putBundle("getUdid", retBundle);
                        remote.getSimpleData(sendBundle);
                        Bundle retData = sendBundle.getBundle("getUdid");
                        if (retData == null) {
                            return "";
                        }
                        return retData.getString("udid");
                    } catch (RemoteException exception) {
                        DMLog.e(TAG, "getUdidByNodeId: remote exception: " + exception.getLocalizedMessage());
                        throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
                    }
                });
    }

    String getAccountHash(String nodeId) {
        // An empty node id returns an empty string without any remote call.
        if (TextUtils.isEmpty(nodeId)) {
            DMLog.w(TAG, "isFoldScreen: node id is empty");
            return "";
        }

        Bundle searchCondition = new Bundle();
        searchCondition.putString("getAccountHashKey", nodeId);
        try {
            runWithReadLock(() -> {
                if (remote == null) {
                    throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                }
                remote.getSimpleData(searchCondition);
            });
        } catch (DeviceException e) {
            DMLog.e(TAG, "getAccountHash: remote exception: " + e.getMessage());
        }
        // A DeviceException is logged rather than thrown. The value is then read from the
        // unanswered Bundle, so it is null whenever the service supplied none.
        return searchCondition.getString("getAccountHashValue");
    }

    void registerTripartiteBleDevObserver(String deviceId, TripartiteBleDevObserver observer)
            throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        watcher.registerTripartiteBleDevObserver(deviceId, observer);
    }

    void unregisterTripartiteBleDevObserver(String deviceId, TripartiteBleDevObserver observer)
            throws DeviceException {
        if (!DataValidUtils.isDevIdValid(deviceId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        watcher.unregisterTripartiteBleDevObserver(deviceId, observer);
    }

    boolean createBleConnection(String nodeId, List<Characteristic> characteristics)
            throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    DMLog.i(TAG, "createBleConnection: " + PrivacyPrintUtils.getPriPrint(nodeId));
                    Bundle bundle = new Bundle();
                    Bundle paramBundle = new Bundle();
                    paramBundle.setClassLoader(Characteristic.class.getClassLoader());

                    paramBundle.putString("nodeId", nodeId);
                    // putParcelableArrayList needs an ArrayList, so the list is copied, and
                    // characteristics must not be null.
                    paramBundle.putParcelableArrayList(
                            "characteristics", new ArrayList<>(characteristics));
                    bundle.putBundle("createBleConnection", paramBundle);
                    remote.setSimpleData(bundle);

                    // The result comes back in the outer Bundle, not the nested one, and reads as
                    // false when absent.
                    return bundle.getBoolean("createBleConnectionResult");
                });
    }

    boolean closeBleConnection(String nodeId) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    DMLog.i(TAG, "closeBleConnection: " + PrivacyPrintUtils.getPriPrint(nodeId));
                    Bundle bundle = new Bundle();

                    bundle.putString("closeBleConnection", nodeId);
                    remote.setSimpleData(bundle);

                    // An absent result reads as false.
                    return bundle.getBoolean("closeBleConnectionResult");
                });
    }

    RemoteCallableFuture<byte[]> readCharacteristic(String nodeId, Characteristic characteristic)
            throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    DMLog.i(TAG, "readCharacteristic: " + PrivacyPrintUtils.getPriPrint(nodeId));
                    RemoteCallableFuture<byte[]> remoteCallableFuture = new RemoteCallableFuture<>();
                    CharacteristicReadRequest request =
                            new CharacteristicReadRequest(nodeId, characteristic, remoteCallableFuture);
                    remote.readCharacteristic(request);
                    return remoteCallableFuture;
                });
    }

    ErrorCode writeCharacteristic(String nodeId, Characteristic characteristic, byte[] data)
            throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    DMLog.i(TAG, "writeCharacteristic: " + PrivacyPrintUtils.getPriPrint(nodeId));
                    CharacteristicWriteRequest request =
                            new CharacteristicWriteRequest(nodeId, characteristic, data);
                    remote.writeCharacteristic(request);
                    // If the service never set a result, the write counts as FAIL.
                    return request.isResultSet() ? request.getWriteResult() : ErrorCode.FAIL;
                });
    }

    int getEncodeTypeValue(String serviceUUID) throws DeviceException {
        return runWithReadLock(
                () -> {
                    if (isCheckMainThread.get() && Utils.isMainThread()) {
                        throw new DeviceException(
                                ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
                    }
                    if (remote == null) {
                        throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                    }
                    Bundle bundle = new Bundle();

                    bundle.putString("getEncodeTypeValue", serviceUUID);
                    remote.getSimpleData(bundle);
                    // A missing result reads as 0.
                    int result = bundle.getInt("getEncodeTypeValueResult");
                    DMLog.i(
                            TAG, "getEncodeTypeValue: prodId: " + serviceUUID + ", result: " + result);
                    return result;
                });
    }

    /**
     * 开始设备发现
     * @return 开始结果
     * @throws DeviceException 异常处理
     */
    public boolean startAutoDiscovery() throws DeviceException {
        return runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            DMLog.i(TAG, "startAutoDiscovery");
            Bundle bundle = new Bundle();
            // The calling package name is the value under the request key. The reply comes back
            // under startAutoDiscoveryResult and is false when absent.
            bundle.putString("startAutoDiscovery", context.getPackageName());
            remote.getSimpleData(bundle);

            return bundle.getBoolean("startAutoDiscoveryResult");
        });
    }

    /**
     * 停止设备发现
     * @return 停止结果
     * @throws DeviceException 异常处理
     */
    public boolean stopAutoDiscovery() throws DeviceException {
        return runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            DMLog.i(TAG, "stopAutoDiscovery");
            Bundle bundle = new Bundle();
            // Same shape as startAutoDiscovery: the package name is the request value, and the
            // result is false when absent.
            bundle.putString("stopAutoDiscovery", context.getPackageName());
            remote.getSimpleData(bundle);

            return bundle.getBoolean("stopAutoDiscoveryResult");
        });
    }

    /**
     * 上报应用前后台状态
     * @param isActive true: 切前台，false: 切后台
     * @return 设置结果
     * @throws DeviceException 异常处理
     */
    public boolean updateSTApplicationstate(boolean isActive) throws DeviceException {
        return runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            DMLog.i(TAG, "updateSTApplicationstate");
            Bundle bundle = new Bundle();
            Bundle params = new Bundle();
            params.putBoolean("isActive", isActive);
            params.putString("packageName", context.getPackageName());
            // Active state and package name travel nested under updateSTApplicationstate. The
            // result is read from the outer Bundle.
            bundle.putBundle("updateSTApplicationstate", params);
            remote.getSimpleData(bundle);

            return bundle.getBoolean("updateSTApplicationstateResult");
        });
    }

    /**
     * 预留接口，当前不执行任何操作
     * @param bindKeyId 厂商派生出来的key
     * @param uuid nearby的uuid
     * @param productId 厂商预留参数
     * @throws DeviceException 异常处理
     */
    public void associateDevice(
            String bindKeyId,
            String uuid,
            String productId) throws DeviceException {
    }
}
