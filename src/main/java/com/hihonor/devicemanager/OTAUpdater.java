/*
 * Binds OTA operations to one device node, given as nodeId, and keeps its three collaborators in
 * final fields set once in the constructor. Listener calls pass to the DeviceWatcher, keyed by
 * nodeId. Commands build an OtaControlRequest that holds nodeId and a method string, then hand it
 * to DeviceManager.doOtaControl. Reads fetch a property from the "deviceInfo" or "ota" service
 * through getProperty and check its runtime type before converting it. setAutoOtaSwitch writes one
 * property through setDeviceProperties. Every method except the listener ones first requires a
 * non-null manager and a non-empty nodeId, and throws FAIL otherwise.
 */
package com.hihonor.devicemanager;

import android.text.TextUtils;

import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.ota.DeviceVersion;
import com.hihonor.devicemanager.ota.OTAStatus;
import com.hihonor.devicemanager.ota.OTAUpgradeListener;
import com.hihonor.devicemanager.ota.OtaControlRequest;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * OTA operations for a single device node.
 */
public class OTAUpdater {

    private static final String TAG = "OTAUpdater";
    private final DeviceManager manager;
    private final String nodeId;
    /**
     * Used only by the listener methods; the command and read methods go through manager instead.
     */
    private final DeviceWatcher watcher;

    /**
     * OTAUpdater constructor
     *
     * @param nodeId the device node id
     */
    public OTAUpdater(String nodeId, DeviceWatcher watcher, DeviceManager manager) {
        // nodeId is passed through PrivacyPrintUtils.getPriPrint rather than logged as is. The
        // constructor does not validate its arguments, so a null manager or empty nodeId is caught
        // later by each method's own check.
        DMLog.i(TAG, "constructor, nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
        this.nodeId = nodeId;
        this.manager = manager;
        this.watcher = watcher;
    }

    /**
     * Register ota upgrade listener
     *
     * @param listener [OTAUpgradeListener]
     * @throws DeviceException :
     *                         {@link ErrorCode#INVALID_ARGUMENT} listener is null
     */
    public void registerOtaUpgradeListener(OTAUpgradeListener listener) throws DeviceException {
        // Rejecting null here keeps a null listener from ever reaching the watcher, and reports
        // INVALID_ARGUMENT rather than the FAIL code used by the other methods.
        if (listener == null) {
            DMLog.e(TAG, "registerOtaUpgradeListener: listener is null");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "listener is null");
        }
        // The registration is keyed by this updater's nodeId, so the listener is tied to this node
        // only.
        watcher.registerOtaUpgradeListener(nodeId, listener);
    }

