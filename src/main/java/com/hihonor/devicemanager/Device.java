package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.observer.DeviceOnlineStatusObserver;
import com.hihonor.devicemanager.observer.DeviceProfileObserver;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;
import com.hihonor.devicemanager.observer.DeviceServiceObserver;
import com.hihonor.devicemanager.observer.TripartiteBleDevObserver;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * Parcelable handle for one device. Almost every query, command and observer call forwards to
 * manager with this.nodeId. Only the package-private two-argument constructor sets manager. The
 * public and Parcel constructors leave it null, so delegating calls need an instance created with
 * a DeviceManager.
 */
public class Device implements Parcelable {
    private static final String TAG = "Device";

    DeviceManager manager;

    String nodeId = "";

    String cloudId = "";

    String prodId = "";

    String partnerId = "";

    String deviceName = "";

    int devType = 0;

    DeviceProductType deviceProductType;

    List<OnlineType> onlineTypes = new ArrayList<>();

    OnlineStatus onlineStatus = OnlineStatus.Offline;

    String blePairInfo = "";

    SecurityLevel securityLevel = SecurityLevel.SL3;

    int role = 0;

    CmdEncodeType cmdEncodeType = CmdEncodeType.UNKNOWN;

    Device() {
    }

    Device(DeviceManager manager, String nodeId) {
        this();
        this.manager = manager;
        this.nodeId = nodeId;
    }

