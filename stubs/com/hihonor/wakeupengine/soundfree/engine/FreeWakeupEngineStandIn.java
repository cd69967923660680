/*
 * Stand-in for the native free-wakeup engines (libfreewakeup.so, libbolt.so and libFreeVpr.so,
 * reached through SoundFreeWakeupEngine's native methods), which cannot be had. It sits behind
 * FreeWakeupEngineInterface and is registered for WakeupEngineFactory in META-INF/services. It
 * initialises at once, and on recording passes the close-talk words the audio-service stand-in
 * captured for the session: words pass, a silent session fails. A pass hands the capture on through
 * the buffer listener as the phone's mic records it, 80 ms a buffer: the person's voice while they say
 * the words (a tone, 0.2 s a syllable), then the pause that ends them, the last buffer marked. The
 * words go with the voice to the recogniser that will hear it (the VoiceKit stand-in's speak), as the
 * wake-up engine stand-in's request does. It recognises no audio and has no IMU data.
 */
package com.hihonor.wakeupengine.soundfree.engine;

import android.media.AudioRecord;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.service.LocalVoiceControl;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupEngineInterface;
import com.hihonor.wakeupengine.engine.WakeupEngineStandIn;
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

    /**
     * 80 ms of 16 kHz 16-bit mono audio, what the capture hands at a time.
     */
    private static final int BUFFER_BYTES = 2560;

    private static final int BUFFER_MS = 80;

    /**
     * The pause after the words that ends the capture.
     */
    private static final int PAUSE_MS = 1000;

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
            if (isPass) {
                record(words.trim());
            }
        });
    }

    /**
     * The capture of the words and the pause after them, as long as the recording lasts.
     */
    private void record(String words) {
        int voiceMs = SoundTriggerManagerEx.syllables(words) * WakeupEngineStandIn.SYLLABLE_MS;
        int voiceBuffers = (voiceMs + BUFFER_MS - 1) / BUFFER_MS;
        int count = voiceBuffers + PAUSE_MS / BUFFER_MS;
        LocalVoiceControl.speak(words);
        AudioRecord mic = WakeupEngineStandIn.openMic();
        for (int n = 0; isRecording && n < count; n++) {
            byte[] audio = new byte[BUFFER_BYTES];
            if (mic != null) {
                mic.read(audio, 0, audio.length);
            }
            if (n < voiceBuffers) {
                WakeupEngineStandIn.voice(audio, n);
            }
            SoundFreeAudioBufferListener buffers = bufferListener;
            if (buffers != null) {
                buffers.onBuffer(audio, n == count - 1);
            }
        }
        if (mic != null) {
            mic.release();
        }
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
