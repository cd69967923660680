/*
 * Keeps a client's app-side listeners and forwards device change events from a remote device
 * manager service to them. start registers the Dispatcher Binder stub with the remote. Each
 * incoming DeviceChangeNotification is then handled on a new thread and routed by change type to a
 * handler. The handler notifies device-level observer sets, a per-node DeviceDetailWatcher, or
 * per-node OTA listeners. Device observer callbacks run as tasks on the executor given through
 * setExecutorService, so that setter must be called before start. The observer sets, the
 * detail-watcher map and the OTA map are shared between caller threads and notification threads.
 */
package com.hihonor.devicemanager.device;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;
import com.hihonor.devicemanager.notification.RegisterInfo;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.devicemanager.observer.DeviceOnlineStatusObserver;
import com.hihonor.devicemanager.observer.DeviceProfileObserver;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;
import com.hihonor.devicemanager.observer.DeviceServiceObserver;
import com.hihonor.devicemanager.observer.TripartiteBleDevObserver;
import com.hihonor.devicemanager.ota.DeviceVersion;
import com.hihonor.devicemanager.ota.OTAUpgradeListener;
import com.hihonor.devicemanager.parcelabledata.ParcelableInteger;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * One instance serves one client id, and the same Dispatcher object is sent in every watch and
 * unwatch request this instance makes.
 */
public class DeviceWatcher {
    private final String TAG = "DeviceWatcher";

    /**
     * Identifies this client in every watch and unwatch request sent to the remote.
     */
    private final String clientId;
    /**
     * Guards the service-ready callback, so replacing it on a caller thread never interleaves with
     * firing it from start or from a ServiceReady notification; it also serializes the remote
     * calls in stop and in the BLE start and stop.
     */
    private final Object lock = new Object();
    /**
     * Sent with the watch request from start(IDeviceManager) only; the BLE start sends 0 instead.
     */
    private final int role;
    /**
     * The single Binder stub through which the remote delivers notifications; created once in the
     * constructor and reused for watch and unwatch.
     */
    private final Dispatcher dispatcher;
    // app注册的设备观察者
    private final Set<DeviceObserver> allDeviceObservers = Collections.synchronizedSet(new HashSet<>());
    /**
     * Notified alongside allDeviceObservers for register, unregister, status, profile and name
     * events, and selected on its own by the MATCH_CLOUD match type for online status changes.
     */
    private final Set<DeviceObserver> cloudDeviceObservers = Collections.synchronizedSet(new HashSet<>());
    /**
     * Read only through the match-type map, so these observers hear only online status changes
     * marked MATCH_NEARBY.
     */
    private final Set<DeviceObserver> nearbyDeviceObservers = Collections.synchronizedSet(new HashSet<>());
    /**
     * Filled by initMatchTypeToDeviceObservers during start; until then it is empty and every
     * online status change finds no device observers. It holds the same set objects, not copies,
     * so observers registered after start are visible through it.
     */
    private final Map<OnlineStatusChangeInfo.NotificationMatchType, Set<DeviceObserver>> matchTypeToDeviceObservers = new HashMap<>();
    /**
     * Runs device observer callbacks and the service-ready callback; while it is null, dispatch
     * drops every incoming notification before routing it.
     */
    private ExecutorService executorService;

    // app ready回调
    private DeviceManager.ServiceReadyCallback serviceReadyCallback;

    // 设备device detail watcher map
    private final Map<String, DeviceDetailWatcher> deviceDetailWatcherMap = Collections.synchronizedMap(new HashMap<>());

    // 各个设备的OTA监听，如果用户没有设置，则没有该设备OTA监听
    private final Map<String, Set<OTAUpgradeListener>> otaUpgradeListeners = Collections.synchronizedMap(new HashMap<>());

    private IDeviceManager remote;

    /**
     * watcher constructor
     *
     * @param clientId : watcher id
     */
    public DeviceWatcher(String clientId, int role) {
        this.clientId = clientId;
        this.role = role;
        this.dispatcher = new Dispatcher();
    }


    /**
     * start device watcher
     *
     * @param remote IDeviceManager
     */
    public void start(IDeviceManager remote) {
        // A null remote ends start with only a warning; nothing is registered and the match-type
        // map stays empty.
        if (remote == null) {
            DMLog.w(TAG, "start: remote null");
            return;
        }
        // When the service already reports itself usable, the ready callback is posted immediately
        // rather than waiting for a ServiceReady notification.
        if (checkServiceUsable(remote)) {
            DMLog.i(TAG, "service has been ready. do callback right now");
            // A missing executor returns here, before the remote is stored and before watchDevice
            // runs, so setExecutorService has to be called first.
            if (executorService == null) {
                DMLog.e(TAG, "executorService is null, return.");
                return;
            }
            executorService.execute(() -> {
                // The callback is read under lock, matching setServiceReadyCallback, so a
                // concurrent replacement lands either wholly before or wholly after this call.
                synchronized (lock) {
                    if (serviceReadyCallback != null) {
                        serviceReadyCallback.onServiceReady();
                    }
                }
            });
        }
        this.remote = remote;
        // Filled before watchDevice registers the dispatcher, so notifications arriving after
        // registration already find the three observer sets.
        initMatchTypeToDeviceObservers();
        try {
            // A RemoteException is only logged, leaving the watcher set up locally but with no
            // events coming from the remote.
            remote.watchDevice(new DeviceWatchRequest(clientId, dispatcher, role, 85));
        } catch (RemoteException e) {
            DMLog.e(TAG, "Failed to add watcher to remote");
        }
    }

