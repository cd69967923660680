/*
 * Receives the token-expired notice over Binder and forwards it to the client's
 * DeviceManager.AccountCallback on the supplied executor. This keeps client code off the Binder
 * thread. A null callback or a null executor drops the notice and leaves only a log line.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * IAccountCallback
 *
 */
public class AccountCallbackImpl extends IAccountCallback.Stub {

    private static final String TAG = "AccountCallbackImpl";
    private final DeviceManager.AccountCallback accountCallback;
    private ExecutorService executorService;

    /**
     * 构造函数
     *
     * @param accountCallback accountCallback
     * @param executorService executorService
     */
    public AccountCallbackImpl(DeviceManager.AccountCallback accountCallback,
        ExecutorService executorService) {
        this.accountCallback = accountCallback;
        this.executorService = executorService;
    }

    @Override
    public void onATExpired() throws RemoteException {
        if (accountCallback == null) {
            DMLog.w(TAG, "account callback from client is null.");
            return;
        }
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return;
        }
        // Only queues the call, so the incoming transaction returns before the client callback has
        // run.
        executorService.execute(() -> accountCallback.onATExpired());
    }
}
