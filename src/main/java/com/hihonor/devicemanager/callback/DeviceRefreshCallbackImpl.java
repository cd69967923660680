/*
 * Relays the outcome of a device refresh, received over Binder, to the client's
 * DeviceManager.RefreshCallback on the supplied executor. Each method checks for a callback, logs
 * the event, and then checks for an executor. A missing callback or a missing executor discards
 * the result, so the client is never told.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * IDeviceRefreshCallback
 *
 */
public class DeviceRefreshCallbackImpl extends IDeviceRefreshCallback.Stub {

    private static final String TAG = "DeviceRefreshCallbackImpl";
    private DeviceManager.RefreshCallback callback;
    private ExecutorService executorService;

    /**
     * 构造函数
     *
     * @param callback        callback
     * @param executorService executorService
     */
    public DeviceRefreshCallbackImpl(DeviceManager.RefreshCallback callback, ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    @Override
    public void onRefreshSuccess(List<String> deviceIdList) throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onRefreshSuccess, no callback");
            return;
        }
        DMLog.i(TAG, "onRefreshSuccess.");
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return;
        }
        // Passes on the list the stub built for this transaction unchanged; if the sender wrote a
        // null list, the client receives null.
        executorService.execute(() -> callback.onRefreshSuccess(deviceIdList));
    }

    @Override
    public void onRefreshFailed(int code) throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onRefreshFailed, no callback");
            return;
        }
        DMLog.i(TAG, "onRefreshFailed.");
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return;
        }
        // The client callback runs later on the executor and gets the same code the sender wrote.
        executorService.execute(() -> callback.onRefreshFailed(code));
    }
}
