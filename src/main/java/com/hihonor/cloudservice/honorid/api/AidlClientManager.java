/*
 * Keeps one shared client for a bound account service and stores the binder the base class
 * delivers on connect. The binder is cleared on disconnect. getAccountInterface and
 * getHonorAccountInterface wrap that same binder in two different AIDL interfaces. isHonorAidl
 * checks the binder's descriptor to tell which one applies.
 */
package com.hihonor.cloudservice.honorid.api;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.honorid.service.aidl.BaseAidlClient;
import com.hihonor.honorid.utils.AppUtil;

import honor.account.sdk.AccountService;
import honor.account.sdk.common.log.Logger2;
import honor.cloud.aidl.HonorAccountService;

public class AidlClientManager extends BaseAidlClient {
    protected static AidlClientManager instance;

    protected static Context appContext;

    private IBinder binder;

    public AidlClientManager(Context context) {
        super(context);
    }

    /**
     * Returns null for a null context. Otherwise appContext is replaced on every call, even after
     * the instance exists. So getBindPackageName uses the context from the latest call, not the
     * one the instance was built with.
     */
    public static AidlClientManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        appContext = context;
        synchronized (AidlClientManager.class) {
            if (instance == null) {
                Logger2.info("AIDLClientManager", "AIDLClientManager init", true);
                instance = new AidlClientManager(context);
            }
            return instance;
        }
    }

    @Override
    protected String getBindPackageName() {
        return AppUtil.getBindPackageName(appContext);
    }

    public AccountService getAccountInterface() {
        // The generated AIDL stub returns null when the binder is null, such as before a
        // connection or after a disconnect.
        return AccountService.Stub.asInterface(binder);
    }

    public HonorAccountService getHonorAccountInterface() {
        return HonorAccountService.Stub.asInterface(binder);
    }

    public boolean isHonorAidl() {
        // Expects a connected binder. Only RemoteException is caught and mapped to false. The
        // descriptor is fetched twice, once for the log and once for the comparison.
        try {
            IBinder current = binder;
            Logger2.info("AIDLClientManager", "isHonorAIDL : " + current.getInterfaceDescriptor(), true);
            return TextUtils.equals(current.getInterfaceDescriptor(),
                    "com.hihonor.cloudservice.ICloudAccount");
        } catch (RemoteException e) {
            Logger2.error("AIDLClientManager", "getInterfaceDescriptor error", true);
            return false;
        }
    }

    @Override
    protected void onBinderConnected(IBinder binder) {
        this.binder = binder;
    }

    @Override
    protected void onBinderDisconnected() {
        // Uses the base class's lock, while onBinderConnected assigns without it.
        synchronized (lock) {
            this.binder = null;
        }
    }
}
