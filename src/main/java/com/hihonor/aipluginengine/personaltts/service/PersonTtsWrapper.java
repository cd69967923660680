/*
 * Sits between PersonServiceImpl and the remote IPersonTts handed to the constructor, and
 * PersonServiceImpl creates a new one for each service connection. It is not itself a Binder
 * object: asBinder returns null, so it works only within the caller's process.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.utils.LogUtil;

import java.util.Map;

/**
 * Checks arguments, then forwards to the remote IPersonTts. Null arguments throw
 * NullPointerException. RemoteExceptions from startSynthesis and startStreamSynthesis are logged
 * and rethrown; the others are logged and swallowed, so callers never receive one from them despite
 * the throws clauses.
 */
public class PersonTtsWrapper implements IPersonTts {

    private static final String TAG = PersonTtsWrapper.class.getSimpleName();

    /**
     * Not checked for null; a null value would surface as a NullPointerException on the first
     * forwarded call.
     */
    private final IPersonTts personTts;

    public PersonTtsWrapper(IPersonTts personTts) {
        this.personTts = personTts;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void init(Map<String, String> params, IResultListener listener) throws RemoteException {
        // Null checks run before any remote call is made.
        if (params == null || listener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        try {
            personTts.init(params, listener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK init exception:" + e.getMessage());
        }
    }

    @Override
    public void startSynthesis(String appId, String text, String speakerId, ISynthesisListener listener)
        throws RemoteException {
        if (appId == null || text == null || speakerId == null) {
            throw new NullPointerException("synthesis param is null");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        try {
            personTts.startSynthesis(appId, text, speakerId, listener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
            // Rethrown so that the caller of a synthesis start learns of the failure.
            throw e;
        }
    }

    @Override
    public void stopSynthesis(String appId) throws RemoteException {
        if (appId == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        try {
            // A failed stop is only logged, so callers cannot tell it apart from a successful one.
            personTts.stopSynthesis(appId);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK stop synthesis exception:" + e.getMessage());
        }
    }

    @Override
    public void destroyEngine() throws RemoteException {
        try {
            // Errors here are only logged, so PersonServiceImpl.destroyEngine continues with
            // unbinding even when the remote call fails.
            personTts.destroyEngine();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override
    public void startStreamSynthesis(Bundle bundle, ISynthesisListener listener) throws RemoteException {
        if (bundle == null || listener == null) {
            throw new NullPointerException("synthesis bundle or listener is null");
        }
        try {
            personTts.startStreamSynthesis(bundle, listener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
            throw e;
        }
    }

    @Override
    public void loadCacheAudio(Bundle bundle, ISynthesisListener listener) throws RemoteException {
        // Unlike the other forwarding methods, this one checks no arguments; bundle and listener
        // go to the remote side as given.
        try {
            personTts.loadCacheAudio(bundle, listener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }
}
