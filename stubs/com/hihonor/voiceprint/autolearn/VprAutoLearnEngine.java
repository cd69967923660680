/*
 * Stand-in for the device's voiceprint auto-learn engine (/system/lib64/libVprAutoLearn.so, reached
 * through VoiceprintAdapter's native methods), which cannot be had. It has the engine's calls the app
 * makes: an instance handle, init, the user's audio of a request (16 kHz 16-bit samples), learning
 * from it and release. It learns from the speech in the audio it is given: the 10 ms frames loud
 * enough to be a voice go into the user's voiceprint (their count, mean level and zero-crossing
 * rate); audio without speech teaches it nothing. The runner's phone binds VoiceprintAdapter's
 * native methods to it (src/test/.../autolearn/VoiceprintLibrary).
 */
package com.hihonor.voiceprint.autolearn;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class VprAutoLearnEngine {
    private static final String TAG = "VprAutoLearnEngine";

    private static final int OK = 0;

    private static final int ERROR_HANDLE = -1;

    private static final int ERROR_NO_SPEECH = -2;

    private static final int FRAME_SAMPLES = 160;

    /**
     * The mean sample size from which a frame is a voice, not silence.
     */
    private static final int VOICE_LEVEL = 300;

    private static final AtomicLong HANDLES = new AtomicLong();

    private static final Map<Long, short[]> PENDING = new ConcurrentHashMap<>();

    private static long learnedFrames;

    private static double learnedLevel;

    private static double learnedCrossings;

    private VprAutoLearnEngine() {
    }

    /**
     * @return a new engine handle
     */
    public static long getInstance() {
        return HANDLES.incrementAndGet();
    }

    /**
     * @param handle engine handle
     * @return 0, or -1 for an unknown handle
     */
    public static int init(long handle) {
        if (handle <= 0 || handle > HANDLES.get()) {
            return ERROR_HANDLE;
        }
        PENDING.put(handle, new short[0]);
        return OK;
    }

    /**
     * Takes the user's audio to learn from.
     *
     * @param handle engine handle
     * @param pcm samples
     * @param length samples to take
     * @param type how the assistant was started
     * @param score the audio's score
     * @return 0, or -1 for an engine not initialised
     */
    public static int writePcm(long handle, short[] pcm, int length, int type, float score) {
        if (!PENDING.containsKey(handle) || pcm == null) {
            return ERROR_HANDLE;
        }
        short[] audio = new short[Math.min(length, pcm.length)];
        System.arraycopy(pcm, 0, audio, 0, audio.length);
        PENDING.put(handle, audio);
        Log.i(TAG, "audio of " + audio.length / 16 + " ms, start type " + type);
        return OK;
    }

    /**
     * Learns the voiceprint from the speech of the audio written.
     *
     * @param handle engine handle
     * @return 0 when it learned, -2 when the audio held no speech, -1 for an engine not initialised
     */
    public static int process(long handle) {
        short[] audio = PENDING.get(handle);
        if (audio == null) {
            return ERROR_HANDLE;
        }
        long frames = 0;
        double level = 0;
        double crossings = 0;
        for (int at = 0; at + FRAME_SAMPLES <= audio.length; at += FRAME_SAMPLES) {
            long sum = 0;
            int crossed = 0;
            for (int i = at; i < at + FRAME_SAMPLES; i++) {
                sum += Math.abs(audio[i]);
                if (i > at && (audio[i] < 0) != (audio[i - 1] < 0)) {
                    crossed++;
                }
            }
            if (sum / FRAME_SAMPLES >= VOICE_LEVEL) {
                frames++;
                level += (double) sum / FRAME_SAMPLES;
                crossings += (double) crossed / FRAME_SAMPLES;
            }
        }
        PENDING.put(handle, new short[0]);
        if (frames == 0) {
            Log.i(TAG, "no speech to learn from");
            return ERROR_NO_SPEECH;
        }
        synchronized (VprAutoLearnEngine.class) {
            long all = learnedFrames + frames;
            learnedLevel = (learnedLevel * learnedFrames + level) / all;
            learnedCrossings = (learnedCrossings * learnedFrames + crossings) / all;
            learnedFrames = all;
            Log.i(TAG, String.format(java.util.Locale.ROOT,
                    "learned from %.2f s of speech: voiceprint of %.2f s, level %.0f, crossing rate %.3f",
                    frames / 100.0, learnedFrames / 100.0, learnedLevel, learnedCrossings));
        }
        return OK;
    }

    /**
     * @param handle engine handle
     * @return 0 when released, -1 for an unknown handle
     */
    public static int release(long handle) {
        return PENDING.remove(handle) != null ? OK : ERROR_HANDLE;
    }
}
