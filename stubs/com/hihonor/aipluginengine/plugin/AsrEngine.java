// Stand-in for the speech-recognition split of the on-device AI engine app (another app). It has no acoustic
// model, so it hears sound but no words, as the AI cloud stand-in's recogniser does: it runs the recognition
// flow's callbacks (start, input level, speech start when the level passes a threshold) and takes the sound
// between pauses as one sentence: while it goes on, each half second more of it is a partial result, and a
// pause (or five seconds of sound) ends it with speech end and a final result; the text says how long the
// sound was ("(2.4 s of sound)").
package com.hihonor.aipluginengine.plugin;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizer;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

import java.util.Locale;
import java.util.Map;

class AsrEngine extends ISpeechRecognizer.Stub {
    private static final double SPEECH_RMS = 500.0;

    /** 20 ms of 16 kHz mono 16-bit audio. */
    private static final int WINDOW_BYTES = 640;

    private static final int WINDOW_MS = 20;

    private static final int INTERIM_MS = 500;

    private static final int PAUSE_MS = 600;

    private static final int SENTENCE_MS = 5000;

    private ISpeechRecognizerListener listener;

    private boolean running;

    private boolean inSpeech;

    private int soundMs;

    private int quietMs;

    private int toldMs;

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
        soundMs = 0;
        quietMs = 0;
        toldMs = 0;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void writeAudio(byte[] data, int offset, int length) throws RemoteException {
        if (!running || listener == null || data == null) {
            return;
        }
        int end = Math.min(data.length, offset + length);
        listener.onRmsChanged(new SpeechRecognizerResult(null, null, (float) rms(data, offset, end)));
        for (int at = offset; at + WINDOW_BYTES <= end; at += WINDOW_BYTES) {
            hear(rms(data, at, at + WINDOW_BYTES));
        }
    }

    /** One 20 ms window: sound or quiet, and the results it makes. */
    private void hear(double rms) throws RemoteException {
        if (rms >= SPEECH_RMS) {
            if (!inSpeech) {
                inSpeech = true;
                listener.onSpeechStart();
            }
            soundMs += WINDOW_MS;
            quietMs = 0;
        } else if (soundMs > 0) {
            quietMs += WINDOW_MS;
        }
        if (soundMs > 0 && (quietMs >= PAUSE_MS || soundMs >= SENTENCE_MS)) {
            endSentence();
        } else if (soundMs - toldMs >= INTERIM_MS) {
            toldMs = soundMs;
            listener.onPartialResult(new SpeechRecognizerResult(null, text(), 0f));
        }
    }

    private void endSentence() throws RemoteException {
        if (inSpeech) {
            inSpeech = false;
            listener.onSpeechEnd();
        }
        listener.onResult(new SpeechRecognizerResult(text(), null, 0f));
        soundMs = 0;
        quietMs = 0;
        toldMs = 0;
    }

    private String text() {
        return String.format(Locale.ROOT, "(%.1f s of sound)", soundMs / 1000.0);
    }

    private static double rms(byte[] data, int from, int to) {
        double sum = 0;
        int samples = 0;
        for (int i = from; i + 1 < to; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
            samples++;
        }
        return samples == 0 ? 0 : Math.sqrt(sum / samples);
    }

    @Override
    public void stopRecognize() throws RemoteException {
        if (!running || listener == null) {
            return;
        }
        running = false;
        if (soundMs > 0) {
            endSentence();
        } else {
            listener.onResult(new SpeechRecognizerResult("", null, 0f));
        }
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
