/*
 * Receives init results from the remote service as a Binder stub and forwards onInitSuccess and
 * onInitError unchanged to the InitListener given at construction. That listener must not be null;
 * the constructor throws NullPointerException otherwise.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;

public class InitListenerAdapter extends IResultListener.Stub {

    private final InitListener initListener;

    public InitListenerAdapter(InitListener initListener) {
        if (initListener == null) {
            throw new NullPointerException();
        }
        this.initListener = initListener;
    }

    @Override
    public void onInitSuccess() throws RemoteException {
        if (initListener != null) {
            initListener.onSuccess();
        }
    }

    @Override
    public void onInitError(int errCode, String errMsg) throws RemoteException {
        if (initListener != null) {
            initListener.onError(errCode, errMsg);
        }
    }
}