    /**
     * Putting the same three sets again is idempotent, so calling start more than once does not
     * change routing; any match type not put here falls back to an empty set in the online status
     * handler.
     */
    private void initMatchTypeToDeviceObservers() {
        matchTypeToDeviceObservers.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_ALL, allDeviceObservers);
        matchTypeToDeviceObservers.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_CLOUD, cloudDeviceObservers);
        matchTypeToDeviceObservers.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_NEARBY, nearbyDeviceObservers);
    }

    /**
     * Sends a Bundle with the key preset to false to getSimpleData and reads the key back
     * afterwards; true means usable, while false, or a RemoteException, means not ready.
     */
    private boolean checkServiceUsable(IDeviceManager deviceManager) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("checkServiceUsableKey", false);
            deviceManager.getSimpleData(bundle);
            return bundle.getBoolean("checkServiceUsableKey");
        } catch (RemoteException e) {
            DMLog.w(TAG, "checkServiceUsable: check service usable catch a remote exception");
            return false;
        }
    }

    /**
     * register service ready callback
     *
     * @param serviceReadyCallback : serviceReadyCallback
     */
    public void setServiceReadyCallback(DeviceManager.ServiceReadyCallback serviceReadyCallback) {
        synchronized (lock) {
            this.serviceReadyCallback = serviceReadyCallback;
        }
    }

    /**
     * Not taken under lock. Each DeviceDetailWatcher receives the executor current when it is
     * created, so replacing the executor later does not reach watchers that already exist.
     */
    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }


    /**
     * stop stops device watch ability
     *
     * @param remote IDeviceManager
     */
    public void stop(IDeviceManager remote) {
        // Local observers, detail watchers and OTA listeners are cleared before the remote
        // unwatch, so a notification routed after this point finds empty sets and notifies nobody.
        allDeviceObservers.clear();
        cloudDeviceObservers.clear();
        nearbyDeviceObservers.clear();
        deviceDetailWatcherMap.clear();
        otaUpgradeListeners.clear();
        DMLog.i(TAG, "stop: clear observers done");
        synchronized (lock) {
            // A null remote only skips the unwatch; the local state above is cleared regardless.
            if (remote != null) {
                try {
                    remote.unwatchDevice(new DeviceUnwatchRequest(clientId, dispatcher, 0));
                } catch (RemoteException e) {
                    DMLog.e(TAG, "Failed to delete watcher to remote");
                }
            }
        }
    }

    /**
     * BLE path: unlike the other start, it runs under lock, sends role 0, and neither stores the
     * remote nor probes service readiness.
     */
    public void start(IBleDeviceManager remote) {
        synchronized (lock) {
            if (remote == null) {
                return;
            }
            initMatchTypeToDeviceObservers();
            try {
                remote.watchDevice(new DeviceWatchRequest(clientId, dispatcher, 0, 85));
            } catch (RemoteException e) {
                DMLog.e(TAG, "Failed to add watcher to remote");
            }
        }
    }

    /**
     * stop stops device watch ability
     *
     * @param remote IBleDeviceManager
     */
    public void stop(IBleDeviceManager remote) {
        // The unwatch comes first here, and a null remote returns before anything is cleared.
        synchronized (lock) {
            if (remote == null) {
                return;
            }
            try {
                remote.unwatchDevice(new DeviceUnwatchRequest(clientId, dispatcher, 0));
            } catch (RemoteException e) {
                DMLog.e(TAG, "Failed to delete watcher to remote");
            }
        }
        // OTA listeners are left in place on this path, unlike stop(IDeviceManager).
        allDeviceObservers.clear();
        cloudDeviceObservers.clear();
        nearbyDeviceObservers.clear();
        deviceDetailWatcherMap.clear();
        DMLog.i(TAG, "stop: clear observers done");
    }

    /**
     * registerDeviceObserver registers observer
     *
     * @param observer DeviceObserver
     * @throws DeviceException DeviceException exception
     */
    public void registerDeviceObserver(DeviceObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is invalid");
        }
        // Set semantics: registering observer A twice keeps one entry, so the logged count stays 1
        // and a single unregister removes it.
        allDeviceObservers.add(observer);
        DMLog.i(TAG, "registerDeviceObserver: registered an observer, total count: " + allDeviceObservers.size());
    }

    /**
     * unregisterDeviceObserver unregisters observer
     *
     * @param observer DeviceObserver
     * @throws DeviceException DeviceException exception
     */
    public void unregisterDeviceObserver(DeviceObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is invalid");
        }
        // Removing an observer that was never registered changes nothing and only logs the
        // unchanged count.
        allDeviceObservers.remove(observer);
        DMLog.i(TAG, "unregisterDeviceObserver: unregistered an observer, total count: " + allDeviceObservers.size());
    }

    /**
     * registerTripartiteBleDevObserver
     *
     * @param nodeId   String
     * @param observer TripartiteBleDevObserver
     * @throws DeviceException exception
     */
    public void registerTripartiteBleDevObserver(String nodeId, TripartiteBleDevObserver observer)
            throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        // The containsKey check avoids building a DeviceDetailWatcher when one exists. If two
        // threads pass it together, putIfAbsent keeps whichever watcher was stored first. The new
        // watcher receives the executor current at this moment.
        if (!deviceDetailWatcherMap.containsKey(nodeId)) {
            deviceDetailWatcherMap.putIfAbsent(nodeId, new DeviceDetailWatcher(nodeId, executorService));
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        // Null only if the entry was removed between putIfAbsent and get, for example by an
        // unregister notification or stop; the registration is then dropped with a log rather than
        // an exception.
        if (detailWatcher == null) {
            DMLog.e(TAG, "registerTripartiteBleDevObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.registerTripartiteBleDevObserver(observer);
    }

    /**
     * unregisterTripartiteBleDevObserver
     *
     * @param nodeId   String
     * @param observer TripartiteBleDevObserver
     * @throws DeviceException exception
     */
    public void unregisterTripartiteBleDevObserver(String nodeId, TripartiteBleDevObserver observer)
            throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        // Unregistering never creates a watcher: an unknown nodeId is logged and ignored, and a
        // watcher left with no observers stays in the map.
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "unregisterTripartiteBleDevObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.unregisterTripartiteBleDevObserver(observer);
    }

    /**
     * registerDeviceProfileObserver
     *
     * @param nodeId   String
     * @param observer DeviceProfileObserver
     * @throws DeviceException exception
     */
    public void registerDeviceProfileObserver(String nodeId, DeviceProfileObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "nodeId or observer is invalid");
        }
        // Same get-or-create sequence as the BLE observer registration, so profile, online status,
        // property and service observers of one node share one DeviceDetailWatcher.
        if (!deviceDetailWatcherMap.containsKey(nodeId)) {
            deviceDetailWatcherMap.putIfAbsent(nodeId, new DeviceDetailWatcher(nodeId, executorService));
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "registerDeviceProfileObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.registerDeviceProfileObserver(observer);
    }

    /**
     * unregisterDeviceProfileObserver
     *
     * @param nodeId   String
     * @param observer DeviceProfileObserver
     * @throws DeviceException exception
     */
    public void unregisterDeviceProfileObserver(String nodeId, DeviceProfileObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "nodeId or observer is invalid");
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "unregisterDeviceProfileObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.unregisterDeviceProfileObserver(observer);
    }

    /**
     * registerDeviceOnlineStatusObserver
     *
     * @param nodeId    String
     * @param observer  DeviceOnlineStatusObserver
     * @param matchType NotificationMatchType
     * @throws DeviceException exception
     */
    public void registerDeviceOnlineStatusObserver(String nodeId, DeviceOnlineStatusObserver observer,
                                                   OnlineStatusChangeInfo.NotificationMatchType matchType) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "nodeId or observer is invalid");
        }
        // The match type is not checked here and is passed to the detail watcher as given.
        if (!deviceDetailWatcherMap.containsKey(nodeId)) {
            deviceDetailWatcherMap.putIfAbsent(nodeId, new DeviceDetailWatcher(nodeId, executorService));
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "registerDeviceOnlineStatusObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.registerDeviceOnlineStatusObserver(observer, matchType);
    }

    /**
     * unregisterDeviceOnlineStatusObserver
     *
     * @param nodeId   String
     * @param observer DeviceOnlineStatusObserver
     * @throws DeviceException exception
     */
    public void unregisterDeviceOnlineStatusObserver(String nodeId,
                                                     DeviceOnlineStatusObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "nodeId or observer is invalid");
        }
        DMLog.i(TAG, "unregisterDeviceOnlineStatusObserver");
        // The log above is written before the lookup, so it appears even when the node has no
        // watcher.
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "unregisterDeviceOnlineStatusObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));

            return;
        }
        detailWatcher.unregisterDeviceOnlineStatusObserver(observer);
    }

    /**
     * registerDevicePropertyObserver
     *
     * @param nodeId   String
     * @param srvId    String
     * @param chrctId  String
     * @param observer DevicePropertyObserver
     * @throws DeviceException Device Exception
     */
    public void registerDevicePropertyObserver(String nodeId, String srvId, String chrctId,
                                               DevicePropertyObserver observer) throws DeviceException {
        // The nodeId must pass isDevIdValid, while the service and characteristic ids need only be
        // non-empty.
        if (!DataValidUtils.isDevIdValid(nodeId) || TextUtils.isEmpty(srvId)
                || TextUtils.isEmpty(chrctId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        if (!deviceDetailWatcherMap.containsKey(nodeId)) {
            deviceDetailWatcherMap.putIfAbsent(nodeId, new DeviceDetailWatcher(nodeId, executorService));
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "registerDevicePropertyObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.registerDevicePropertyObserver(srvId, chrctId, observer);
    }

    /**
     * unregisterDevicePropertyObserver
     *
     * @param nodeId   String
     * @param srvId    String
     * @param chrctId  String
     * @param observer DevicePropertyObserver
     * @throws DeviceException DeviceException
     */
    public void unregisterDevicePropertyObserver(String nodeId, String srvId, String chrctId,
                                                 DevicePropertyObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || TextUtils.isEmpty(srvId)
                || TextUtils.isEmpty(chrctId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Lookup only; the observer is removed inside the detail watcher under the same service
        // and characteristic ids used when registering.
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "unregisterDevicePropertyObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.unregisterDevicePropertyObserver(srvId, chrctId, observer);
    }

    /**
     * registerDeviceServiceObserver
     *
     * @param nodeId   String
     * @param srvId    String
     * @param observer DeviceServiceObserver
     * @throws DeviceException Device Exception
     */
    public void registerDeviceServiceObserver(String nodeId, String srvId,
                                              DeviceServiceObserver observer) throws DeviceException {
        // The service observer needs only a non-empty srvId besides a valid nodeId and a non-null
        // observer.
        if (!DataValidUtils.isDevIdValid(nodeId) || TextUtils.isEmpty(srvId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        if (!deviceDetailWatcherMap.containsKey(nodeId)) {
            deviceDetailWatcherMap.putIfAbsent(nodeId, new DeviceDetailWatcher(nodeId, executorService));
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "registerDeviceServiceObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.registerDeviceServiceObserver(srvId, observer);
    }

    /**
     * unregisterDeviceServiceObserver
     *
     * @param nodeId   String
     * @param srvId    String
     * @param observer DeviceServiceObserver
     * @throws DeviceException DeviceException
     */
    public void unregisterDeviceServiceObserver(String nodeId, String srvId,
                                                DeviceServiceObserver observer) throws DeviceException {
        if (!DataValidUtils.isDevIdValid(nodeId) || TextUtils.isEmpty(srvId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "unregisterDeviceServiceObserver: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.unregisterDeviceServiceObserver(srvId, observer);
    }

    private void handleRegisterNotification(DeviceChangeNotification notification) {
        // Both the cloud id and the node id must be valid, so a register event missing either one
        // is dropped.
        if (notification == null || !DataValidUtils.isDevIdValid(notification.getCloudId()) ||
                !DataValidUtils.isDevIdValid(notification.getNodeId())) {
            DMLog.e(TAG, "handleRegisterNotification: notification is invalid");
            return;
        }
        String cloudId = notification.getCloudId();
        String nodeId = notification.getNodeId();
        // The payload is cast to RegisterInfo; a null payload ends the handler before any observer
        // is notified.
        RegisterInfo registerInfo = (RegisterInfo) notification.getNotificationInfo();
        if (registerInfo == null) {
            DMLog.e(TAG, "handleRegisterNotification: registerInfo is null, return");
            return;
        }
        String registerId = registerInfo.getRegisterId();
        try {
            DMLog.i(TAG, "handleRegisterNotification: device registered, nodeId: "
                    + PrivacyPrintUtils.getPriPrint(nodeId) + ", observers count: [MATCH_ALL: "
                    + allDeviceObservers.size() + ", MATCH_CLOUD: " + cloudDeviceObservers.size()
                    + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");
            // Only MATCH_ALL and MATCH_CLOUD observers hear registrations, with the cloud id first
            // and the register id second; nearby observers are not told.
            notifyDeviceObserversOnThread(allDeviceObservers, observer -> observer.onDeviceRegistered(cloudId,
                    registerId));
            notifyDeviceObserversOnThread(cloudDeviceObservers, observer -> observer.onDeviceRegistered(cloudId,
                    registerId));
        } catch (ClassCastException classCastException) {
            DMLog.e(TAG, "handleRegisterNotification: " + classCastException.getLocalizedMessage());
        }
    }

    private void handleUnregisterNotification(DeviceChangeNotification notification) {
        if (notification == null || !DataValidUtils.isDevIdValid(notification.getCloudId()) ||
                !DataValidUtils.isDevIdValid(notification.getNodeId())) {
            DMLog.e(TAG, "handleUnregisterNotification: notification is invalid");
            return;
        }
        String cloudId = notification.getCloudId();
        String nodeId = notification.getNodeId();
        try {
            DMLog.i(TAG, "handleUnregisterNotification: device unregistered, nodeId: "
                    + PrivacyPrintUtils.getPriPrint(nodeId) + ", DeviceObservers count: [MATCH_ALL: "
                    + allDeviceObservers.size() + ", MATCH_CLOUD: " + cloudDeviceObservers.size()
                    + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");
            // onDeviceUnregistered receives the node id first and the cloud id second, an order
            // that differs from onDeviceRegistered above.
            notifyDeviceObserversOnThread(allDeviceObservers, observer -> observer.onDeviceUnregistered(nodeId,
                    cloudId));
            notifyDeviceObserversOnThread(cloudDeviceObservers, observer -> observer.onDeviceUnregistered(nodeId,
                    cloudId));
            // Device observers are notified before the per-node watcher is looked up, so they hear
            // the event even when the node has no watcher.
            DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
            if (detailWatcher == null) {
                DMLog.d(TAG, "handleUnregisterNotification: can not find the target watcher, nodeId: " +
                        PrivacyPrintUtils.getPriPrint(nodeId));
                return;
            }
            // The detail watcher is told first and then removed, so observers registered for this
            // node afterwards get a fresh watcher without the old observers.
            detailWatcher.onDeviceUnregistered(cloudId);
            DMLog.i(TAG, "device unregistered, remove its detail watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            deviceDetailWatcherMap.remove(nodeId);
        } catch (ClassCastException classCastException) {
            DMLog.e(TAG, "handleUnregisterNotification: " + classCastException.getLocalizedMessage());
        }
    }

    private void handleOnlineStatusChangedNotification(DeviceChangeNotification notification) {
        // Only the node id is validated here; the cloud id is passed to observers as received.
        if (notification == null || !DataValidUtils.isDevIdValid(notification.getNodeId())) {
            DMLog.e(TAG, "handleOnlineStatusChangedNotification: notification is invalid");
            return;
        }
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        OnlineStatusChangeInfo changeInfo = (OnlineStatusChangeInfo) notification.getNotificationInfo();
        if (changeInfo == null) {
            DMLog.e(TAG, "handleOnlineStatusChangedNotification: onlineStatusChangeInfo is null, return");
            return;
        }
        try {
            OnlineStatusChangeInfo.NotificationMatchType matchType = changeInfo.getNotificationMatchType();
            // Routing example: a change marked MATCH_CLOUD reaches cloudDeviceObservers only, so
            // an observer in allDeviceObservers does not hear it, and MATCH_ALL reaches
            // allDeviceObservers only.
            Set<DeviceObserver> observers = matchTypeToDeviceObservers.getOrDefault(matchType, Collections.emptySet());
            // An empty or unmapped set only skips the device observers. The per-device dispatch
            // further down still runs for this node.
            if (observers == null || observers.isEmpty()) {
                DMLog.d(TAG, "handleOnlineStatusChangedNotification: matchType: " + matchType.toString()
                        + ", DeviceObservers is null or empty, no need to notify");
            }
            OnlineStatusChangeInfo.OnlineStatusChangeType onlineStatusChangeType = changeInfo.getOnlineStatusChangeType();
            DMLog.i(TAG, "handleOnlineStatusChangedNotification: matchType: " + matchType.toString()
                    + ", DeviceObservers count: " + observers.size() + ", device " + onlineStatusChangeType.toString());
            // Change types other than ONLINE, OFFLINE and UPDATE notify no device observer but
            // still continue to the per-node dispatch below.
            switch (onlineStatusChangeType) {
                case ONLINE:
                    notifyDeviceObserversOnThread(observers, observer -> observer.onDeviceOnline(nodeId, cloudId));
                    break;
                case OFFLINE:
                    notifyDeviceObserversOnThread(observers, observer -> observer.onDeviceOffline(nodeId, cloudId));
                    break;
                case UPDATE:
                    notifyDeviceObserversOnThread(observers, observer -> observer.onDeviceUpdated(nodeId, cloudId));
                    break;
                default:
                    break;
            }

            DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
            if (detailWatcher == null) {
                DMLog.d(TAG, "handleOnlineStatusChangedNotification: can not find the target watcher, nodeId: " +
                        PrivacyPrintUtils.getPriPrint(nodeId));
                return;
            }
            // The detail watcher receives the whole change info, so its observers see the same
            // match and change type the device observers were filtered by.
            detailWatcher.dispatchOnlineStatusChangeNotification(changeInfo);
        } catch (ClassCastException classCastException) {
            DMLog.e(TAG, "handleOnlineStatusChangedNotification: " +
                    classCastException.getLocalizedMessage());
        }
    }

    private void handleStatusChangeNotification(DeviceChangeNotification notification) {
        // Only the node id is validated; the cloud id may be anything and is forwarded.
        if (notification == null || !DataValidUtils.isDevIdValid(notification.getNodeId())) {
            DMLog.e(TAG, "handleStatusChangeNotification: " +
                    "notification is null or nodeId is invalid");
            return;
        }
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        DMLog.i(TAG, "handleStatusChangeNotification: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) +
                ", DeviceObservers count: [MATCH_ALL: " + allDeviceObservers.size() +
                ", MATCH_CLOUD: " + cloudDeviceObservers.size() +
                ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");

        // A status change is reported as onDeviceUpdated to all and cloud observers; no detail
        // watcher is told.
        notifyDeviceObserversOnThread(allDeviceObservers, observer -> observer.onDeviceUpdated(nodeId, cloudId));
        notifyDeviceObserversOnThread(cloudDeviceObservers, observer -> observer.onDeviceUpdated(nodeId, cloudId));
    }

    private void handleProfileChangedNotification(DeviceChangeNotification notification) {
        if (notification == null || !DataValidUtils.isDevIdValid(notification.getNodeId())) {
            DMLog.e(TAG, "handleProfileChangedNotification: " +
                    "notification is null or nodeId is invalid");
            return;
        }
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        ProfileChangeInfo profileChangeInfo = (ProfileChangeInfo) notification.getNotificationInfo();
        if (profileChangeInfo == null) {
            DMLog.e(TAG, "handleProfileChangedNotification: notificationInfo is null, return.");
            return;
        }
        // An empty change list stops the handler completely, so neither device observers nor the
        // detail watcher hear about it.
        if (profileChangeInfo.getAllChangedInfo().isEmpty()) {
            DMLog.e(TAG, "handleProfileChangedNotification: changedInfoList is empty, do not notify, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        DMLog.i(TAG, "handleProfileChangedNotification: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) +
                ", DeviceObservers count: [MATCH_ALL: " + allDeviceObservers.size() +
                ", MATCH_CLOUD: " + cloudDeviceObservers.size() +
                ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");

        // Device observers hear a profile change only as onDeviceUpdated with the two ids; the
        // changed details go solely to the detail watcher.
        notifyDeviceObserversOnThread(allDeviceObservers, observer -> observer.onDeviceUpdated(nodeId, cloudId));
        notifyDeviceObserversOnThread(cloudDeviceObservers, observer -> observer.onDeviceUpdated(nodeId, cloudId));

        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.d(TAG, "handleProfileChangedNotification: can not find the target watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        // The detail watcher is given the whole notification, not just the ProfileChangeInfo
        // extracted above.
        detailWatcher.dispatchProfileChangeNotification(notification);
    }

    /**
     * 本机NodeId变化通知处理，将之前的所有观察者对象更新至最新NodeId对应的DeviceDetailWatcher对象中。
     *
     * @param notification notification info
     */
    private void handleLocalDeviceNodeIdChange(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleLocalDeviceNodeIdChange: notification is invalid");
            return;
        }
        // The old id comes from the notification itself and the new id from the bundle's curNodeId
        // entry.
        String oldNodeId = notification.getNodeId();
        Bundle bundle = (Bundle) notification.getNotificationInfo();
        if (bundle == null) {
            DMLog.e(TAG, "handleLocalDeviceNodeIdChange: bundle is null.");
            return;
        }
        String newNodeId = bundle.getString("curNodeId");
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(oldNodeId);
        // With no watcher under the old id there is nothing to move. Otherwise the same
        // DeviceDetailWatcher is updated in place and re-keyed, so every observer registered on it
        // carries over to the new id.
        if (detailWatcher != null) {
            detailWatcher.changeNodeId(newNodeId);
            deviceDetailWatcherMap.put(newNodeId, detailWatcher);
            deviceDetailWatcherMap.remove(oldNodeId);
            DMLog.i(TAG, "handleLocalDeviceNodeIdChange: change all observers in old nodeId:" +
                    PrivacyPrintUtils.getPriPrint(oldNodeId) + " to new nodeId:"
                    + PrivacyPrintUtils.getPriPrint(newNodeId));
        }
    }

    private void handleDeviceNameChange(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleDeviceNameChange: notification is invalid");
            return;
        }
        Bundle bundle = (Bundle) notification.getNotificationInfo();
        if (bundle == null) {
            DMLog.e(TAG, "handleDeviceNameChange: bundle is null.");
            return;
        }
        // The new name is only logged; device observers receive onDeviceUpdated with the node and
        // cloud ids, and no detail watcher is told.
        String deviceName = bundle.getString("deviceName");
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        DMLog.i(TAG, "handleDeviceNameChange: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) +
                ", newDeviceName: " + deviceName +
                ", DeviceObservers count: [MATCH_ALL: " + allDeviceObservers.size() +
                ", MATCH_CLOUD: " + cloudDeviceObservers.size() +
                ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");

        notifyDeviceObserversOnThread(allDeviceObservers, observer -> observer.onDeviceUpdated(nodeId, cloudId));
        notifyDeviceObserversOnThread(cloudDeviceObservers, observer -> observer.onDeviceUpdated(nodeId, cloudId));
    }

    private void handleChrctChangeNotification(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleChrctChangeNotification: notification is invalid");
            return;
        }
        Bundle bundle = (Bundle) notification.getNotificationInfo();
        if (bundle == null) {
            DMLog.e(TAG, "handleChrctChangeNotification: bundle is null.");
            return;
        }
        // A Bundle received over Binder unparcels with a default class loader; setting
        // Characteristic's loader first lets getParcelable rebuild the Characteristic instead of
        // failing to find its class.
        bundle.setClassLoader(Characteristic.class.getClassLoader());
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        Characteristic characteristic = (Characteristic) bundle.getParcelable("characteristic");
        byte[] data = bundle.getByteArray("data");

        // Characteristic changes go only to the node's detail watcher, and device observers are
        // not notified. A node without a watcher drops the event. A missing characteristic or data
        // entry is passed on as null.
        DeviceDetailWatcher detailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (detailWatcher == null) {
            DMLog.e(TAG, "handleChrctChangeNotification: not find detail watcher, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(nodeId));
            return;
        }
        detailWatcher.dispatchChrctChangeNotification(cloudId, characteristic, data);
    }

    /**
     * 注册OTA升级事件的监听，如果该backboneId下没有定义监听，会自动创建监听列表
     *
     * @param nodeId   : 需要注册升级事件的backboneId
     * @param listener : 需要注册的监听
     * @throws DeviceException : 参数异常
     */
    public void registerOtaUpgradeListener(String nodeId, OTAUpgradeListener listener) throws DeviceException {
        // Only a non-empty nodeId is required here, a looser test than the isDevIdValid check used
        // for observers.
        if (TextUtils.isEmpty(nodeId) || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // putIfAbsent creates the set on first use, and computeIfPresent adds to it under the
        // synchronized map's lock. Example: the first listener for a node creates the set and logs
        // 1. A second, different listener logs 2. Registering that second listener again keeps 2.
        otaUpgradeListeners.putIfAbsent(nodeId, Collections.synchronizedSet(new HashSet<>()));
        Set<OTAUpgradeListener> listeners = otaUpgradeListeners.computeIfPresent(nodeId, (key, value) -> {
            value.add(listener);
            return value;
        });
        // The result is null only if the entry vanished between the two calls, for example because
        // stop cleared the map; the listener is then not stored and the count logged is 0.
        DMLog.i(TAG, "registerOtaUpgradeListener: register an ota listener, current count: " +
                (listeners == null ? 0 : listeners.size()));
    }

    /**
     * 注销OTA升级事件的监听
     *
     * @param nodeId   : 需要注销升级事件的backboneId
     * @param listener : 需要注销的监听
     * @throws DeviceException : 参数异常
     */
    public void unregisterOtaUpgradeListener(String nodeId, OTAUpgradeListener listener) throws DeviceException {
        if (TextUtils.isEmpty(nodeId) || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        Set<OTAUpgradeListener> listeners = otaUpgradeListeners.get(nodeId);
        if (listeners == null || listeners.isEmpty()) {
            DMLog.d(TAG, "unregisterOtaUpgradeListener: no listeners yet, not need unregister");
            return;
        }
        // The set stays in the map even after its last listener is removed, so later OTA events
        // for that node find it empty and return early.
        listeners.remove(listener);
        DMLog.i(TAG, "unregisterOtaUpgradeListener: unregister an ota listener, current count "
                + listeners.size());
    }

    private <T> void notifyOtaListenersWithFilter(String nodeId, T val, Consumer<OTAUpgradeListener> consumer) {
        // Every caller in dispatch passes either a boxed int or an instanceof-checked
        // DeviceVersion, so val is never null from those paths.
        if (val == null) {
            DMLog.e(TAG, "notifyOtaListenersWithFilter: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) +
                    ", val is null, return");
            return;
        }
        Set<OTAUpgradeListener> listeners = otaUpgradeListeners.get(nodeId);
        if (listeners == null || listeners.isEmpty()) {
            DMLog.e(TAG, "notifyOtaListenersWithFilter: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) +
                    ",  ota listeners of this device is null or empty, return");
            return;
        }
        // Each listener runs on its own new Thread rather than on the executor, so OTA callbacks
        // arrive in no fixed order. The synchronized set's forEach holds its lock only while
        // starting the threads, not while the callbacks run.
        listeners.forEach(listener -> new Thread(() -> consumer.accept(listener)).start());
        DMLog.i(TAG, "notifyOtaListenersWithFilter: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId) +
                ",  notified ota listeners count: " + listeners.size());
    }

    /**
     * Each observer becomes a separate executor task, so the order in which observers are called
     * depends on the executor.
     */
    private void notifyDeviceObserversOnThread(Set<DeviceObserver> observers, Consumer<DeviceObserver> consumer) {
        if (executorService == null) {
            DMLog.e(TAG, "notifyDeviceObserversOnThread: executorService is null, return.");
            return;
        }
        // An empty set is the usual case for a match type nobody registered for; it is logged and
        // nothing is posted.
        if (observers == null || observers.isEmpty() || consumer == null) {
            DMLog.e(TAG, "notifyDeviceObserversOnThread: invalid arguments, return.");
            return;
        }
        observers.forEach(observer -> executorService.execute(() -> consumer.accept(observer)));
    }

    /**
     * Binder stub handed to the remote in watch and unwatch requests; its callbacks arrive on
     * Binder threads and reach the outer handlers through dispatch.
     */
    private final class Dispatcher extends IDeviceWatcher.Stub {
        @Override
        public void onNotify(DeviceChangeNotification notification) {
            if (notification == null) {
                DMLog.i(TAG, "onNotify: notification is null, no need to notify.");
                return;
            }
            new Thread(() -> dispatch(notification)).start();
        }

        private void dispatch(DeviceChangeNotification notification) {
            DeviceChangeNotification.DeviceChangeType changeType = notification.getChangeType();
            // A notification with no change type is dropped before the executor check, so it is
            // never routed.
            if (changeType == null) {
                DMLog.e(TAG, "changType is null, no need to notify.");
                return;
            }
            DMLog.i(TAG, "dispatch: received device change notification, nodeId: " +
                    PrivacyPrintUtils.getPriPrint(notification.getNodeId()) + ", changeType: " + changeType);
            // Without an executor every notification stops here, including OTA ones whose
            // listeners would otherwise run on their own threads.
            if (executorService == null) {
                DMLog.e(TAG, "executorService is null, return.");
                return;
            }
            // ServiceReady is handled before the switch and has no case in it; the callback is
            // read under lock exactly as in start.
            if (changeType == DeviceChangeNotification.DeviceChangeType.ServiceReady) {
                executorService.execute(() -> {
                    synchronized (lock) {
                        if (serviceReadyCallback != null) {
                            serviceReadyCallback.onServiceReady();
                        }
                    }
                });
                return;
            }
            switch (notification.getChangeType()) {
                case DeviceRegisterChange:
                    handleRegisterNotification(notification);
                    break;
                case DeviceUnregisterChange:
                    handleUnregisterNotification(notification);
                    break;
                case DeviceOnlineStatusChange:
                    handleOnlineStatusChangedNotification(notification);
                    break;
                case DeviceProfileChange:
                    handleProfileChangedNotification(notification);
                    break;
                // Each OTA case checks the payload type with instanceof; a null or mismatched
                // payload is skipped silently, with no listener called and nothing logged.
                case DeviceOtaStatusChanged: {
                    Parcelable notificationInfo = notification.getNotificationInfo();
                    if (notificationInfo instanceof ParcelableInteger) {
                        // The int is extracted before the lambda so every listener's thread
                        // receives the same value without touching the notification again.
                        int val = ((ParcelableInteger) notificationInfo).getVal();
                        notifyOtaListenersWithFilter(notification.getNodeId(), val,
                                (listener -> listener.onOtaStatusChanged(val)));
                    }
                    break;
                }
                case DeviceOtaNewVersionChanged: {
                    Object notificationInfo1 = notification.getNotificationInfo();
                    // The DeviceVersion object itself is both the null-checked value and the
                    // argument handed to every listener.
                    if (notificationInfo1 instanceof DeviceVersion) {
                        notifyOtaListenersWithFilter(notification.getNodeId(), notificationInfo1,
                                (listener -> listener.onNewVersionChanged((DeviceVersion) notificationInfo1)));
                    }
                    break;
                }
                case DeviceOtaMCUNewVersionChanged: {
                    Object notificationInfo3 = notification.getNotificationInfo();
                    if (notificationInfo3 instanceof DeviceVersion) {
                        notifyOtaListenersWithFilter(notification.getNodeId(), notificationInfo3,
                                (listener -> listener.onMCUNewVersionChanged((DeviceVersion) notificationInfo3)));
                    }
                    break;
                }
                case DeviceOtaDownloadTimeoutChanged: {
                    Parcelable notificationInfo2 = notification.getNotificationInfo();
                    if (notificationInfo2 instanceof ParcelableInteger) {
                        int val = ((ParcelableInteger) notificationInfo2).getVal();
                        notifyOtaListenersWithFilter(notification.getNodeId(), val,
                                (listener -> listener.onDownloadTimeoutChanged(val)));
                    }
                    break;
                }
                case DeviceOtaProgressChanged: {
                    Parcelable notificationInfo3 = notification.getNotificationInfo();
                    if (notificationInfo3 instanceof ParcelableInteger) {
                        int val = ((ParcelableInteger) notificationInfo3).getVal();
                        notifyOtaListenersWithFilter(notification.getNodeId(), val,
                                (listener -> listener.onOtaProgressChanged(val)));
                    }
                    break;
                }
                case DeviceOtaAutoSwitchChanged: {
                    Parcelable notificationInfo4 = notification.getNotificationInfo();
                    if (notificationInfo4 instanceof ParcelableInteger) {
                        int val = ((ParcelableInteger) notificationInfo4).getVal();
                        notifyOtaListenersWithFilter(notification.getNodeId(), val,
                                (listener -> listener.onAutoOtaSwitchChanged(val)));
                    }
                    break;
                }
                case LocalDeviceNodeIdChange:
                    // 本地设备NodeId已变更，将之前注册的所有观察者对象转换到最新NodeId对应的DeviceDetailWatcher中
                    handleLocalDeviceNodeIdChange(notification);
                    break;
                case DeviceNameChanged:
                    // 设备名称变更
                    handleDeviceNameChange(notification);
                    break;
                case DeviceStatusChanged:
                    // 设备状态信息变更
                    handleStatusChangeNotification(notification);
                    break;
                case DeviceCharacteristicChange:
                    // 设备property变化通知
                    handleChrctChangeNotification(notification);
                    break;
                // Change types without a case are ignored but still reach the completion log
                // below.
                default:
                    break;
            }
            // Logged once routing returns, even when a handler stopped early; callbacks posted to
            // the executor or OTA threads may still be running.
            DMLog.i(TAG, "on" + notification.getChangeType() + ", msg send to observers done");
        }
    }
}
