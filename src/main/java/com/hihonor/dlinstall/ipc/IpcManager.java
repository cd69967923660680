package com.hihonor.dlinstall.ipc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.dlinstall.page.DlLogger;

/**
 * Talks to the app market's download-install service through its provider's call interface.
 */
public final class IpcManager {
    /** the app market's download-install provider */
    public static final String AUTHORITY = "com.hihonor.appmarket.dlinstall";

    /** the service version this SDK needs at least */
    public static final long SDK_VERSION = 6L;

    public static final String METHOD_GET_SERVICE_VERSION = "getServiceVersion";

    public static final String METHOD_IS_DOWNLOAD_INSTALL_ENABLE = "isDownloadInstallEnable";

    public static final String KEY_COMMAND_FLAG = "key_command_flag";

    public static final String KEY_SERVICE_VERSION = "key_service_version";

    public static final String KEY_ENABLE = "key_enable";

    private static final String TAG = "IpcManager";

    private static final Uri URI = Uri.parse("content://" + AUTHORITY);

    private static final IpcManager INSTANCE = new IpcManager();

    private IpcManager() {
    }

    public static IpcManager getInstance() {
        return INSTANCE;
    }

    /**
     * The service's version, or -1 when there is none.
     */
    public long getServiceVersion(Context context) {
        Bundle reply = call(context, METHOD_GET_SERVICE_VERSION, null, null);
        return reply == null ? -1L : reply.getLong(KEY_SERVICE_VERSION, -1L);
    }

    public boolean isVersionMismatch(Context context) {
        return getServiceVersion(context) < SDK_VERSION;
    }

    public boolean isDownloadInstallEnable(Context context) {
        Bundle reply = call(context, METHOD_IS_DOWNLOAD_INSTALL_ENABLE, null, null);
        return reply != null && reply.getBoolean(KEY_ENABLE, false);
    }

    /**
     * Sends one command; the reply comes through the request's listener binder.
     */
    public boolean send(Context context, int commandFlag, String command, Bundle request) {
        request.putInt(KEY_COMMAND_FLAG, commandFlag);
        return call(context, command, String.valueOf(commandFlag), request) != null;
    }

    private Bundle call(Context context, String method, String arg, Bundle extras) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(URI, method, arg, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            DlLogger.warn(TAG, method + ": " + e.getMessage());
            return null;
        }
    }
}
