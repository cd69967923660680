package com.hihonor.aipluginengine.llm.service;

import android.os.RemoteException;

import com.hihonor.aipluginengine.llm.iface.LLMResultListener;

/**
 * Forwards the engine's binder callbacks to the caller's LLMResultListener.
 */
public class LLMResultListenerAdapter extends ILLMResultListener.Stub {
    private final LLMResultListener listener;

    public LLMResultListenerAdapter(LLMResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNativeCallBack(int code, String result) throws RemoteException {
        if (listener != null) {
            listener.onNativeCallBack(code, result);
        }
    }
}
