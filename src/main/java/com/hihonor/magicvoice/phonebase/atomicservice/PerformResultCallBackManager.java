/*
 * Lazily created singleton holding one PerformResultCallback that any caller can replace or read;
 * all three methods are synchronized, so a read sees the latest set.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

import com.hihonor.android.appclip.PerformResultCallback;

public class PerformResultCallBackManager {
    private static PerformResultCallBackManager callBackInstance;

    private PerformResultCallback performResultCallback;

    private PerformResultCallBackManager() {
    }

    public static synchronized PerformResultCallBackManager getInstance() {
        if (callBackInstance == null) {
            callBackInstance = new PerformResultCallBackManager();
        }
        return callBackInstance;
    }

    public synchronized void setPerformResultCallback(PerformResultCallback performResultCallback) {
        this.performResultCallback = performResultCallback;
    }

    public synchronized PerformResultCallback getPerformResultCallback() {
        // Returns null until a callback has been set.
        return performResultCallback;
    }

}
