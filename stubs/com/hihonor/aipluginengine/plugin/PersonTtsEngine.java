// Stand-in for the personal (cloned) voice TTS split of the on-device AI engine app (another app). There is no
// voice model: it answers every synthesis with 24 kHz 16-bit mono silence sized to the text, sent in
// Base64-URL chunks through onAudioAvailable, then onDone.
package com.hihonor.aipluginengine.plugin;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.hihonor.aipluginengine.personaltts.service.IPersonTts;
import com.hihonor.aipluginengine.personaltts.service.IResultListener;
import com.hihonor.aipluginengine.personaltts.service.ISynthesisListener;

import java.util.Arrays;
import java.util.Map;

class PersonTtsEngine extends IPersonTts.Stub {
    private static final int SAMPLE_RATE = 24000;

    private static final int CHUNK_BYTES = 9600;

    private static final String KEY_TEXT = "text";

    private static final int ERROR_NO_TEXT = 2001;

    private volatile boolean stopped;

    @Override
    public void init(Map<String, String> params, IResultListener listener) throws RemoteException {
        listener.onInitSuccess();
    }

    @Override
    public void startSynthesis(String appId, String text, String speakerId, ISynthesisListener listener)
            throws RemoteException {
        synthesise(text, listener);
    }

    @Override
    public void stopSynthesis(String appId) {
        stopped = true;
    }

    @Override
    public void destroyEngine() {
        stopped = true;
    }

    @Override
    public void startStreamSynthesis(Bundle bundle, ISynthesisListener listener) throws RemoteException {
        synthesise(bundle == null ? null : bundle.getString(KEY_TEXT), listener);
    }

    @Override
    public void loadCacheAudio(Bundle bundle, ISynthesisListener listener) throws RemoteException {
        synthesise(bundle == null ? null : bundle.getString(KEY_TEXT), listener);
    }

    private void synthesise(String text, ISynthesisListener listener) throws RemoteException {
        if (listener == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            listener.onError(ERROR_NO_TEXT, "text is empty");
            return;
        }
        stopped = false;
        listener.onStart();
        byte[] pcm = SilentPcm.forText(text, SAMPLE_RATE);
        for (int offset = 0; offset < pcm.length && !stopped; offset += CHUNK_BYTES) {
            byte[] chunk = Arrays.copyOfRange(pcm, offset, Math.min(pcm.length, offset + CHUNK_BYTES));
            listener.onAudioAvailable(Base64.encodeToString(chunk, Base64.URL_SAFE | Base64.NO_WRAP));
        }
        listener.onDone();
    }
}
