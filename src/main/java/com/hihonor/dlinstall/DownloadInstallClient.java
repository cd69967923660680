package com.hihonor.dlinstall;

import android.content.Context;

import com.hihonor.dlinstall.ipc.IpcManager;

/**
 * Entry of the download-install SDK: what the app market's service on this device offers.
 */
public final class DownloadInstallClient {
    private DownloadInstallClient() {
    }

    /**
     * The service's version, -1 when the device has no download-install service.
     */
    public static long getServiceVersion(Context context) {
        return IpcManager.getInstance().getServiceVersion(context);
    }

    /**
     * Whether the service's version serves this SDK.
     */
    public static boolean checkVersionSupport(Context context) {
        return !IpcManager.getInstance().isVersionMismatch(context);
    }

    /**
     * Whether the app market has direct download and install switched on.
     */
    public static boolean isDownloadInstallEnable(Context context) {
        return IpcManager.getInstance().isDownloadInstallEnable(context);
    }
}