    /**
     * Device constructor, nodeId is necessary in this structure
     *
     * @param nodeId nodeId of device
     */
    public Device(String nodeId) {
        this();
        this.nodeId = nodeId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so change both together.
     * manager, role and cmdEncodeType are not carried. An unparceled Device therefore has no
     * manager, role 0 and cmdEncodeType UNKNOWN.
     */
    protected Device(Parcel in) {
        this();
        nodeId = in.readString();
        cloudId = in.readString();
        devType = in.readInt();
        prodId = in.readString();
        deviceName = in.readString();
        deviceProductType = in.readParcelable(getClass().getClassLoader());
        onlineTypes = in.readArrayList(getClass().getClassLoader());
        onlineStatus = in.readParcelable(getClass().getClassLoader());
        blePairInfo = in.readString();
        securityLevel = in.readParcelable(getClass().getClassLoader());
        partnerId = in.readString();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    // Maps the encode type value of the product to the command encode type
    private void changeCmdTypeByEncodeValue(int encodeValue) {
        // Values 1 and 2 also set deviceProductType; 0 and -1 leave it as it was. Any other value
        // changes nothing, so cmdEncodeType stays UNKNOWN and the manager is asked again on the
        // next call. Example: 2 gives BLE_RAW with TripartiteBleDevice, and isStandardProfileDev
        // then returns false.
        switch (encodeValue) {
            case 1:
                cmdEncodeType = CmdEncodeType.PROFILE_TLV;
                deviceProductType = DeviceProductType.SelfProducedBleDevice;
                break;
            case 0:
                cmdEncodeType = CmdEncodeType.PROFILE_JSON;
                break;
            case 2:
                cmdEncodeType = CmdEncodeType.BLE_RAW;
                deviceProductType = DeviceProductType.TripartiteBleDevice;
                break;
            case -1:
                cmdEncodeType = CmdEncodeType.UNKNOWN;
                break;
            default:
                break;
        }
    }

    /**
     * Get nodeId from device
     *
     * @return nodeId
     */
    public String getNodeId() {
        return this.nodeId;
    }

    /**
     * Get cloudId from device
     *
     * @return cloudId
     */
    public String getCloudId() {
        return this.cloudId;
    }

    /**
     * Get devType from device
     *
     * @return devType
     */
    public int getDevType() {
        return this.devType;
    }

    /**
     * Get prodId from device
     *
     * @return prodId
     */
    public String getProdId() {
        return this.prodId;
    }

    /**
     * Get device name
     *
     * @return device name
     */
    public String getDeviceName() {
        // With no nodeId, the name stored on this object is returned. Otherwise the manager's name
        // is used and the local deviceName field is ignored. Without a manager the result is "",
        // not the stored name.
        if (TextUtils.isEmpty(nodeId)) {
            DMLog.i(TAG, "getDeviceName: nodeId is empty, return deviceName directly.");
            return this.deviceName;
        }
        if (null == manager) {
            return "";
        }
        return this.manager.getDeviceName(this.nodeId);
    }

    /**
     * Get service map from device
     *
     * @return service map of device, key is serviceId
     * @throws DeviceException : get propertySet failed
     */
    public Map<String, Service> getServices() throws DeviceException {
        List<Service> args = getAllService();
        // A duplicate serviceId keeps the first Service in list order; later ones are dropped
        // without error.
        return args.stream().collect(
            Collectors.toMap(Service::getServiceId,
                (service) -> service, (value1, value2) -> value1));
    }

    /**
     * Get service list from device
     *
     * @return service list of device
     * @throws DeviceException : get propertySet failed
     */
    public List<Service> getAllService() throws DeviceException {
        // The filter map is empty and the third argument is 0; getAllReportedServices differs only
        // in passing 1. Unlike that method, there is no manager check here.
        Map<String, List<Property>> map = this.manager
            .getProperty(this.nodeId, Collections.emptyMap(), 0);
        List<Service> result = new ArrayList<>();
        // One Service per map entry; list order follows the iteration order of the map the manager
        // returns.
        map.forEach((svrId, properties) -> {
            Service service = new Service(svrId);
            service.setProperties(properties);
            result.add(service);
        });
        return result;
    }

    /**
     * Get reported service map from device
     *
     * @return reported service map of device, key is serviceId
     * @throws DeviceException : get propertySet failed
     */
    public Map<String, Service> getReportedServices() throws DeviceException {
        List<Service> args = getAllReportedServices();
        return args.stream().collect(
            Collectors.toMap(Service::getServiceId,
                (service) -> service, (value1, value2) -> value1));
    }

    /**
     * Get reported service list from device
     *
     * @return reported service list from device
     * @throws DeviceException : get propertySet failed
     */
    public List<Service> getAllReportedServices() throws DeviceException {
        // Without a manager this returns an empty, mutable list rather than throwing.
        if (null == this.manager) {
            return new ArrayList<>();
        }
        Map<String, List<Property>> map = this.manager
            .getProperty(this.nodeId, Collections.emptyMap(), 1);
        List<Service> result = new ArrayList<>();
        map.forEach((svrId, properties) -> {
            Service service = new Service(svrId);
            service.setProperties(properties);
            result.add(service);
        });
        return result;
    }

    /**
     * Get services by their serviceIds
     *
     * @param serviceIdList a list of serviceId
     * @return A List of services which specified by the serviceIdList.
     * @throws DeviceException : get propertySet failed
     */
    public List<Service> getServices(List<String> serviceIdList)
        throws DeviceException {
        // A null or empty list is rejected before any manager call.
        if (null == serviceIdList || serviceIdList.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "service" +
                " id list cannot be null or empty.");
        }
        Map<String, List<String>> serviceIdToPropertiesMap = new HashMap<>();
        // Each id is sent with an empty property list; duplicate ids collapse into a single key.
        for (String serviceId : serviceIdList) {
            serviceIdToPropertiesMap.put(serviceId, new ArrayList<>());
        }

        Map<String, List<Property>> map = manager.getProperty(this.nodeId, serviceIdToPropertiesMap, 0);
        List<Service> result = new ArrayList<>();
        // An empty answer yields an empty list, not null or an exception.
        if (!map.isEmpty()) {
            map.forEach((svrId, properties) -> {
                Service service = new Service(svrId);
                service.setProperties(properties);
                result.add(service);
            });
        }
        return result;
    }

    /**
     * Get single service by the serviceId
     *
     * @param serviceId The id of service
     * @return The service which specified by the serviceId.
     * @throws DeviceException : get propertySet failed
     */
    public Service getService(String serviceId) throws DeviceException {
        // No local validation here; serviceId goes to the manager as given, with an empty property
        // list.
        List<Property> properties = manager
            .getProperty(this.nodeId, serviceId, new ArrayList<>());
        // A null answer from the manager is returned as null rather than thrown, so callers must
        // check for it.
        if (properties == null) {
            return null;
        }
        Service service = new Service(serviceId);
        service.setProperties(properties);
        return service;
    }

    /**
     * Keys service models by serviceId. Collectors.toMap without a merge function throws
     * IllegalStateException if two models share a serviceId. A missing product model gives an
     * immutable empty map.
     */
    private Map<String, ServiceModel> getAllServiceModels() throws DeviceException {
        ProductModel productModel = this.manager.getProductModel(this.prodId);
        if (null == productModel) {
            return Collections.emptyMap();
        }
        return productModel.getServiceModelList().stream().collect(
            Collectors.toMap(ServiceModel::getServiceId,
                (value) -> value));
    }

    /**
     * Get product type of this Device
     *
     * @return the deviceProductType
     */
    public DeviceProductType getDeviceProductType() {
        return this.deviceProductType;
    }

    /**
     * Get List<OnlineType> of this Device
     *
     * @return the online types
     */
    public List<OnlineType> getOnlineType() {
        // Returns the internal list itself, so changes made by the caller alter this Device and
        // what writeToParcel sends.
        return this.onlineTypes;
    }

    /**
     * Get OnlineStatus of this Device
     *
     * @return the onlineStatus
     */
    public OnlineStatus getOnlineStatus() {
        return this.onlineStatus;
    }

    /**
     * Get BlePairInfo of this Device which can connect Ble
     *
     * @return ble pair info of device
     */
    public String getBlePairInfo() {
        return this.blePairInfo;
    }

    /**
     * Get partner id of this Device
     *
     * @return partnerId of device
     */
    public String getPartnerId() {
        return this.partnerId;
    }

    /**
     * Get role of this Device
     *
     * @return role
     */
    public int getRole() {
        return this.role;
    }

    /**
     * Get single property value from one service of device
     *
     * @param serviceId  serviceId is the serviceId of service in device
     * @param propertyId propertyId is the id of property in service
     * @return the property value
     * @throws DeviceException : get property failed
     */
    public Property getProperty(String serviceId, String propertyId)
        throws DeviceException {
        // Local checks run before the manager call. An empty nodeId or an id failing
        // DataValidUtils throws INVALID_ARGUMENT and nothing is sent.
        if (TextUtils.isEmpty(this.nodeId) || !DataValidUtils.isServiceIdValid(serviceId)
            || !DataValidUtils.isPropertyIdValid(propertyId)) {
            DMLog.e(TAG, "getProperty, invalid argument.");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }

        return this.manager.getProperty(this.nodeId, serviceId, propertyId);
    }

    /**
     * Get multiple property values from one service of a device
     *
     * @param serviceId  serviceId is the serviceId of service in device
     * @param propertyId propertyId is the id of property in service
     * @return The property value list of a service
     * @throws DeviceException : get property failed
     */
    public List<Property> getProperty(String serviceId, List<String> propertyId)
        throws DeviceException {
        // Only the serviceId goes through DataValidUtils. The property ids need only form a
        // non-null, non-empty list and are not checked one by one.
        if (TextUtils.isEmpty(this.nodeId) || !DataValidUtils.isServiceIdValid(serviceId)
            || propertyId == null || propertyId.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        return this.manager.getProperty(this.nodeId, serviceId, propertyId);
    }

    /**
     * Get multiple property values from multiple service of a device
     *
     * @param propertyMap serviceIdToPropertiesMap, the list in map specifies the properties
     *                    under the service specified by serviceId; it must not be null or empty
     * @return The property value map, for each element in map. The key is the serviceId.
     * The value is the properties of corresponding service
     * @throws DeviceException : get property failed
     */
    public Map<String, List<Property>> getProperty(Map<String, List<String>> propertyMap)
        throws DeviceException {
        // The third argument is 0, the same value getAllService and getServices(List) pass.
        if (TextUtils.isEmpty(this.nodeId) || !isSvcIdToPropertyIdMapValid(propertyMap)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "getProperty invalid argument");
        }
        return this.manager.getProperty(this.nodeId, propertyMap, 0);
    }

    /**
     * Rejects a null or empty map and any null or empty property list. Keys are not checked here.
     */
    private boolean isSvcIdToPropertyIdMapValid(Map<String, List<String>> propertyMap) {
        if (null == propertyMap || propertyMap.isEmpty()) {
            return false;
        }

        for (List<String> list : propertyMap.values()) {
            if (null == list || list.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * return the Event
     *
     * @param serviceId serviceId is the serviceId of service in device
     * @param eventId   eventId is the id of event in service
     * @return Event from device in service
     * @throws DeviceException : get event failed
     */
    public Event getEvent(String serviceId, String eventId)
        throws DeviceException {
        // Unlike getProperty, no argument is checked locally. This and both getEvents overloads
        // pass nulls and empty ids to the manager unchanged.
        return manager.getEvent(nodeId, serviceId, eventId);
    }

    /**
     * return the list of event
     *
     * @param serviceId serviceId is the serviceId of service in device
     * @param eventId   eventId is the id of event in service
     * @return the list of event from device in service
     * @throws DeviceException : get event failed
     */
    public List<Event> getEvents(String serviceId, List<String> eventId)
        throws DeviceException {
        return manager.getEvent(nodeId, serviceId, eventId);
    }

    /**
     * return the map of service id to event list
     *
     * @param eventMap is the map of serviceId to eventId list
     * @return Map of serviceId to event list from device
     * @throws DeviceException : get event failed
     */
    public Map<String, List<Event>> getEvents(Map<String, List<String>> eventMap)
        throws DeviceException {
        return manager.getEvent(nodeId, eventMap);
    }

    /**
     * Set the name of device
     *
     * @param devName the device name
     * @throws DeviceException : set property failed
     */
    public boolean setDeviceName(String devName)
        throws DeviceException {
        // Writes property "devName" in service "deviceInfo". The local deviceName field is not
        // updated, and the result is true whenever no exception is thrown.
        if (!DataValidUtils.isDeviceNameValid(devName)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "devName invalid");
        }
        Property property = new Property("devName", devName);
        this.manager.setDeviceProperty(this.nodeId,
            "deviceInfo", property);
        return true;
    }

    /**
     * Set single  property for one service of device
     *
     * @param serviceId  serviceId is the serviceId of service in device
     * @param properties the properties to be set for device
     * @throws DeviceException : set property failed
     */
    public void setProperty(String serviceId, Property properties)
        throws DeviceException {
        // Checks only that serviceId is non-empty and the property non-null. Unlike getProperty,
        // nodeId and the id format are not checked.
        if (TextUtils.isEmpty(serviceId)
            || properties == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager
            .setDeviceProperty(this.nodeId, serviceId, properties);
    }

    /**
     * Set multiple property values for one service of a device
     *
     * @param serviceId  service id to locate the service whose properties to be set
     * @param properties property set information
     * @throws DeviceException : set property failed
     */
    public void setProperties(String serviceId, List<Property> properties)
        throws DeviceException {
        // An empty property list is rejected as well as null.
        if (TextUtils.isEmpty(serviceId) || null == properties
            || properties.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        this.manager.setDeviceProperties(this.nodeId, serviceId, properties);
    }

    /**
     * Set multiple property values for multiple services of a device
     *
     * @param map The map to set properties for a device, including the service id and concrete properties
     *            of the service
     * @throws DeviceException : set property failed
     */
    public void setProperties(Map<String, List<Property>> map)
        throws DeviceException {
        // Only a null or empty map is rejected; the lists inside are passed on unchecked.
        if (null == map || map.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        this.manager.setDeviceProperties(this.nodeId, map);
    }

    /**
     * Call device action to control one device
     *
     * @param serviceId serviceId is the serviceId of service in device
     * @param action    action which defined in product model
     * @throws DeviceException : action running failed
     */
    public Action doAction(String serviceId, Action action)
        throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || action == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        return this.manager.doDeviceAction(this.nodeId, serviceId, action);
    }

    /**
     * Call device action to control one device
     *
     * @param serviceId  serviceId is the serviceId of service in device
     * @param actionList action which defined in product model
     * @return the action list
     * @throws DeviceException : action running failed
     */
    public List<Action> doActions(String serviceId,
                                  List<Action> actionList)
        throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || actionList == null
            || actionList.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        return manager.doDeviceActions(this.nodeId, serviceId, actionList);
    }

    /**
     * call device action to control one device
     *
     * @param actionMap : the map of serviceId to action
     * @return Map of service id to action
     * @throws DeviceException : action running failed
     */
    public Map<String, List<Action>> doActions
    (Map<String, List<Action>> actionMap)
        throws DeviceException {
        // Only null is rejected, so an empty map reaches the manager. doActions(String, List), by
        // contrast, rejects an empty list.
        if (actionMap == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        return manager.doDeviceActions(this.nodeId, actionMap);
    }

    /**
     * Get Product Model
     *
     * @return product model
     * @throws DeviceException : get product model failed
     */
    public ProductModel getProductModel() throws DeviceException {
        return this.manager.getDeviceProductModel(this.nodeId);
    }

    /**
     * Get device security level
     *
     * @return security level
     */
    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads. manager, role and cmdEncodeType
     * are not written. A null deviceProductType is written as null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(cloudId);
        dest.writeInt(devType);
        dest.writeString(prodId);
        dest.writeString(deviceName);
        dest.writeParcelable(deviceProductType, 0);
        dest.writeList(onlineTypes);
        dest.writeParcelable(onlineStatus, 0);
        dest.writeString(blePairInfo);
        dest.writeParcelable(securityLevel, 0);
        dest.writeString(partnerId);
    }

    /**
     * Register device profile observer
     *
     * @param observer : observer
     * @throws DeviceException : register profile observer failed
     */
    public void registerDeviceProfileObserver(DeviceProfileObserver observer)
        throws DeviceException {
        if (null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.registerDeviceProfileObserver(this.nodeId, observer);
    }

    /**
     * Unregister device profile observer
     *
     * @param observer : observer
     * @throws DeviceException : unregister profile observer failed
     */
    public void unregisterDeviceProfileObserver(DeviceProfileObserver observer)
        throws DeviceException {
        if (null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.unregisterDeviceProfileObserver(this.nodeId, observer);
    }

    /**
     * Register device online status observer
     *
     * @param observer : observer
     * @throws DeviceException : register online status failed
     */
    public void registerDeviceOnlineStatusObserver
    (DeviceOnlineStatusObserver observer,
     OnlineStatusChangeInfo.NotificationMatchType matchType) throws DeviceException {
        // matchType is not checked and reaches the manager as given, including null.
        if (null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.registerDeviceOnlineStatusObserver(this.nodeId,
            observer, matchType);
    }

    /**
     * Unregister device online status observer
     *
     * @param observer : observer
     * @throws DeviceException : unregister online status failed
     */
    public void unregisterDeviceOnlineStatusObserver
    (DeviceOnlineStatusObserver observer)
        throws DeviceException {
        if (null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.unregisterDeviceOnlineStatusObserver(this.nodeId, observer);
    }

    /**
     * Register device service observer
     *
     * @param serviceId serviceId is the serviceId of service in device
     * @param observer  observer
     * @throws DeviceException : register service failed
     */
    public void registerDeviceServiceObserver
    (String serviceId, DeviceServiceObserver observer)
        throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.registerDeviceServiceObserver(this.nodeId, serviceId, observer);
    }

    /**
     * Unregister device service observer
     *
     * @param serviceId serviceId is the serviceId of service in device
     * @param observer  observer
     * @throws DeviceException : unregister service failed
     */
    public void unregisterDeviceServiceObserver
    (String serviceId, DeviceServiceObserver observer)
        throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.unregisterDeviceServiceObserver(this.nodeId, serviceId, observer);
    }

    /**
     * Register device property observer
     *
     * @param serviceId  serviceId is the serviceId of service in device
     * @param propertyId propertyId is the id of property in service
     * @param observer   observer
     * @throws DeviceException : register property failed
     */
    public void registerDevicePropertyObserver
    (String serviceId, String propertyId, DevicePropertyObserver observer)
        throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(propertyId)
            || null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.registerDevicePropertyObserver(this.nodeId, serviceId,
            propertyId, observer);
    }

    /**
     * Unregister device property observer
     *
     * @param serviceId  serviceId is the serviceId of service in device
     * @param propertyId propertyId is the id of property in service
     * @param observer   observer
     * @throws DeviceException : unregister property failed
     */
    public void unregisterDevicePropertyObserver
    (String serviceId, String propertyId, DevicePropertyObserver observer)
        throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(propertyId)
            || null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT,
                "invalid argument");
        }
        this.manager.unregisterDevicePropertyObserver(this.nodeId, serviceId,
            propertyId, observer);
    }

    /**
     * Wake up the device
     *
     * @throws DeviceException : wake up device failed
     */
    public Future<Boolean> wakeUp() throws DeviceException {
        return this.manager.wakeUpDevice(this.nodeId);
    }

    /**
     * Determine whether the device screen is on
     *
     * @throws DeviceException : check failed
     */
    public boolean isScreenOn() throws DeviceException {
        return this.manager.isScreenOn(this.nodeId);
    }

    /**
     * Check device cloud link status
     *
     * @throws DeviceException : check device cloud link status failed
     */
    public ErrorCode checkCloudLinkStatus() throws DeviceException {
        return this.manager.checkCloudLinkStatus(this.nodeId);
    }

    /**
     * Get the unique device udid of Device object
     *
     * @throws DeviceException : get unique device udid failed
     */
    public String getUdid() throws DeviceException {
        return this.manager.getUdidByNodeId(this.nodeId);
    }

    /**
     * Gets the account hash value for a cloud account to which a device belongs.
     *
     * @return Account hash value
     */
    public String getAccountHash() {
        // Unlike the neighbouring manager calls, this declares no DeviceException.
        return this.manager.getAccountHash(this.nodeId);
    }

    /**
     * Check whether it is standard profile device
     * @return Whether it is standard profile device
     */
    public boolean isStandardProfileDev() {
        // Resolves the encode type lazily from prodId while it is UNKNOWN. A DeviceException is
        // logged and swallowed, leaving UNKNOWN so the next call retries. Only BLE_RAW counts as
        // non-standard. An unresolved type is therefore treated as a standard profile device, and
        // the tripartite BLE methods below reject it with UNSUPPORT_ERROR.
        if (cmdEncodeType == CmdEncodeType.UNKNOWN) {
            try {
                int value = manager.getEncodeTypeValue(prodId);
                changeCmdTypeByEncodeValue(value);
            } catch (DeviceException exception) {
                DMLog.e(TAG, "isStandardProfileDev: catch exception: " + exception.getMessage());
            }
        }
        DMLog.i(TAG, "isStandardProfileDev: cmdEncodeType: " + cmdEncodeType +
            ", productType: " + deviceProductType);
        return !(cmdEncodeType == CmdEncodeType.BLE_RAW);
    }

    /**
     * Get cmd encode type
     * @return Cmd encode type
     */
    public CmdEncodeType getCmdEncodeType() {
        // Uses the same lazy resolution as isStandardProfileDev. It can still return UNKNOWN when
        // the lookup fails or the value is unmapped.
        if (cmdEncodeType == CmdEncodeType.UNKNOWN) {
            try {
                int value = manager.getEncodeTypeValue(prodId);
                changeCmdTypeByEncodeValue(value);
            } catch (DeviceException exception) {
                DMLog.e(TAG, "isBleTlvDev: catch exception: " + exception.getMessage());
            }
        }
        DMLog.i(TAG, "getCmdEncodeType: cmdEncodeType: " + cmdEncodeType +
            ", productType: " + deviceProductType);
        return cmdEncodeType;
    }

    /**
     * Create Ble Connection to device.
     * This method is deprecated, please use createDeviceConnection instead.
     *
     * @return whether ble connect action is started
     */
    @Deprecated
    public boolean createBleConnection(List<Characteristic> characteristicList) throws DeviceException {
        // The device kind is checked before the characteristics. A standard profile device gets
        // UNSUPPORT_ERROR even when the list is also invalid.
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        if (!isNotifyCharacteristicsValid(characteristicList)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        boolean result = manager.createBleConnection(nodeId, characteristicList);
        DMLog.i(TAG, "createBleConnection: result: " + result);
        return result;
    }

    /**
     * Create Device Connection to a device
     *
     * @param characteristicList List of characteristic list
     * @return whether ble connect action is started
     */
    public boolean createDeviceConnection(List<Characteristic> characteristicList) throws DeviceException {
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        if (!isNotifyCharacteristicsValid(characteristicList)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        // Same manager call as the deprecated createBleConnection; the two methods behave
        // identically.
        boolean result = manager.createBleConnection(nodeId, characteristicList);
        DMLog.i(TAG, "createDeviceConnection: result: " + result);
        return result;
    }

    /**
     * Create Device Connection to a device
     * @return whether ble connect action is started
     */
    public boolean createDeviceConnection() throws DeviceException {
        // Inverse of the overload above: only standard profile devices pass, and the manager
        // receives a null characteristic list.
        if (!isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not standard profile device.");
        }
        boolean result = manager.createBleConnection(nodeId, null);
        DMLog.i(TAG, "createDeviceConnection: result: " + result);
        return result;
    }

    /**
     * A null or empty list is accepted. Every element must be TYPE_NOTIFY or TYPE_INDICATE; the
     * first other type rejects the whole list.
     */
    private boolean isNotifyCharacteristicsValid(List<Characteristic> characteristicList) {
        if (null != characteristicList) {
            for (Characteristic characteristic : characteristicList) {
                if (characteristic.uuidType != Characteristic.TYPE_NOTIFY &&
                    characteristic.uuidType != Characteristic.TYPE_INDICATE) {
                    DMLog.e(TAG, "isNotifyCharacteristicsValid: invalid characteristic type");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Close ble connection of a device.
     * This method is deprecated, please use closeDeviceConnection instead.
     * @return whether this action is successfully closed
     */
    @Deprecated
    public boolean closeBleConnection() throws DeviceException {
        // This deprecated path rejects standard profile devices. closeDeviceConnection has no such
        // check and closes for either kind.
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        boolean result = manager.closeBleConnection(nodeId);
        DMLog.i(TAG, "closeBleConnection: result: " + result);
        return result;
    }

    /**
     * Close ble connection of a device
     * @return whether this action is successfully closed
     */
    public boolean closeDeviceConnection() throws DeviceException {
        boolean result = manager.closeBleConnection(nodeId);
        DMLog.i(TAG, "closeDeviceConnection: result: " + result);
        return result;
    }

    /**
     * Read Characteristic of a device
     *
     * @return the result of read characteristic
     */
    public RemoteCallableFuture<byte[]> readCharacteristic(Characteristic characteristic) throws DeviceException {
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        // Reads accept only TYPE_READ characteristics.
        if (null == characteristic || characteristic.uuidType != Characteristic.TYPE_READ) {
            DMLog.e(TAG, "readCharacteristic: invalid argument");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        return manager.readCharacteristic(nodeId, characteristic);
    }

    /**
     * Write Characteristic of a device
     *
     * @param characteristic characteristic
     * @param cmdData        cmd data
     * @return the result of write characteristic
     */
    public ErrorCode writeCharacteristic(Characteristic characteristic, byte[] cmdData)
        throws DeviceException {
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        // Writes accept TYPE_WRITE or TYPE_WRITE_NO_RESP and need at least one byte of data; an
        // empty array is rejected like null.
        if (null == characteristic ||
            (characteristic.uuidType != Characteristic.TYPE_WRITE
                && characteristic.uuidType != Characteristic.TYPE_WRITE_NO_RESP)
            || null == cmdData || cmdData.length == 0) {
            DMLog.e(TAG, "writeCharacteristic: invalid argument");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        return manager.writeCharacteristic(nodeId, characteristic, cmdData);
    }

    /**
     * Register BLE Observer
     *
     * @param observer observer
     */
    public void registerBleObserver(TripartiteBleDevObserver observer) throws DeviceException {
        // Only non-standard devices may register, and the device kind is checked before the
        // observer.
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        if (null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        manager.registerTripartiteBleDevObserver(nodeId, observer);
    }

    /**
     * Unregister BLE Observer
     *
     * @param observer observer
     */
    public void unregisterBleObserver(TripartiteBleDevObserver observer) throws DeviceException {
        if (isStandardProfileDev()) {
            throw new DeviceException(ErrorCode.UNSUPPORT_ERROR, "device is not tripartite ble" +
                " device.");
        }
        if (null == observer) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        manager.unregisterTripartiteBleDevObserver(nodeId, observer);
    }

    /**
     * UNKNOWN is the unresolved state. isStandardProfileDev and getCmdEncodeType query the manager
     * only while the field holds it.
     */
    public enum CmdEncodeType {
        // Use JSON to encode cmd
        PROFILE_JSON,
        // Use TLV to encode cmd
        PROFILE_TLV,
        // Use raw data to encode cmd
        BLE_RAW,
        // Encode type not yet known
        UNKNOWN
    }

}
