package com.hihonor.aipluginengine.personaltts.interfaces;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.Map;

/**
 * Personal (cloned) voice TTS as the app sees it.
 */
public interface PersonTtsService {
    void init(Map<String, String> params, InitListener listener);

    void loadCacheAudio(Bundle params, SynthesisCallback callback) throws RemoteException;

    void startSynthesis(String appId, String text, String speakerId, SynthesisCallback callback)
            throws RemoteException;

    void stopSynthesis(String appId) throws RemoteException;

    void destroyEngine() throws RemoteException;

    void startStreamSynthesis(Bundle params, SynthesisCallback callback) throws RemoteException;
}
