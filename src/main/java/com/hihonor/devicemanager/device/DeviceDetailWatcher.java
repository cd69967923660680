/*
 * Tracks, for one device node, which observers want which kinds of change and fans incoming
 * notifications out to them. Profile changes are grouped by service id into property and event
 * maps, then handed to the profile observers and to the per-service DeviceServiceWatcher
 * instances, which are created lazily when a service or property observer registers. Online-status
 * observers live in three sets reached through a match-type map, and each status notification goes
 * to exactly one set. Most callbacks are submitted to the shared executor through
 * notifyObserversOnThread, so they run asynchronously and in no fixed order. Characteristic byte
 * notifications instead reach the tripartite BLE observers directly on the caller's thread.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.OnlineType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.DeviceChangedInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.NotificationMatchType;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.OnlineStatusChangeType;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;
import com.hihonor.devicemanager.observer.DeviceOnlineStatusObserver;
import com.hihonor.devicemanager.observer.DeviceProfileObserver;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;
import com.hihonor.devicemanager.observer.DeviceServiceObserver;
import com.hihonor.devicemanager.observer.TripartiteBleDevObserver;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * DeviceDetailWatcher
 *
 * 设备详情观察者
 *
 */
class DeviceDetailWatcher {

    private static final String TAG = "DeviceDetailWatcher";

    /**
     * Watchers keyed by service id, created on the first service or property registration for that
     * id and never removed here; unlike the observer sets below, this HashMap is not wrapped in a
     * synchronized view.
     */
    private final Map<String, DeviceServiceWatcher> deviceServiceWatcherMap;

    /**
     * Observers that receive the whole property or event map, covering every service of this node,
     * on each profile change.
     */
    private final Set<DeviceProfileObserver> deviceProfileObservers;

    /**
     * Online-status observers registered with MATCH_ALL; besides their own notifications, they are
     * also told when a remote node is unregistered.
     */
    private final Set<DeviceOnlineStatusObserver> allOnlineStatusObservers;

    /**
     * Online-status observers registered with MATCH_CLOUD; like MATCH_ALL, they also receive
     * onDeviceUnregistered.
     */
    private final Set<DeviceOnlineStatusObserver> cloudOnlineStatusObservers;

    /**
     * Online-status observers registered with MATCH_NEARBY; this is the only set that
     * onDeviceUnregistered skips.
     */
    private final Set<DeviceOnlineStatusObserver> nearbyOnlineStatusObservers;

    /**
     * Filled once in the constructor, so only MATCH_ALL, MATCH_CLOUD and MATCH_NEARBY resolve to a
     * set; every other key yields null.
     */
    private final Map<NotificationMatchType, Set<DeviceOnlineStatusObserver>> matchTypeToOnlineStatusObservers;

    private final Set<TripartiteBleDevObserver> tripartiteBleDevObservers;

    /**
     * Id passed to every observer callback; it is replaced by changeNodeId, and queued tasks read
     * it only when they run.
     */
    private String nodeId;

    /**
     * Executor used by notifyObserversOnThread; if it is null, those notifications are dropped
     * with an error log.
     */
    private ExecutorService executorService;

