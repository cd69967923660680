package com.hihonor.aipluginengine.dm.device.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.dm.device.utils.LogUtil;
import com.hihonor.aipluginengine.dm.service.IDialogInterface;

/**
 * Pass-through to the remote dialog interface that logs each request first; asBinder
 * exposes the remote binder.
 */
public class DmServiceWrapper implements IDialogInterface {
    private static final String TAG = "DmServiceWrapper";

    private IDialogInterface iDialogInterface;

    public DmServiceWrapper(IDialogInterface iDialogInterface) {
        this.iDialogInterface = iDialogInterface;
    }

    @Override
    public String doDialog(String params) throws RemoteException {
        LogUtil.info(TAG, "init, params length: " + (params == null ? 0 : params.length()));
        return this.iDialogInterface.doDialog(params);
    }

    @Override
    public IBinder asBinder() {
        return iDialogInterface.asBinder();
    }
}
