/*
 * Receives synthesis events from the remote service as a Binder stub and forwards each one to the
 * app's SynthesisCallback. A null callback is accepted and turns every event into a no-op.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;

public class SynthesisCallbackAdapter extends ISynthesisListener.Stub {

    private final SynthesisCallback synthesisCallback;

    public SynthesisCallbackAdapter(SynthesisCallback synthesisCallback) {
        this.synthesisCallback = synthesisCallback;
    }

    @Override
    public void onStart() throws RemoteException {
        if (synthesisCallback != null) {
            synthesisCallback.onStart();
        }
    }

    @Override
    public void onDone() throws RemoteException {
        if (synthesisCallback != null) {
            synthesisCallback.onDone();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) throws RemoteException {
        if (synthesisCallback != null) {
            synthesisCallback.onError(errCode, errMsg);
        }
    }

    @Override
    public void onAudioAvailable(String audio) throws RemoteException {
        // Null audio is rejected with NullPointerException before the callback is checked, so this
        // throws even when no callback is set.
        if (audio == null) {
            throw new NullPointerException("audio callback is null");
        }
        if (synthesisCallback != null) {
            synthesisCallback.onAudioAvailable(audio);
        }
    }
}
