/*
 * Receives text-to-speech events from the remote synthesizer over Binder and forwards each one
 * unchanged to the app's TtsListener, holding no state besides that listener. Calls coming from
 * another process run on a Binder thread, so the app listener is invoked on that thread. The
 * constructor rejects a null listener, so none of the forwarding methods need a null check.
 */
package com.hihonor.aipluginengine.voice.service.tts;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.interfaces.tts.TtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.ITtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.SpeechSynthesizerResult;

/**
 * tts回调接口的实现类.<br>
 * tts回调接口的实现类.<br>
 */
public class TtsListenerAdapter extends ITtsListener.Stub {
    private TtsListener ttsListener;

    /**
     * Instantiates a new Tts listener adapter.<br>
     *
     * @param listener TtsListener<br>
     */
    public TtsListenerAdapter(TtsListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ttsListener = listener;
    }

    @Override
    public void onInited() throws RemoteException {
        // Sent by the remote synthesizer after the init call made from the service connection.
        ttsListener.onInited();
    }

    @Override
    public void onInitError(int errcode, String msg) throws RemoteException {
        ttsListener.onInitError(errcode, msg);
    }

    @Override
    public void onSpeak(SpeechSynthesizerResult result) throws RemoteException {
        // The result object arrives from the remote side and is passed through as is; errors and
        // the end of speech use the same result type.
        ttsListener.onSpeak(result);
    }

    @Override
    public void onSpeakError(SpeechSynthesizerResult result) throws RemoteException {
        ttsListener.onSpeakError(result);
    }

    @Override
    public void onSpeakEnd(SpeechSynthesizerResult result) throws RemoteException {
        ttsListener.onSpeakEnd(result);
    }

    @Override
    public void onDeleted() throws RemoteException {
        // onDeleted and onDeleteError answer the delete call forwarded by the synthesizer
        // implementation.
        ttsListener.onDeleted();
    }

    @Override
    public void onDeleteError(int errcode, String msg) throws RemoteException {
        ttsListener.onDeleteError(errcode, msg);
    }
}
