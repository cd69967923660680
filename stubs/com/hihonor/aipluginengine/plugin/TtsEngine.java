// Stand-in for the plugin TTS split of the on-device AI engine app (another app). There is no voice: "speak"
// reports one part of 16 kHz silence sized to the text and then the end.
package com.hihonor.aipluginengine.plugin;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer;
import com.hihonor.aipluginengine.voice.remote.tts.ITtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.SpeechSynthesizerResult;

import java.util.Map;

class TtsEngine extends ISpeechSynthesizer.Stub {
    private static final int SAMPLE_RATE = 16000;

    private static final int ERROR_NO_TEXT = 2001;

    private ITtsListener listener;

    private volatile boolean speaking;

    @Override
    public void init(Map<String, String> params, ITtsListener cb) throws RemoteException {
        listener = cb;
        if (cb != null) {
            cb.onInited();
        }
    }

    @Override
    public void speak(Map<String, String> params) throws RemoteException {
        ITtsListener cb = listener;
        if (cb == null) {
            return;
        }
        String id = params == null ? null : params.get("utteranceId");
        String text = params == null ? null : params.get("text");
        if (text == null || text.isEmpty()) {
            cb.onSpeakError(new SpeechSynthesizerResult(id, ERROR_NO_TEXT, "text is empty", null));
            return;
        }
        speaking = true;
        cb.onSpeak(new SpeechSynthesizerResult(id, 0, "speaking", SilentPcm.forText(text, SAMPLE_RATE)));
        speaking = false;
        cb.onSpeakEnd(new SpeechSynthesizerResult(id, 1, "end", null));
    }

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public void cancel() {
        speaking = false;
    }

    @Override
    public void delete(Map<String, String> params) throws RemoteException {
        if (listener != null) {
            listener.onDeleted();
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
