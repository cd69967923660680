/*
 * Stand-in for the native free-wakeup engines (libfreewakeup.so, libbolt.so and libFreeVpr.so,
 * reached through SoundFreeWakeupEngine's native methods), which cannot be had. It sits behind
 * FreeWakeupEngineInterface and is registered for WakeupEngineFactory in META-INF/services. It
 * initialises at once, and on recording passes the close-talk words the audio-service stand-in
 * captured for the session: words pass, a silent session fails. It recognises no audio and has no
 * IMU data.
 */
package com.hihonor.wakeupengine.soundfree.engine;

import android.util.Log;

import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupEngineInterface;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioBufferListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeSecondaryWakeupListener;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FreeWakeupEngineStandIn implements FreeWakeupEngineInterface {
    private static final String TAG = "FreeWakeupEngineStandIn";

    /**
     * Fail reason of a session in which nothing was said.
     */
    private static final int FAIL_NO_SPEECH = 1;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private volatile SoundFreeSecondaryWakeupListener wakeupListener;

    private volatile SoundFreeAudioBufferListener bufferListener;

    private volatile boolean isRecording;

    private volatile String parameter = "";

    @Override
    public void initFreeWakeupEngine(int sessionId) {
        worker.execute(() -> {
            SoundFreeSecondaryWakeupListener listener = wakeupListener;
            if (listener != null) {
                listener.onInited(true);
            }
        });
    }

    @Override
    public int setPackageParameter(byte[] buffer) {
        return 0;
    }

    @Override
    public int setParameter(String args) {
        parameter = args == null ? "" : args;
        return 0;
    }

    @Override
    public int setVprParameter(String args) {
        return 0;
    }

    @Override
    public void setSoundFreeSecondaryWakeupListener(SoundFreeSecondaryWakeupListener listener) {
        wakeupListener = listener;
    }

    @Override
    public void setSoundFreeAudioBufferListener(SoundFreeAudioBufferListener listener) {
        bufferListener = listener;
    }

    @Override
    public void startRecord(int sessionId) {
        worker.execute(() -> {
            isRecording = true;
            SoundFreeAudioBufferListener buffers = bufferListener;
            if (buffers != null) {
                buffers.onStartAudio();
            }
            String words = AudioServiceEx.takeCloseTalkWords(sessionId);
            boolean isPass = words != null && !words.trim().isEmpty();
            Log.i(TAG, "session " + sessionId + " pass " + isPass);
            SoundFreeSecondaryWakeupListener listener = wakeupListener;
            if (listener != null) {
                listener.onWakeup(isPass, 0, isPass ? 0 : FAIL_NO_SPEECH);
            }
        });
    }

    @Override
    public void stopRecord(int sessionId) {
        if (isRecording) {
            isRecording = false;
            SoundFreeAudioBufferListener buffers = bufferListener;
            if (buffers != null) {
                buffers.onStopAudio();
            }
        }
    }

    @Override
    public void destroy() {
        stopRecord(-1);
        wakeupListener = null;
        bufferListener = null;
    }

    @Override
    public Optional<byte[]> getImuData() {
        return Optional.empty();
    }
}