    DeviceDetailWatcher(String nodeId, ExecutorService executorService) {
        DMLog.i(TAG, "constructor: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
        this.deviceServiceWatcherMap = new HashMap<>();
        this.deviceProfileObservers = Collections.synchronizedSet(new HashSet<>());
        this.allOnlineStatusObservers = Collections.synchronizedSet(new HashSet<>());
        this.cloudOnlineStatusObservers = Collections.synchronizedSet(new HashSet<>());
        this.nearbyOnlineStatusObservers = Collections.synchronizedSet(new HashSet<>());
        this.matchTypeToOnlineStatusObservers = new HashMap<>();
        this.tripartiteBleDevObservers = Collections.synchronizedSet(new HashSet<>());
        this.nodeId = nodeId;
        // Must run after the three sets are created, because the map stores these same set
        // instances rather than copies.
        initMatchTypeToOnlineStatusObservers();
        this.executorService = executorService;
    }

    /**
     * 初始化从通知匹配类型到设备状态观察者集合的映射关系
     *
     */
    private void initMatchTypeToOnlineStatusObservers() {
        // Because the map values are the field sets themselves, an observer added through the map
        // is the one that unregisterDeviceOnlineStatusObserver later removes from the fields.
        this.matchTypeToOnlineStatusObservers.put(NotificationMatchType.MATCH_ALL, this.allOnlineStatusObservers);
        this.matchTypeToOnlineStatusObservers.put(NotificationMatchType.MATCH_CLOUD, this.cloudOnlineStatusObservers);
        this.matchTypeToOnlineStatusObservers.put(NotificationMatchType.MATCH_NEARBY,
                this.nearbyOnlineStatusObservers);
    }

    /**
     * 注册设备详情观察者
     *
     * @param deviceProfileObserver 设备详情观察者
     * @throws DeviceException 设备异常
     */
    void registerDeviceProfileObserver(DeviceProfileObserver deviceProfileObserver) throws DeviceException {
        if (deviceProfileObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }
        // Set semantics: registering the same observer twice keeps one entry, so a single
        // unregister removes it.
        this.deviceProfileObservers.add(deviceProfileObserver);
        DMLog.i(TAG, "registerDeviceProfileObserver: register an DeviceProfileObserver for nodeId: "
                + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", total count: " + this.deviceProfileObservers.size());
    }

    /**
     * 注销设备详情观察者
     *
     * @param deviceProfileObserver 设备详情观察者
     * @throws DeviceException 设备异常
     */
    void unregisterDeviceProfileObserver(DeviceProfileObserver deviceProfileObserver) throws DeviceException {
        if (deviceProfileObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }
        if (this.deviceProfileObservers == null || this.deviceProfileObservers.isEmpty()) {
            DMLog.w(TAG, "unregisterDeviceProfileObserver: "
                    + "DeviceProfileObservers set is null or empty, return, nodeId: "
                    + PrivacyPrintUtils.getPriPrint(this.nodeId));
            return;
        }
        // Removing an observer that was never registered leaves the set unchanged; only the log
        // line runs.
        this.deviceProfileObservers.remove(deviceProfileObserver);
        DMLog.i(TAG, "unregisterDeviceProfileObserver: unregister an DeviceProfileObserver for nodeId: "
                + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", total count: " + this.deviceProfileObservers.size());
    }

    /**
     * 注册设备状态观察者
     *
     * @param observer 设备状态观察者
     * @param matchType 通知匹配类型
     * @throws DeviceException 设备异常
     */
    void registerDeviceOnlineStatusObserver(DeviceOnlineStatusObserver observer,
        NotificationMatchType matchType) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }
        // A match type with no entry in the map makes registration return after an error log,
        // without throwing.
        Set<DeviceOnlineStatusObserver> observers = this.matchTypeToOnlineStatusObservers.get(matchType);
        if (observers == null) {
            DMLog.e(TAG, "registerDeviceOnlineStatusObserver: observers is null, nodeId: "
                    + PrivacyPrintUtils.getPriPrint(this.nodeId)
                    + ", matchType: " + matchType.toString());
            return;
        }
        // The same observer may be added to several sets under different match types; for example,
        // one registered under MATCH_ALL and MATCH_CLOUD gets two onDeviceUnregistered calls.
        observers.add(observer);
        DMLog.i(TAG, "registerDeviceOnlineStatusObserver: register an DeviceOnlineStatusObserver for nodeId: "
                + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", matchType: " + matchType.toString()
                + ", total count: " + observers.size());
    }

    /**
     * 注销设备状态观察者
     *
     * @param observer 设备状态观察者
     * @throws DeviceException 设备异常
     */
    void unregisterDeviceOnlineStatusObserver(DeviceOnlineStatusObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is null");
        }
        // 删除三种类型集合中的该observer
        this.allOnlineStatusObservers.remove(observer);
        // No match type is taken here, so removing from all three sets undoes a registration made
        // under any of them.
        this.cloudOnlineStatusObservers.remove(observer);
        this.nearbyOnlineStatusObservers.remove(observer);
        DMLog.i(TAG, "unregisterDeviceOnlineStatusObserver: unregister an DeviceOnlineStatusObserver for nodeId: "
                + PrivacyPrintUtils.getPriPrint(this.nodeId));
    }

    /**
     * 注册设备服务观察者
     *
     * @param serviceId 服务id
     * @param observer 设备服务观察者
     * @throws DeviceException 设备异常
     */
    void registerDeviceServiceObserver(String serviceId,
        DeviceServiceObserver observer) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Creates the watcher for a service id on first use; it shares this node id and executor,
        // and later changeNodeId calls reach it.
        if (!this.deviceServiceWatcherMap.containsKey(serviceId)) {
            this.deviceServiceWatcherMap.put(serviceId,
                new DeviceServiceWatcher(this.nodeId, serviceId, this.executorService));
        }
        DeviceServiceWatcher deviceServiceWatcher = this.deviceServiceWatcherMap.get(serviceId);
        if (deviceServiceWatcher == null) {
            DMLog.e(TAG,
                "registerDeviceServiceObserver: can not find the target service watcher, serviceId: " + serviceId);
            return;
        }
        deviceServiceWatcher.registerDeviceServiceObserver(observer);
    }

    /**
     * 注销设备服务观察者
     *
     * @param serviceId 服务id
     * @param observer 设备服务观察者
     * @throws DeviceException 设备异常
     */
    void unregisterDeviceServiceObserver(String serviceId,
        DeviceServiceObserver observer) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Unregistering never creates a watcher; an unknown service id only logs. A watcher whose
        // last observer is removed stays in the map.
        DeviceServiceWatcher deviceServiceWatcher = this.deviceServiceWatcherMap.get(serviceId);
        if (deviceServiceWatcher == null) {
            DMLog.e(TAG,
                "unregisterDeviceServiceObserver: can not find the target service watcher, serviceId: " + serviceId);
            return;
        }
        deviceServiceWatcher.unregisterDeviceServiceObserver(observer);
    }

    /**
     * 注册设备属性观察者
     *
     * @param serviceId      服务id
     * @param propertyName   属性名
     * @param observer       设备属性观察者
     * @throws DeviceException 设备异常
     */
    void registerDevicePropertyObserver(String serviceId, String propertyName,
        DevicePropertyObserver observer) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(propertyName) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Same lazy creation as for service observers, so one watcher per service id holds both
        // its service and its property observers.
        if (!this.deviceServiceWatcherMap.containsKey(serviceId)) {
            this.deviceServiceWatcherMap.put(serviceId,
                new DeviceServiceWatcher(this.nodeId, serviceId, this.executorService));
        }
        DeviceServiceWatcher deviceServiceWatcher = this.deviceServiceWatcherMap.get(serviceId);
        if (deviceServiceWatcher == null) {
            DMLog.e(TAG,
                "registerDevicePropertyObserver: can not find the target service watcher, serviceId: " + serviceId);
            return;
        }
        deviceServiceWatcher.registerDevicePropertyObserver(propertyName, observer);
    }

    /**
     * 注销设备属性观察者
     *
     * @param serviceId      服务id
     * @param propertyName   属性名
     * @param observer       设备属性观察者
     * @throws DeviceException 设备异常
     */
    void unregisterDevicePropertyObserver(String serviceId, String propertyName,
        DevicePropertyObserver observer) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(propertyName) || observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        DeviceServiceWatcher deviceServiceWatcher = this.deviceServiceWatcherMap.get(serviceId);
        if (deviceServiceWatcher == null) {
            DMLog.e(TAG,
                "unregisterDevicePropertyObserver: can not find the target service watcher, serviceId: " + serviceId);
            return;
        }
        deviceServiceWatcher.unregisterDevicePropertyObserver(propertyName, observer);
    }

    /**
     * 注册三方蓝牙设备观察者
     *
     * @param tripartiteBleDevObserver 三方蓝牙设备观察者
     * @throws DeviceException 设备异常
     */
    void registerTripartiteBleDevObserver(TripartiteBleDevObserver tripartiteBleDevObserver) throws DeviceException {
        if (tripartiteBleDevObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Kept in a set, so a duplicate registration does not cause duplicate onBytesReceived
        // calls.
        this.tripartiteBleDevObservers.add(tripartiteBleDevObserver);
        DMLog.i(TAG, "registerTripartiteBleDevObserver: register an observer for nodeId: "
                + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", current count: " + this.tripartiteBleDevObservers.size());
    }

    /**
     * 注销三方蓝牙设备观察者
     *
     * @param tripartiteBleDevObserver 三方蓝牙设备观察者
     * @throws DeviceException 设备异常
     */
    void unregisterTripartiteBleDevObserver(
        TripartiteBleDevObserver tripartiteBleDevObserver) throws DeviceException {
        if (tripartiteBleDevObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Removing an unknown observer is a no-op apart from the log.
        this.tripartiteBleDevObservers.remove(tripartiteBleDevObserver);
        DMLog.i(TAG, "unregisterTripartiteBleDevObserver: unregister an observer for nodeId: "
                + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", current count: " + this.tripartiteBleDevObservers.size());
    }

    /**
     * 设备远端档案信息变化通知触发
     *
     * @param notification 设备远端档案信息变化通知
     */
    void dispatchProfileChangeNotification(DeviceChangeNotification notification) {
        // The ClassCastException handler covers the cast below; if the notification info is not a
        // ProfileChangeInfo, nothing is delivered.
        try {
            // This local id, taken from the notification, is used only in log lines; observer
            // callbacks receive the field this.nodeId.
            String nodeId = notification.getNodeId();
            Map<String, List<Property>> propertyIdMap = new HashMap<>();
            Map<String, List<Event>> eventIdMap = new HashMap<>();
            ProfileChangeInfo info = (ProfileChangeInfo) notification.getNotificationInfo();
            if (info == null) {
                DMLog.e(TAG, "dispatchProfileChangeNotification: ProfileChangeInfo is null, return. nodeId: "
                        + PrivacyPrintUtils.getPriPrint(nodeId));
                return;
            }
            List<DeviceChangedInfo> changedInfoList = info.getAllChangedInfo();
            if (changedInfoList == null || changedInfoList.isEmpty()) {
                DMLog.e(TAG, "dispatchProfileChangeNotification: changedInfoList is null or empty, return. "
                        + "nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
                return;
            }
            DMLog.i(TAG, "dispatchProfileChangeNotification: changed profile info count: "
                    + changedInfoList.size());
            // Elements that are not DeviceChangedInfo are skipped one by one, so one bad entry
            // does not stop the rest.
            for (Object changedInfo : changedInfoList) {
                if (!(changedInfo instanceof DeviceChangedInfo)) {
                    DMLog.e(TAG, "dispatchProfileChangeNotification: changedInfo class error, continue");
                    continue;
                }
                DeviceChangedInfo deviceChangedInfo = (DeviceChangedInfo) changedInfo;
                String serviceId = deviceChangedInfo.getServiceId();
                Parcelable obj = deviceChangedInfo.getObj();
                // A payload that is neither Property nor Event is ignored.
                if (obj instanceof Property) {
                    Property property = (Property) obj;
                    // putIfAbsent followed by computeIfPresent appends to the list for each
                    // service. For example, changes (svcA, p1), (svcA, p2), (svcB, e1) give
                    // propertyIdMap {svcA: [p1, p2]} and eventIdMap {svcB: [e1]}, with list order
                    // following the input.
                    propertyIdMap.putIfAbsent(serviceId, new ArrayList<>());
                    propertyIdMap.computeIfPresent(serviceId, (k, list) -> {
                        list.add(property);
                        return list;
                    });
                } else if (obj instanceof Event) {
                    Event event = (Event) obj;
                    eventIdMap.putIfAbsent(serviceId, new ArrayList<>());
                    eventIdMap.computeIfPresent(serviceId, (k, list) -> {
                        list.add(event);
                        return list;
                    });
                }
            }
            if (!propertyIdMap.isEmpty()) {
                DMLog.i(TAG, "dispatchProfileChangeNotification: device PROPERTY change"
                        + ", DeviceProfileObservers count: " + this.deviceProfileObservers.size()
                        + ", begin to notify observers. nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
                // Every profile observer task receives the same map instance, holding all
                // services, while each service watcher is handed only its own service's list.
                notifyObserversOnThread(this.deviceProfileObservers,
                        observer -> observer.onDevicePropertyChanged(this.nodeId, propertyIdMap));
                // Runs on the current thread right after the observer tasks are submitted, so it
                // may run before those callbacks do.
                notifyServiceWatcherPropertyChange(propertyIdMap);
            }
            // Property and event changes are dispatched independently; a notification holding both
            // triggers both passes, properties first.
            if (!eventIdMap.isEmpty()) {
                DMLog.i(TAG, "dispatchProfileChangeNotification: device EVENT change"
                        + ", DeviceProfileObservers count: " + this.deviceProfileObservers.size()
                        + ", begin to notify observers. nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
                notifyObserversOnThread(this.deviceProfileObservers,
                        observer -> observer.onDeviceEventChanged(this.nodeId, eventIdMap));
                notifyServiceWatcherEventChange(eventIdMap);
            }
        } catch (ClassCastException e) {
            DMLog.e(TAG, "dispatchProfileChangedNotification: " + e.getLocalizedMessage());
        }
    }

    private void notifyServiceWatcherPropertyChange(Map<String, List<Property>> propertyIdMap) {
        // Called only with a non-empty map from the dispatch above, so this guard only matters for
        // other callers.
        if (propertyIdMap == null || propertyIdMap.isEmpty()) {
            DMLog.e(TAG, "notifyServiceWatcherPropertyChange: invalid argument");
            return;
        }
        // Services with no registered watcher are skipped; only ids that had service or property
        // observers are forwarded.
        for (String serviceId : propertyIdMap.keySet()) {
            DeviceServiceWatcher deviceServiceWatcher = this.deviceServiceWatcherMap.get(serviceId);
            if (deviceServiceWatcher != null) {
                deviceServiceWatcher.dispatchPropertyChangeNotification(propertyIdMap.get(serviceId));
            }
        }
    }

    private void notifyServiceWatcherEventChange(Map<String, List<Event>> eventIdMap) {
        DMLog.i(TAG, "notifyServiceWatcherEventChange");
        if (eventIdMap == null || eventIdMap.isEmpty()) {
            DMLog.e(TAG, "notifyServiceWatcherEventChange: invalid argument");
            return;
        }
        // Same per-service forwarding as for properties, using each service's event list.
        for (String serviceId : eventIdMap.keySet()) {
            DeviceServiceWatcher deviceServiceWatcher = this.deviceServiceWatcherMap.get(serviceId);
            if (deviceServiceWatcher != null) {
                deviceServiceWatcher.dispatchEventChangeNotification(eventIdMap.get(serviceId));
            }
        }
    }

    /**
     * remote node Id 解注册后，通知DeviceOnlineStatusObserver解注册
     *
     * @param remoteNodeId 设备 id
     */
    void onDeviceUnregistered(String remoteNodeId) {
        // Only MATCH_ALL and MATCH_CLOUD observers are notified; MATCH_NEARBY observers never hear
        // of node unregistration.
        DMLog.i(TAG, "onDeviceUnregistered: nodeId: " + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", DeviceOnlineStatusObservers count: [MATCH_ALL: " + this.allOnlineStatusObservers.size()
                + ", MATCH_CLOUD: " + this.cloudOnlineStatusObservers.size()
                + ", MATCH_NEARBY: " + this.nearbyOnlineStatusObservers.size() + "]");
        // allOnlineStatusObservers和cloudOnlineStatusObservers都需要通知
        notifyObserversOnThread(this.allOnlineStatusObservers,
                observer -> observer.onDeviceUnregistered(this.nodeId, remoteNodeId));
        notifyObserversOnThread(this.cloudOnlineStatusObservers,
                observer -> observer.onDeviceUnregistered(this.nodeId, remoteNodeId));
    }

    /**
     * Routes an online-status change to the single observer set for its match type, then picks the
     * callback from the change type. MATCH_ALL observers therefore receive only notifications
     * tagged MATCH_ALL, not cloud or nearby ones.
     */
    void dispatchOnlineStatusChangeNotification(OnlineStatusChangeInfo info) {
        if (info == null) {
            DMLog.e(TAG, "dispatchOnlineStatusChangeNotification: info is null, return");
            return;
        }
        NotificationMatchType matchType = info.getNotificationMatchType();

        // A null or empty set means no one registered for this match type, so the notification is
        // dropped with a debug log.
        Set<DeviceOnlineStatusObserver> observers = this.matchTypeToOnlineStatusObservers.get(matchType);
        if (observers == null || observers.isEmpty()) {
            DMLog.d(TAG, "dispatchOnlineStatusChangeNotification: matchType: " + matchType.toString()
                    + ", DeviceOnlineStatusObservers is null or empty, no need to notify");
            return;
        }

        OnlineStatusChangeType type = info.getOnlineStatusChangeType();
        DMLog.i(TAG, "dispatchOnlineStatusChangeNotification: matchType: " + matchType.toString()
                + ", DeviceOnlineStatusObservers count: " + observers.size()
                + ", device " + type.toString());
        // 根据状态变化类型通知观察者
        switch (type) {
            case ONLINE:
                notifyObserversOnThread(observers, observer -> observer.onDeviceOnline(this.nodeId));
                break;

            case OFFLINE:
                notifyObserversOnThread(observers, observer -> observer.onDeviceOffline(this.nodeId));
                break;

            case UPDATE:
                // The online-type list is read once and every observer task receives that same
                // list.
                List<OnlineType> onlineTypes = info.getCurOnlineType();
                notifyObserversOnThread(observers,
                        observer -> observer.onDeviceOnlineTypeChanged(this.nodeId, onlineTypes));
                break;
            // Any other change type sends no callbacks.
            default:
                break;
        }
    }

    /**
     * 蓝牙特征值变化通知
     *
     * @param serviceId 服务id
     * @param characteristic 蓝牙特征值
     * @param value 特征值内容
     */
    void dispatchChrctChangeNotification(String serviceId, Characteristic characteristic, byte[] value) {
        // Only characteristics of notify or indicate type, with a non-null value, are delivered;
        // serviceId is passed through unchecked.
        if (!isNotifyChrctValid(characteristic) || value == null) {
            DMLog.e(TAG, "dispatchChrctChangeNotification: invalid argument");
            return;
        }
        DMLog.i(TAG, "dispatchChrctChangeNotification: begin notify characteristic observers, count: "
                + this.tripartiteBleDevObservers.size());
        // Runs synchronously on the caller's thread, not through the executor; forEach on the
        // synchronized set holds its lock for all callbacks, so concurrent register or unregister
        // calls wait until delivery ends.
        this.tripartiteBleDevObservers.forEach(observer ->
                observer.onBytesReceived(this.nodeId, serviceId, characteristic, value));
    }

    /**
     * Valid only when uuidType equals TYPE_NOTIFY or TYPE_INDICATE; a null characteristic is
     * invalid.
     */
    private boolean isNotifyChrctValid(Characteristic characteristic) {
        return characteristic != null
                && (characteristic.uuidType == Characteristic.TYPE_NOTIFY
                || characteristic.uuidType == Characteristic.TYPE_INDICATE);
    }

    /**
     * 更新本观察器及各服务观察器对应的nodeId
     *
     * @param newNodeId 新nodeId
     */
    void changeNodeId(String newNodeId) {
        // Tasks still queued read the field when they run, so they report the new id. Every
        // existing service watcher is updated as well.
        this.nodeId = newNodeId;
        this.deviceServiceWatcherMap.forEach((serviceId, serviceWatcher) -> {
            serviceWatcher.changeNodeId(newNodeId);
        });
    }

    /**
     * 通过线程池为观察者集合内每个元素分别执行通知
     *
     * @param observers 观察者集合
     * @param consumer 处理方法
     */
    private <T> void notifyObserversOnThread(Set<T> observers, Consumer<T> consumer) {
        // With no executor, every callback routed through here is silently skipped apart from the
        // error log.
        if (this.executorService == null) {
            DMLog.e(TAG, "notifyObserversOnThread: executorService is null, return.");
            return;
        }
        if (observers == null || observers.isEmpty() || consumer == null) {
            DMLog.e(TAG, "notifyObserversOnThread: invalid arguments, return.");
            return;
        }
        // forEach on the synchronized set holds its lock only while tasks are submitted, one per
        // observer; the callbacks run later on executor threads, outside that lock.
        observers.forEach(observer ->
                this.executorService.execute(() -> {
                    consumer.accept(observer);
                }));
    }
}
