// Stand-in for the speech-recognition split of the on-device AI engine app (another app). It has no acoustic
// model, so it recognises nothing: it runs the recognition flow's callbacks (start, input level, speech
// start when the level passes a threshold, end) and reports an empty text.
package com.hihonor.aipluginengine.plugin;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizer;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

import java.util.Map;

class AsrEngine extends ISpeechRecognizer.Stub {
    private static final double SPEECH_RMS = 500.0;

    private ISpeechRecognizerListener listener;

    private boolean running;

    private boolean inSpeech;

    @Override
    public void init(Map params, ISpeechRecognizerListener cb) throws RemoteException {
        listener = cb;
        if (cb != null) {
            cb.onInited();
        }
    }

    @Override
    public void startRecognize(Map params) throws RemoteException {
        running = true;
        inSpeech = false;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void writeAudio(byte[] data, int offset, int length) throws RemoteException {
        if (!running || listener == null || data == null) {
            return;
        }
        double sum = 0;
        int samples = 0;
        for (int i = offset; i + 1 < offset + length && i + 1 < data.length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
            samples++;
        }
        float rms = samples == 0 ? 0f : (float) Math.sqrt(sum / samples);
        listener.onRmsChanged(new SpeechRecognizerResult(null, null, rms));
        if (!inSpeech && rms >= SPEECH_RMS) {
            inSpeech = true;
            listener.onSpeechStart();
        }
    }

    @Override
    public void stopRecognize() throws RemoteException {
        if (!running || listener == null) {
            return;
        }
        running = false;
        if (inSpeech) {
            listener.onSpeechEnd();
        }
        listener.onResult(new SpeechRecognizerResult("", null, 0f));
    }

    @Override
    public void cancelRecognize() {
        running = false;
    }

    @Override
    public void destroy() {
        running = false;
        listener = null;
    }
}