    /**
     * Unregister ota upgrade listener
     *
     * @param listener [OTAUpgradeListener]
     * @throws DeviceException :
     *                         {@link ErrorCode#INVALID_ARGUMENT} listener is null
     */
    public void unregisterOtaUpgradeListener(OTAUpgradeListener listener) throws DeviceException {
        if (listener == null) {
            DMLog.e(TAG, "unregisterOtaUpgradeListener: listener is null");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "listener is null");
        }
        // Unregistration uses the same nodeId key as registration, so it only affects a listener
        // registered for this node.
        watcher.unregisterOtaUpgradeListener(nodeId, listener);
    }

    /**
     * startCheckVersionUpdate
     *
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public void startCheckVersionUpdate() throws DeviceException {
        // This check repeats in each command and read method because the constructor accepts a
        // null manager or an empty nodeId without complaint.
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "startCheckVersionUpdate: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        // The method string is the only thing that distinguishes this request from the upgrade and
        // stop requests built the same way.
        OtaControlRequest request = new OtaControlRequest()
                .setNodeId(nodeId)
                .setMethod("startCheckVersion");
        // Returns as soon as doOtaControl returns; this method neither waits for nor reads any
        // result itself.
        manager.doOtaControl(request);
    }

    /**
     * startUpgradeVersion
     *
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public void startUpgradeVersion() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "startUpgradeVersion: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        OtaControlRequest request = new OtaControlRequest()
                .setNodeId(nodeId)
                .setMethod("startUpgradeVersion");
        manager.doOtaControl(request);
    }

    /**
     * get firmware version
     *
     * @return {@link DeviceVersion}
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public DeviceVersion getFirmwareVersion() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "getFirmwareVersion: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        // Reads property "firmwareVersion" from service "deviceInfo"; getMcuVersion differs only
        // in reading "MCUVersion".
        Property versionProperty = manager.getProperty(nodeId, "deviceInfo", "firmwareVersion");
        // A missing property and a value of the wrong type both end in FAIL. For example, an
        // Integer value 3 is rejected, not converted to "3".
        if (versionProperty == null || !(versionProperty.getPropertyValue() instanceof String)) {
            DMLog.e(TAG, "getFirmwareVersion: versionProperty is invalid, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "got property is invalid");
        }
        String version = (String) versionProperty.getPropertyValue();
        DMLog.i(TAG, "getFirmwareVersion: version: " + version);
        // Only the version string is read here, so the second DeviceVersion field is always the
        // empty string.
        return new DeviceVersion(version, "");
    }

    /**
     * get mcu version
     *
     * @return {@link DeviceVersion}
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public DeviceVersion getMcuVersion() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "getMcuVersion: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        Property versionProperty = manager.getProperty(nodeId, "deviceInfo", "MCUVersion");
        // Same rule as for the firmware version: only a String value is accepted.
        if (versionProperty == null || !(versionProperty.getPropertyValue() instanceof String)) {
            DMLog.e(TAG, "getMcuVersion: versionProperty is invalid, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "got property is invalid");
        }
        String version = (String) versionProperty.getPropertyValue();
        DMLog.i(TAG, "getMcuVersion: version: " + version);
        return new DeviceVersion(version, "");
    }

    /**
     * get ota status
     *
     * @return {@link OTAStatus}
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public OTAStatus getOtaStatus() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "getOtaStatus: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        Property property = manager.getProperty(nodeId, "ota", "otaStatus");
        // Only a boxed Integer passes. A Long 2 or a String "2" is rejected with FAIL.
        if (property == null || !(property.getPropertyValue() instanceof Integer)) {
            DMLog.e(TAG, "getOtaStatus: property is invalid, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "property is invalid");
        }
        // The instanceof check above ensures this unboxing cast succeeds.
        int result = (int) property.getPropertyValue();
        DMLog.i(TAG, "getOtaStatus: result is " + result);
        // The raw int is mapped through OTAStatus.getOTAStatus; that mapping decides what an
        // unrecognized number turns into.
        return OTAStatus.getOTAStatus(result);
    }

    /**
     * getOtaProgress
     *
     * @return int
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public int getOtaProgress() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "getOtaProgress: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        Property property = manager.getProperty(nodeId, "ota", "otaProgress");
        if (property == null || !(property.getPropertyValue() instanceof Integer)) {
            DMLog.e(TAG, "getOtaProgress: property is invalid, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "property is invalid");
        }
        int result = (int) property.getPropertyValue();
        DMLog.i(TAG, "getOtaProgress: result is " + result);
        // The value is returned as read, with no clamping or range check, so a device reporting
        // 150 yields 150.
        return result;
    }

    /**
     * Both "newVersion" and "introduction" are fetched from service "ota" before either is
     * checked, and both must hold Strings or FAIL is thrown. The two values become the version and
     * introduction of the DeviceVersion.
     */
    private DeviceVersion getNewVersion() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "getNewVersion: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        Property versionProperty = manager.getProperty(nodeId, "ota", "newVersion");
        Property introductionProperty = manager.getProperty(nodeId, "ota", "introduction");
        if (versionProperty == null
                || !(versionProperty.getPropertyValue() instanceof String)
                || introductionProperty == null
                || !(introductionProperty.getPropertyValue() instanceof String)) {
            DMLog.e(TAG, "getNewVersion: property is invalid, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "got property is invalid");
        }
        DMLog.i(TAG, "getNewVersion: " + versionProperty.getPropertyValue());
        return new DeviceVersion(
                (String) versionProperty.getPropertyValue(),
                (String) introductionProperty.getPropertyValue());
    }

    /**
     * setAutoOtaSwitch
     *
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public void setAutoOtaSwitch(boolean enable) throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "setAutoOtaSwitch: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        DMLog.i(TAG, "setAutoOtaSwitch: " + (enable ? 1 : 0));
        // The boolean is encoded as an int, so enable=true sends Property("autoOtaSwitch", 1) and
        // false sends 0.
        Property property = new Property("autoOtaSwitch", enable ? 1 : 0);
        List<Property> properties = new ArrayList<>();
        properties.add(property);
        // The single property goes in a one-element list under service "ota", the same service the
        // OTA reads use.
        manager.setDeviceProperties(nodeId, "ota", properties);
    }

    /**
     * stopUpgradeVersion
     *
     * @throws DeviceException :
     *                         {@link ErrorCode#FAIL} fail
     */
    public void stopUpgradeVersion() throws DeviceException {
        if (manager == null || TextUtils.isEmpty(nodeId)) {
            DMLog.e(TAG, "stopUpgradeVersion: invalid manager or nodeId, throw exception");
            throw new DeviceException(ErrorCode.FAIL, "invalid manager or nodeId");
        }
        // The request is built the same way as for start and upgrade, differing only in the method
        // string.
        OtaControlRequest request = new OtaControlRequest()
                .setNodeId(nodeId)
                .setMethod("stopUpgradeMethod");
        manager.doOtaControl(request);
    }
}
