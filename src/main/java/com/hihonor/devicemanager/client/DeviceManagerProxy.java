/*
 * Gives an app a checked client for the device manager service, reached through a ServiceProxy.
 * connect, disconnect and hasConnected pass straight to that ServiceProxy. Every service call
 * first checks hasConnected, most then validate the device id with DataValidUtils, and then the
 * call is forwarded to the remote interface. Failures come back as DeviceMangerException carrying
 * SERVICE_NOT_CONNECT, INVALID_ARGUMENT or REMOTE_EXCEPTION, so callers must connect and see
 * hasConnected report true before any other call. The static isDeviceManagerSupported needs no
 * connection and compares the installed version name of a fixed package with a minimum.
 */
package com.hihonor.devicemanager.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.devicemanager.device.ServiceProxy;
import com.hihonor.devicemanager.exception.DeviceMangerException;
import com.hihonor.devicemanager.profileinfo.DeviceInfo;
import com.hihonor.devicemanager.service.IDeviceManagerService;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;

import java.util.List;

public class DeviceManagerProxy {
    /**
     * Package whose installed versionName is checked against minDMSupportName.
     */
    private static final String DEVICEMANAGER_PACKAGE_NAME = "com.hihonor.iconnect";
    private static final String DEVICE_MANAGER_SERVICE = "com.hihonor.devicemanager.LOCAL_DEVICE_MANAGER_SERVICE";
    private static final String TAG = "DeviceManagerProxy";
    private static final String minDMSupportName = "11.1.0.050";
    private final Context context;
    private final String pkgName;
    /**
     * Shared by every call; its connection state decides whether a call reaches the service or
     * fails with SERVICE_NOT_CONNECT.
     */
    private final ServiceProxy<IDeviceManagerService> proxy;

    public DeviceManagerProxy(Context context) {
        // The anonymous subclass supplies asInterface, turning the bound IBinder into an
        // IDeviceManagerService through the generated Stub, which yields the local object or a
        // Proxy.
        this.proxy = new ServiceProxy<IDeviceManagerService>(context, DEVICE_MANAGER_SERVICE) {
            @Override // com.hihonor.devicemanager.device.ServiceProxy
            protected IDeviceManagerService asInterface(IBinder service) {
                return IDeviceManagerService.Stub.asInterface(service);
            }
        };
        this.context = context;
        this.pkgName = context.getPackageName();
        DMLog.i(TAG, "DeviceManagerProxy");
    }

    public boolean connect() {
        return this.proxy.connect();
    }

    public boolean disconnect() {
        return this.proxy.disconnect();
    }

    public boolean hasConnected() {
        return this.proxy.hasConnected();
    }

