/*
 * Stand-in for the native enrollment engine (libvprse_engine_jni_hihonor.so with the wakeup engine,
 * reached through EnrollEngine's native methods), which cannot be had. It sits behind
 * EnrollEngineInterface and is registered for WakeupEngineFactory in META-INF/services. Each round
 * takes one utterance fed to the microphone stand-in (speak); an utterance equal to the phrase being
 * enrolled counts, anything else fails the round; a round still waiting for its utterance ends unheard
 * when the enrollment is committed or stopped. It leaves what the device engine leaves: each
 * accepted round's audio backup, and at the commit the DSP model and the second-stage (AP) files,
 * which name the enrolled phrase. As the app's own enrollment engine does, each round's audio is kept for the
 * user-experience upload while that switch is on. It recognises no audio.
 */
package com.hihonor.wakeupengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.wakeup.engine.EnrollEngineInterface;
import com.hihonor.magicvoice.wakeup.engine.EnrollProgressListener;
import com.hihonor.magicvoice.wakeup.engine.VolumeChangeListener;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.bean.AudioRunnable;
import com.hihonor.wakeup.service.bean.CacheData;
import com.hihonor.wakeupengine.soundfree.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EnrollEngineStandIn implements EnrollEngineInterface {
    private static final String TAG = "EnrollEngineStandIn";

    private static final int ENROLL_TIMES = 3;

    private static final int ERROR_ROUND_FAILED = 7;

    private static final long UTTERANCE_WAIT_SECONDS = 5;

    /**
     * The type of a saved enrollment audio (SaveAudioData).
     */
    private static final int AUDIO_TYPE_VOICE_ENROLL = 103;

    /**
     * Half a second of 16 kHz, 16-bit mono audio.
     */
    private static final int ROUND_AUDIO_BYTES = 16000;

    private static final LinkedBlockingQueue<String> MICROPHONE = new LinkedBlockingQueue<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile EnrollProgressListener progressListener;

    private volatile VolumeChangeListener volumeListener;

    private volatile Context context;

    private volatile String keyPhrase;

    private volatile int enrollPos;

    /**
     * The last round started: a commit or a stop ends it while it waits for its utterance.
     */
    private volatile Future<?> round = CompletableFuture.completedFuture(null);

    /**
     * The user says something into the microphone while enrolling.
     *
     * @param words what was said
     */
    public static void speak(String words) {
        MICROPHONE.offer(words == null ? "" : words);
    }

    @Override
    public void setProgressListener(EnrollProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        volumeListener = listener;
    }

    @Override
    public void create(Context ctx, String phrase, String country) {
        context = ctx.getApplicationContext();
        keyPhrase = phrase;
        enrollPos = 0;
        MICROPHONE.clear();
        // The engine reports ready once it has loaded, after the caller's pending work.
        mainHandler.post(() -> {
            EnrollProgressListener listener = progressListener;
            if (listener != null) {
                listener.onReady();
            }
        });
    }

    @Override
    public void cancelEnroll() {
        round.cancel(true);
        MICROPHONE.clear();
    }

    @Override
    public void destroy(Context ctx) {
        round.cancel(true);
        enrollPos = 0;
        keyPhrase = null;
        MICROPHONE.clear();
    }

    @Override
    public void startEnroll() {
        if (keyPhrase == null) {
            Log.w(TAG, "startEnroll before create");
            return;
        }
        round = worker.submit(this::enrollRound);
    }

    private void enrollRound() {
        EnrollProgressListener listener = progressListener;
        if (enrollPos == 0 && listener != null) {
            listener.onStart();
        }
        String words = null;
        try {
            words = MICROPHONE.poll(UTTERANCE_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // committed or stopped: the round ends unheard
            Thread.currentThread().interrupt();
            return;
        }
        enrollPos++;
        boolean isSuccess = words != null && words.trim().equalsIgnoreCase(keyPhrase.trim());
        VolumeChangeListener volume = volumeListener;
        if (volume != null && words != null) {
            volume.onVolume(words.isEmpty() ? 0 : 1);
        }
        if (listener == null) {
            return;
        }
        saveRoundAudio(enrollPos, isSuccess);
        listener.onReportEvent(buildReport(enrollPos, isSuccess));
        if (!isSuccess) {
            enrollPos--;
            listener.onFailed(context, ERROR_ROUND_FAILED);
        } else if (!backUpRound(enrollPos)) {
            enrollPos--;
            listener.onFailed(context, ERROR_ROUND_FAILED);
        } else if (enrollPos == ENROLL_TIMES) {
            listener.onEnd();
            listener.onDone(true, 0);
        } else {
            listener.onPartial(enrollPos);
        }
    }

    /**
     * Like the device engine, keeps each accepted round's audio in the backup folder (enroll_N.pcm), which a silent
     * re-enrollment and a phone clone read. The stand-in hears words, not sound: the audio is silence.
     */
    private boolean backUpRound(int round) {
        File dir = new File(WakeupUtils.getBackAudioPath(context));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "enroll_" + round + ".pcm"))) {
            out.write(new byte[ROUND_AUDIO_BYTES]);
            WakeupEngineJniStandIn.backupsKeptIn(dir.getPath());
            return true;
        } catch (IOException e) {
            Log.w(TAG, "round audio not kept");
            return false;
        }
    }

    /**
     * Keeps the round's audio for the user-experience upload (cache_audio), through the app's audio saver, as the
     * app's enrollment engine does; only while the user-experience switch is on.
     */
    private void saveRoundAudio(int round, boolean isSuccess) {
        if (!PrivacyBaseUtil.isUserExperienceEnabled()) {
            Log.w(TAG, "user experience switch is off, round audio not saved");
            return;
        }
        LinkedHashMap<String, Object> content = new LinkedHashMap<>();
        content.put("enrollTimes", round);
        content.put("enrollType", WakeupUtils.isSupportFreeWakeupV2() ? 1 : 0);
        content.put("enrollResult", isSuccess ? 0 : 1);
        content.put("failReason", (isSuccess ? 0 : ERROR_ROUND_FAILED) + "");
        content.put("apkVersion", PackageUtil.getAppLongVersionCode(context, "com.hihonor.magicvoice"));
        LinkedBlockingDeque<CacheData> audio = new LinkedBlockingDeque<>();
        audio.add(new CacheData(new byte[ROUND_AUDIO_BYTES], false));
        audio.add(new CacheData(CommonUtils.intToByteArray(AUDIO_TYPE_VOICE_ENROLL), true));
        new AudioRunnable(audio, context, content, null).run();
    }

    private static String buildReport(int round, boolean isSuccess) {
        JSONObject report = new JSONObject();
        try {
            report.put("EnrollTimes", round);
            report.put("Result", isSuccess ? 0 : 1);
        } catch (JSONException e) {
            Log.w(TAG, "report not built");
        }
        return report.toString();
    }

    @Override
    public void commitEnroll() {
        final String phrase = keyPhrase;
        final Context ctx = context;
        round.cancel(true);
        enrollPos = 0;
        if (phrase == null || ctx == null) {
            return;
        }
        worker.execute(() -> {
            if (!WakeupEngineJniStandIn.writeModel(WakeupUtils.getDspModelPath(ctx), WakeupUtils.getApConfigPath(ctx),
                    phrase)) {
                return;
            }
            EnrollProgressListener listener = progressListener;
            if (listener != null) {
                listener.onCommitCompleted();
            }
        });
    }

    /**
     * The engine accepts 4 to 6 characters, trimmed: 2 for fewer, 3 for more, 0 otherwise.
     */
    @Override
    public int checkWakeupPhrase(String txt) {
        if (txt == null || txt.trim().length() < 4) {
            return 2;
        }
        return txt.trim().length() > 6 ? 3 : 0;
    }
}
