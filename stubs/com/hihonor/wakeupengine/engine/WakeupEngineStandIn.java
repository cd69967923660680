/*
 * Stand-in for the native second-stage wakeup engine (libwakeup_engine_jni_vendor.so, reached
 * through WakeupEngine's native methods), which cannot be had. It sits behind WakeupEngineInterface
 * and is registered for WakeupEngineFactory in META-INF/services. On start it reads the words the
 * DSP stand-in captured for the session and compares what was said up to the first pause (a comma
 * or a space) with the enrolled phrase, which the enrollment's second-stage files name (ap/): the
 * same words wake, any other is rejected (onWakeup false). What follows the pause is the one-shot
 * command. Like the device engine it hands the session's capture on through the buffer listener,
 * 40 ms a buffer: the DSP's held audio of the phrase at once, its first buffer headed by the DSP
 * info (the phrase's start and end frame), then live audio until it is stopped: what the phone's
 * mic hears (what plays, -Dplaying) with the person's voice while they speak (a tone, 0.2 s a
 * syllable: a Chinese character or a word). The words of the request go with its voice to the
 * recogniser that will hear it (the VoiceKit stand-in's speak), as a recogniser hears them in the
 * sound. It hears words, not sound.
 */
package com.hihonor.wakeupengine.engine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.service.LocalVoiceControl;
import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.wakeup.engine.BufferListener;
import com.hihonor.magicvoice.wakeup.engine.SecondaryWakeupListener;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineInterface;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WakeupEngineStandIn implements WakeupEngineInterface {
    private static final String TAG = "WakeupEngineStandIn";

    private static final int SAMPLE_RATE = 16000;

    /**
     * 40 ms of 16 kHz 16-bit mono audio, what the capture hands at a time.
     */
    private static final int BUFFER_BYTES = 1280;

    private static final int BUFFER_MS = 40;

    /**
     * The DSP counts the phrase in 10 ms frames and holds at most 199 of them.
     */
    private static final int FRAME_MS = 10;

    private static final int DSP_MAX_FRAME = 199;

    /**
     * How long the person takes to say a syllable (the close-talk capture says its words at the same pace).
     */
    public static final int SYLLABLE_MS = 200;

    /**
     * The pause between the wake word and what follows it.
     */
    private static final int PAUSE_MS = 200;

    /**
     * The second stage confirms the phrase once it heard this long after it (its end).
     */
    private static final int CONFIRM_MS = 400;

    /**
     * A capture session lasts at most this long.
     */
    private static final int CAPTURE_MS = 10000;

    private static final int VOICE_HZ = 220;

    private static final int VOICE_AMPLITUDE = 4000;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Map<String, String> parameters = new ConcurrentHashMap<>();

    private final AtomicInteger capture = new AtomicInteger();

    private volatile SecondaryWakeupListener secondaryWakeupListener;

    private volatile BufferListener bufferListener;

    private volatile Context context;

    private volatile boolean isCreated;

    private volatile boolean isRecording;

    private volatile boolean isAsrExecuting;

    @Override
    public void setSecondaryWakeupListener(SecondaryWakeupListener listener) {
        secondaryWakeupListener = listener;
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    @Override
    public void create(Context ctx, String modelPath) {
        context = ctx.getApplicationContext();
        isCreated = true;
        Log.i(TAG, "create " + modelPath);
    }

    @Override
    public void destroy(Context ctx) {
        stopAudioAndCancelRecognition();
        isCreated = false;
    }

    @Override
    public void start(String speechHandle) {
        try {
            start(Integer.parseInt(speechHandle));
        } catch (NumberFormatException e) {
            start(-1);
        }
    }

    @Override
    public void start(int sessionId) {
        if (!isCreated) {
            Log.w(TAG, "start before create");
            return;
        }
        stopAudioAndCancelRecognition();
        int id = capture.incrementAndGet();
        String words = SoundTriggerManagerEx.takeSessionWords(sessionId);
        isRecording = true;
        Thread stream = new Thread(() -> record(id, words), "wakeup-capture");
        stream.setDaemon(true);
        stream.start();
    }

    @Override
    public void start() {
        start(-1);
    }

    /**
     * The session's capture: the phrase the DSP holds, then live audio until stopped; the second
     * stage's decision goes to the listener on the worker once the phrase was heard to its end.
     */
    private void record(int id, String words) {
        BufferListener buffers = bufferListener;
        if (buffers != null) {
            buffers.onStartAudio();
        }
        String said = words == null ? "" : words.trim();
        String[] parts = said.split("[,，\\s]+", 2);
        String phrase = parts[0];
        String command = parts.length > 1 ? parts[1] : "";
        String enrolled = enrolledPhrase();
        boolean isSuccess = !phrase.isEmpty() && phrase.equals(enrolled);
        Log.i(TAG, "heard " + phrase + ", enrolled " + enrolled + ": " + (isSuccess ? "wakeup" : "rejected"));
        int phraseMs = SoundTriggerManagerEx.syllables(phrase) * SYLLABLE_MS;
        int commandFrom = phraseMs + PAUSE_MS;
        int commandTo = commandFrom + SoundTriggerManagerEx.syllables(command) * SYLLABLE_MS;
        int phraseBuffers = (phraseMs + BUFFER_MS - 1) / BUFFER_MS;
        AudioRecord mic = openMic();
        long liveFrom = System.currentTimeMillis();
        int decideAt = isSuccess ? phraseBuffers + CONFIRM_MS / BUFFER_MS : phraseBuffers;
        for (int n = 0; isLive(id) && n * BUFFER_MS < CAPTURE_MS; n++) {
            if (n >= phraseBuffers && !waitUntil(id, liveFrom + (long) (n - phraseBuffers) * BUFFER_MS)) {
                break;
            }
            byte[] audio = new byte[BUFFER_BYTES];
            if (n >= phraseBuffers && mic != null) {
                mic.read(audio, 0, audio.length);
            }
            int at = n * BUFFER_MS;
            if (at < phraseMs || (at >= commandFrom && at < commandTo)) {
                voice(audio, n);
            }
            if (isSuccess && at >= commandFrom && at - BUFFER_MS < commandFrom && !command.isEmpty()) {
                LocalVoiceControl.speak(command);
            }
            if (n == 0) {
                header(audio, Math.min(phraseMs / FRAME_MS, DSP_MAX_FRAME));
            }
            BufferListener listener = bufferListener;
            if (listener != null) {
                listener.onBuffer(audio, false);
            }
            if (n == decideAt) {
                worker.execute(() -> decide(isSuccess, isSuccess ? phrase : "failure", command));
            }
        }
        if (mic != null) {
            mic.release();
        }
        if (isLive(id)) {
            stopAudioAndCancelRecognition();
        }
    }

    private boolean isLive(int id) {
        return isRecording && capture.get() == id;
    }

    private boolean waitUntil(int id, long due) {
        try {
            while (isLive(id) && System.currentTimeMillis() < due) {
                Thread.sleep(Math.min(BUFFER_MS, Math.max(1, due - System.currentTimeMillis())));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return isLive(id);
    }

    private void decide(boolean isSuccess, String keyWords, String command) {
        String report = buildReport(keyWords, command, isSuccess ? 0 : 1);
        SecondaryWakeupListener listener = secondaryWakeupListener;
        if (listener == null) {
            return;
        }
        listener.onReportEvent(isSuccess, report);
        if (isSuccess) {
            listener.onWakeup(true, command, report, UUID.randomUUID().toString());
        } else {
            listener.onWakeup(false, "", report, "");
        }
    }

    /**
     * The phrase the enrollment's second-stage files name, or "" when none was enrolled.
     */
    private String enrolledPhrase() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        try {
            String phrase = SoundTriggerManagerEx.keyphrase(
                    Files.readAllBytes(new File(WakeupUtils.getApConfigPath(ctx), "wakeup.txt").toPath()));
            return phrase == null ? "" : phrase;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The phone's mic for the live part of a capture (also the close-talk one), or null when it cannot record.
     */
    public static AudioRecord openMic() {
        try {
            int size = Math.max(BUFFER_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                mic.release();
                return null;
            }
            mic.startRecording();
            return mic;
        } catch (RuntimeException e) {
            Log.w(TAG, "mic not opened: " + e);
            return null;
        }
    }

    /**
     * The person's voice over the n-th buffer.
     */
    public static void voice(byte[] audio, int n) {
        int samples = audio.length / 2;
        for (int i = 0; i < samples; i++) {
            long t = (long) n * samples + i;
            int sample = (short) ((audio[2 * i] & 0xFF) | (audio[2 * i + 1] << 8))
                    + (int) (VOICE_AMPLITUDE * Math.sin(2 * Math.PI * VOICE_HZ * t / SAMPLE_RATE));
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            audio[2 * i] = (byte) sample;
            audio[2 * i + 1] = (byte) (sample >> 8);
        }
    }

    /**
     * The DSP info heading the capture: the phrase's start and end frame, low byte first.
     */
    private static void header(byte[] audio, int endFrame) {
        audio[0] = 0;
        audio[1] = 0;
        audio[2] = (byte) endFrame;
        audio[3] = (byte) (endFrame >> 8);
        for (int i = 4; i < 8; i++) {
            audio[i] = 0;
        }
    }

    private static String buildReport(String keyWords, String command, int result) {
        JSONObject root = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("KeyWords", keyWords);
            info.put("Result", String.valueOf(result));
            root.put("HiEventWakeupInfo", info);
            root.put("CmdWords", command);
        } catch (JSONException e) {
            Log.w(TAG, "report not built");
        }
        return root.toString();
    }

    @Override
    public void stopAudioAndCancelRecognition() {
        if (isRecording) {
            isRecording = false;
            BufferListener buffers = bufferListener;
            if (buffers != null) {
                buffers.onStopAudio();
            }
        }
    }

    @Override
    public void putBuffer(ByteBuffer buffer) {
        // Audio pushed by the caller is not analysed.
    }

    @Override
    public void setParameter(String param) {
        if (param == null) {
            return;
        }
        int eq = param.indexOf('=');
        if (eq > 0) {
            parameters.put(param.substring(0, eq), param.substring(eq + 1));
        } else {
            parameters.put(param, "");
        }
    }

    @Override
    public void setAsrExecStatus(boolean flg) {
        isAsrExecuting = flg;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public boolean isAsrExecuting() {
        return isAsrExecuting;
    }
}
