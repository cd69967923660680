package com.hihonor.devicemanager.ota;

import android.text.TextUtils;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.OTAUpdater;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * OTA updaterFactory for creating OTAUpdater
 */
public class OTAUpdaterFactory {
    private static final String TAG = "OTAUpdaterFactory";

    /**
     * Holds one updater per node ID until clearOtaUpdaters empties it.
     */
    private final Map<String, OTAUpdater> OTA_UPDATER_MAP = new HashMap<>();

    /**
     * Create OTAUpdater object
     *
     * @param nodeID OTA node ID
     * @param deviceWatcher device Watcher
     * @param manager device manager
     * @return OTAUpdater
     */
    public OTAUpdater getOtaUpdater(String nodeID, DeviceWatcher deviceWatcher, final DeviceManager manager) {
        // Callers must handle a null result for an empty node ID or any null argument.
        if (TextUtils.isEmpty(nodeID) || deviceWatcher == null || manager == null) {
            DMLog.e(TAG, "getOtaUpdater: invalid arguments, return null");
            return null;
        }
        // A repeat call for the same node ID returns the cached updater, and the watcher and
        // manager passed on that call are ignored.
        if (!OTA_UPDATER_MAP.containsKey(nodeID)) {
            OTA_UPDATER_MAP.put(nodeID, new OTAUpdater(nodeID, deviceWatcher, manager));
        }
        return OTA_UPDATER_MAP.get(nodeID);
    }

    /**
     * Clear all created OTAUpdaters.
     */
    public void clearOtaUpdaters() {
        DMLog.i(TAG, "clearOtaUpdaters");
        OTA_UPDATER_MAP.clear();
    }
}
