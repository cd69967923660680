// Binder of iConnect's local device manager service (trusted device list), as DeviceManagerProxy calls it.
package com.hihonor.devicemanager.service;

import com.hihonor.devicemanager.client.DeviceManagerStatus;
import com.hihonor.devicemanager.profileinfo.DeviceInfo;

interface IDeviceManagerService {
    DeviceManagerStatus addLocalDeviceInfo(in DeviceInfo deviceInfo);
    DeviceManagerStatus removeLocalDeviceInfo(String devId);
    DeviceInfo getLocalDeviceInfo(String devId);
    List<DeviceInfo> getLocalDeviceInfoList();
    boolean isLocalTrustDevice(String devId);
    DeviceManagerStatus addTrustDeviceInfo(String deviceName, String devId);
    DeviceManagerStatus removeTrustDeviceInfo(String devId);
    DeviceManagerStatus subscribeDeviceListChangeEx(String devIdHash, String pkgName);
    DeviceManagerStatus unsubscribeDeviceListChangeEx(String devIdHash, String pkgName);
    String getServiceVersion();
    String getServiceVersionCode();
    DeviceManagerStatus checkServiceUsable();
}