    /**
     * Checks run in order: connection, then device id, then the trust flag, so an unconnected
     * proxy reports SERVICE_NOT_CONNECT even for a bad id. A null deviceInfo throws
     * NullPointerException at getDeviceId rather than a DeviceMangerException.
     */
    public DeviceManagerStatus addLocalDeviceInfo(DeviceInfo deviceInfo) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "addLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(deviceInfo.getDeviceId())) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else if (deviceInfo.isTrustedByHichain()) {
            DMLog.e(TAG, "can't set hichain trust through client");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "can't set hichain trust through client");
        } else {
            try {
                return this.proxy.remote().addLocalDeviceInfo(deviceInfo);
            } catch (RemoteException e) {
                DMLog.e(TAG, "addLocalDeviceInfo remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "addLocalDeviceInfo RemoteException");
            }
        }
    }

    /**
     * Same guard order as addLocalDeviceInfo: connection first, then id format, then the remote
     * call, whose status is returned as the service gives it.
     */
    public DeviceManagerStatus removeLocalDeviceInfo(String devId) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "removeLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devId)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().removeLocalDeviceInfo(devId);
            } catch (RemoteException e) {
                DMLog.e(TAG, "removeLocalDeviceInfo remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "removeLocalDeviceInfo RemoteException");
            }
        }
    }

    public DeviceInfo getLocalDeviceInfo(String devId) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devId)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().getLocalDeviceInfo(devId);
            } catch (RemoteException e) {
                DMLog.e(TAG, "getLocalDeviceInfo remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "getLocalDeviceInfo RemoteException");
            }
        }
    }

    /**
     * Unlike the id-based calls, this needs only a live connection; the list comes straight from
     * the service.
     */
    public List<DeviceInfo> getLocalDeviceInfoList() throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        }
        try {
            return this.proxy.remote().getLocalDeviceInfoList();
        } catch (RemoteException e) {
            DMLog.e(TAG, "getLocalDeviceInfoList remoteException");
            throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "getLocalDeviceInfoList RemoteException");
        }
    }

    /**
     * The answer comes from the service; an invalid id is rejected locally and never reaches it.
     */
    public boolean isLocalTrustDevice(String devId) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devId)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().isLocalTrustDevice(devId);
            } catch (RemoteException e) {
                DMLog.e(TAG, "isLocalTrustDevice remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "isLocalTrustDevice RemoteException");
            }
        }
    }

    /**
     * Only devId is validated; deviceName goes to the service as given, including null.
     */
    public DeviceManagerStatus addTrustDeviceInfo(String deviceName, String devId) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devId)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().addTrustDeviceInfo(deviceName, devId);
            } catch (RemoteException e) {
                DMLog.e(TAG, "addTrustDeviceInfo remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "addTrustDeviceInfo RemoteException");
            }
        }
    }

    /**
     * Removal is validated like addition, by id only.
     */
    public DeviceManagerStatus removeTrustDeviceInfo(String devId) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getLocalDeviceInfo remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "registerDeviceListChangeCallback remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devId)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().removeTrustDeviceInfo(devId);
            } catch (RemoteException e) {
                DMLog.e(TAG, "removeTrustDeviceInfo remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "removeTrustDeviceInfo RemoteException");
            }
        }
    }

    /**
     * Forwards to subscribeDeviceListChangeEx with the id hash and this app's package name from
     * the context; the hash must pass the same check as a plain device id.
     */
    public DeviceManagerStatus registerDeviceListChangeEx(String devIdHash) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "subscribeDeviceListChangeEx remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "subscribeDeviceListChangeEx remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devIdHash)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().subscribeDeviceListChangeEx(devIdHash, this.context.getPackageName());
            } catch (RemoteException e) {
                DMLog.e(TAG, "subscribeDeviceListChangeEx remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "subscribeDeviceListChangeEx remoteException");
            }
        }
    }

    /**
     * Uses the same validation and package name as registerDeviceListChangeEx, through
     * unsubscribeDeviceListChangeEx.
     */
    public DeviceManagerStatus unregisterDeviceListChangeEx(String devIdHash) throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "unsubscribeDeviceListChangeEx remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "unsubscribeDeviceListChangeEx remote is null");
        } else if (!DataValidUtils.isLocalTrustedDevIdValid(devIdHash)) {
            DMLog.e(TAG, "devId is invalid");
            throw new DeviceMangerException(DeviceManagerStatus.INVALID_ARGUMENT, "devId is invalid");
        } else {
            try {
                return this.proxy.remote().unsubscribeDeviceListChangeEx(devIdHash, this.context.getPackageName());
            } catch (RemoteException e) {
                DMLog.e(TAG, "unsubscribeDeviceListChangeEx remoteException");
                throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "unsubscribeDeviceListChangeEx RemoteException");
            }
        }
    }

    /**
     * Version calls take no arguments, so only the connection is checked before asking the
     * service.
     */
    public String getServiceVersion() throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getServiceVersion remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "getServiceVersion remote is null");
        }
        try {
            return this.proxy.remote().getServiceVersion();
        } catch (RemoteException e) {
            DMLog.e(TAG, "getServiceVersion remoteException");
            throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "getServiceVersion remoteException");
        }
    }

    /**
     * Returns the service's version code as a string, fetched the same way as getServiceVersion.
     */
    public String getServiceVersionCode() throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "getServiceVersionCode remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "getServiceVersionCode remote is null");
        }
        try {
            return this.proxy.remote().getServiceVersionCode();
        } catch (RemoteException e) {
            DMLog.e(TAG, "getServiceVersionCode remoteException");
            throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "getServiceVersionCode remoteException");
        }
    }

    public static boolean isDeviceManagerSupported(Context context) {
        PackageManager manager = context.getPackageManager();
        String dmVer = "";
        try {
            dmVer = manager.getPackageInfo(DEVICEMANAGER_PACKAGE_NAME, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DMLog.e(TAG, "iconnect pkgName not found.");
        }
        return dmVer != null && compareVersion(dmVer, minDMSupportName) >= 0;
    }

    private static int compareVersion(String ver, String minVer) {
        String[] a = ver.split("\\.");
        String[] b = minVer.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // The first nonzero Long.compare result is returned, so an earlier part always
            // outranks any later one.
            int result = Long.compare(versionPart(a, i), versionPart(b, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Keeps the leading digits of a part and drops everything from the first non-digit on, so
     * "050-beta" becomes 50 and "rc1" becomes 0. A digit run too long for a long makes
     * Long.parseLong throw NumberFormatException, which isDeviceManagerSupported does not catch.
     */
    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Asks the service whether it can currently be used and returns its status; only a missing
     * connection or a RemoteException becomes an exception here.
     */
    public DeviceManagerStatus checkServiceUsable() throws DeviceMangerException {
        if (!this.proxy.hasConnected()) {
            DMLog.e(TAG, "checkServiceUsable remote is null");
            throw new DeviceMangerException(DeviceManagerStatus.SERVICE_NOT_CONNECT, "checkServiceUsable remote is null");
        }
        try {
            return this.proxy.remote().checkServiceUsable();
        } catch (RemoteException e) {
            DMLog.e(TAG, "checkServiceUsable RemoteException");
            throw new DeviceMangerException(DeviceManagerStatus.REMOTE_EXCEPTION, "checkServiceUsable RemoteException");
        }
    }
}
