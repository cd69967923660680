package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.media.AudioFormat;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's on-device speech engine (the AI engine app's TextToSpeech service). Android's TextToSpeech binds
 * the engine it is given (or the first installed one) and, once connected, tells its OnInitListener SUCCESS on
 * the main thread; Robolectric's TextToSpeech never does. With an engine installed (install), each TextToSpeech
 * connects the way Android's does, and each text it speaks is synthesised through the utterance listener
 * (onAudioAvailable hands silence as long as the text; an utterance with no id is spoken with no progress calls);
 * what the engine has spoken, when not empty, is kept in the order it was spoken (spoken): a text once it was said
 * to its end, one flushed or stopped before its start, or part way (how far), with the words that say so
 * (speaking: one is queued or playing).
 */
@Implements(TextToSpeech.class)
public class PhoneSpeechEngine extends ShadowTextToSpeech {
    public static final ComponentName ENGINE = new ComponentName("com.hihonor.aipluginengine",
            "com.hihonor.aipluginengine.tts.TtsService");

    private static final int SAMPLE_RATE = 16000;

    /** 50 ms of 16 kHz 16-bit mono audio; a character is spoken in four. */
    private static final int CHUNK_BYTES = 1600;

    private static final int CHUNK_MS = 50;

    private static final int CHUNKS_PER_CHAR = 4;

    private static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<>());

    private static final java.util.concurrent.atomic.AtomicInteger SPEAKING =
            new java.util.concurrent.atomic.AtomicInteger();

    /** An utterance's progress calls when it has no id (none); the engine speaks it all the same. */
    private static final UtteranceProgressListener NO_PROGRESS = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
        }

        @Override
        public void onError(String utteranceId) {
        }
    };

    /** This engine connection's queue of utterances, spoken one after another. */
    private final java.util.concurrent.ExecutorService queue =
            java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "speech-engine");
                thread.setDaemon(true);
                return thread;
            });

    /** Counts the flushes (QUEUE_FLUSH, stop): an utterance queued before the latest one stops. */
    private final java.util.concurrent.atomic.AtomicInteger flushes = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * The engine app's speech service, found by TextToSpeech's service intent.
     */
    public static void install(Application app) {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(ENGINE);
        pm.addIntentFilterForService(ENGINE, new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
    }

    /**
     * What the engine said for the app, oldest first.
     */
    public static List<String> spoken() {
        synchronized (SPOKEN) {
            return new ArrayList<>(SPOKEN);
        }
    }

    /** Whether an utterance is queued or being spoken. */
    public static boolean speaking() {
        return SPEAKING.get() > 0;
    }

    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
            String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        if (listener != null && engineInstalled(context)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isShutdown()) {
                    listener.onInit(TextToSpeech.SUCCESS);
                }
            });
        }
    }

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        if (queueMode == TextToSpeech.QUEUE_FLUSH) {
            flushes.incrementAndGet();
        }
        // Robolectric's own speak reports a start and a done with no audio in between: its listener calls are
        // left to the engine here
        int result = super.speak(text, queueMode, params, null);
        // as on Android, an utterance with no id gets no progress calls
        UtteranceProgressListener listener = getUtteranceProgressListener();
        if (result == TextToSpeech.SUCCESS) {
            String said = text == null ? "" : text.toString();
            int flush = flushes.get();
            SPEAKING.incrementAndGet();
            queue.execute(() -> {
                synthesize(listener != null && utteranceId != null ? listener : NO_PROGRESS, utteranceId, said, flush);
                SPEAKING.decrementAndGet();
            });
        }
        return result;
    }

    /**
     * The engine speaks the text as a TTS engine does, on its own thread: start, the audio's format, the audio in
     * chunks as it is spoken (silence, as long as the text), done once it was; a stopped or shut-down engine stops.
     */
    private void synthesize(UtteranceProgressListener listener, String utteranceId, String text, int flush) {
        int chunks = Math.max(1, text.length()) * CHUNKS_PER_CHAR;
        if (flushes.get() != flush || isShutdown()) {
            listener.onStop(utteranceId, false);
            said(text, " (cancelled before it was spoken)");
            return;
        }
        listener.onStart(utteranceId);
        listener.onBeginSynthesis(utteranceId, SAMPLE_RATE, AudioFormat.ENCODING_PCM_16BIT, 1);
        for (int chunk = 0; chunk < chunks; chunk++) {
            if (flushes.get() != flush || isShutdown()) {
                listener.onStop(utteranceId, true);
                said(text, " (stopped after " + chunk * CHUNK_MS + " of " + chunks * CHUNK_MS + " ms)");
                return;
            }
            try {
                Thread.sleep(CHUNK_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            listener.onAudioAvailable(utteranceId, new byte[CHUNK_BYTES]);
        }
        listener.onDone(utteranceId);
        said(text, "");
    }

    private static void said(String text, String how) {
        if (!text.isEmpty()) {
            SPOKEN.add(text + how);
        }
    }

    @Implementation
    @Override
    protected int stop() {
        flushes.incrementAndGet();
        return super.stop();
    }

    private static boolean engineInstalled(Context context) {
        List<ResolveInfo> engines = context.getPackageManager()
                .queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
        return engines != null && !engines.isEmpty();
    }

    @Resetter
    public static void reset() {
        ShadowTextToSpeech.reset();
        SPOKEN.clear();
    }
}
