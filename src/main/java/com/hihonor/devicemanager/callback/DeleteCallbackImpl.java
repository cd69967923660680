/*
 * Relays a delete result that arrives over Binder to the client's DeviceManager.DeleteCallback,
 * running it on the supplied executor. Each method first checks for a callback and then for an
 * executor, and drops the result with a log line if either is missing.
 */
package com.hihonor.devicemanager.callback;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * IDeleteCallback
 *
 */
public class DeleteCallbackImpl extends IDeleteCallback.Stub {

    private static final String TAG = "DeleteCallbackImpl";
    private ExecutorService executorService;
    private DeviceManager.DeleteCallback callback;

    /**
     * 构造函数
     */
    public DeleteCallbackImpl(DeviceManager.DeleteCallback callback, ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    @Override
    public void onSuccess() {
        if (callback == null) {
            DMLog.i(TAG, "onSuccess: no callback.");
            return;
        }
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return;
        }
        // Handing off to the executor lets the Binder thread reply at once, whatever the client
        // does.
        executorService.execute(()->callback.onSuccess());
    }

    @Override
    public void onFailure(int code) {
        if (callback == null) {
            DMLog.i(TAG, "onFailure: no callback.");
            return;
        }
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return;
        }
        // The lambda captures the failure code exactly as it was unmarshalled from the
        // transaction.
        executorService.execute(()-> callback.onFailure(code));
    }
}
