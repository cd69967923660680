/*
 * Stand-in for the native side of WakeupEngine (libwakeup_engine_jni_vendor.so), which cannot be
 * had. It implements WakeupEngine's native methods and is registered for WakeupEngine in
 * META-INF/services. It hands out engine handles, names its model version, checks that a phrase
 * is made of Chinese characters it can pack, lists the enrollment audio backups for a phone clone
 * (they are plain PCM, so nothing needs decrypting) and re-enrolls from backup audio: a round
 * ends when its audio has, and the commit writes the model files the engine leaves after an
 * enrollment (writeModel), which name the phrase and the engine's version. A system update
 * brings a newer engine (install), as the phone's update does at its boot. It recognises no audio.
 */
package com.hihonor.wakeupengine.engine;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class WakeupEngineJniStandIn extends WakeupEngine {
    /**
     * The version of the engine's wake-word model.
     */
    public static final String MODEL_VERSION = "wakeup-model-1";

    private static volatile String version = MODEL_VERSION;

    private static final String TAG = "WakeupEngineJniStandIn";

    private static final int E_NSUCC = 0;

    private static final int E_NPHRASE_ILLEGAL = -18;

    private static final int E_NPHRASE_LEGAL = -20;

    /**
     * The second-stage (AP) files the engine leaves beside the DSP model.
     */
    private static final String[] AP_FILES = {"wakeup.cfg", "wakeup.fst", "wakeup.txt", "wakeup.w2p",
        "wakeup_addr_map.txt"};

    private static final AtomicLong HANDLES = new AtomicLong();

    /**
     * The folder the library's enrollment kept its audio backups in, which an engine not yet initialised lists.
     */
    private static volatile String enrollBackupFolder;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Map<String, String> parameters = new ConcurrentHashMap<>();

    private volatile WakeupEngineListener listener;

    private volatile WakeupEngineParams params;

    private volatile boolean isEnrolling;

    private volatile boolean isAudioEnded;

    private volatile long audioBytes;

    /**
     * A system update puts a newer engine, and its wake-word model version, on the phone.
     *
     * @param newVersion the version of the updated engine's model
     */
    public static void install(String newVersion) {
        version = newVersion;
        Log.i(TAG, "engine updated, model version " + newVersion);
    }

    /**
     * Writes what the engine leaves after a committed enrollment: the DSP model and the AP files,
     * each naming the phrase and the engine's model version.
     *
     * @param dspModelPath the DSP model file
     * @param apDir the folder of the AP files
     * @param phrase the enrolled phrase
     * @return false when a file could not be written
     */
    public static boolean writeModel(String dspModelPath, String apDir, String phrase) {
        byte[] model = ("keyphrase=" + phrase + "\nversion=" + version + "\n").getBytes(StandardCharsets.UTF_8);
        File dsp = new File(dspModelPath);
        if (!write(dsp, model)) {
            return false;
        }
        for (String name : AP_FILES) {
            if (!write(new File(apDir, name), model)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The enrollment keeps its audio backups in this folder (the library's own, whichever engine asks).
     *
     * @param folder the backup folder
     */
    static void backupsKeptIn(String folder) {
        enrollBackupFolder = folder;
    }

    private static boolean write(File file, byte[] bytes) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "folder not made: " + dir);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "not written: " + file);
            return false;
        }
    }

    @Override
    protected long native_getInstance() {
        return HANDLES.incrementAndGet();
    }

    @Override
    protected String native_getModelInfo(long handle, WakeupEngineParams engineParams) {
        return version;
    }

    /**
     * The engine packs a phrase whose every character is a Chinese character.
     */
    @Override
    protected int native_verifyWord(String wakeupPhrase) {
        if (wakeupPhrase == null || wakeupPhrase.isEmpty()) {
            return E_NPHRASE_ILLEGAL;
        }
        for (int i = 0; i < wakeupPhrase.length(); i++) {
            if (Character.UnicodeScript.of(wakeupPhrase.charAt(i)) != Character.UnicodeScript.HAN) {
                return E_NPHRASE_ILLEGAL;
            }
        }
        return E_NPHRASE_LEGAL;
    }

    @Override
    protected int native_setListener(long handle, WakeupEngineListener engineListener) {
        listener = engineListener;
        return E_NSUCC;
    }

    @Override
    protected int native_initForEnrollment(long handle, WakeupEngineParams engineParams) {
        return init(engineParams);
    }

    @Override
    protected int native_initForRecognition(long handle, WakeupEngineParams engineParams) {
        return init(engineParams);
    }

    private int init(WakeupEngineParams engineParams) {
        params = engineParams;
        worker.execute(() -> {
            WakeupEngineListener engineListener = listener;
            if (engineListener != null) {
                engineListener.onInit(true, E_NSUCC);
            }
        });
        return E_NSUCC;
    }

    @Override
    protected int native_startEnrollment(long handle, boolean continueEnroll) {
        isEnrolling = true;
        worker.execute(this::endRoundIfHeard);
        return E_NSUCC;
    }

    @Override
    protected int native_writePCM(long handle, byte[] audio) {
        if (audio != null) {
            audioBytes += audio.length;
        }
        return E_NSUCC;
    }

    @Override
    protected void native_setParameter(long handle, String parameter) {
        if (parameter == null) {
            return;
        }
        if ("end_of_pcm".equals(parameter)) {
            // The stream is closed more than once (at its last buffer and at its stop); only audio ends a round.
            if (audioBytes > 0) {
                isAudioEnded = true;
                worker.execute(this::endRoundIfHeard);
            }
            return;
        }
        int eq = parameter.indexOf('=');
        parameters.put(eq > 0 ? parameter.substring(0, eq) : parameter, eq > 0 ? parameter.substring(eq + 1) : "");
    }

    /**
     * A round ends once it was started and its audio has ended.
     */
    private void endRoundIfHeard() {
        if (!isEnrolling || !isAudioEnded) {
            return;
        }
        isEnrolling = false;
        isAudioEnded = false;
        audioBytes = 0;
        WakeupEngineListener engineListener = listener;
        if (engineListener != null) {
            engineListener.onEnrollmentComplete(true, E_NSUCC, "{\"Result\":0}");
        }
    }

    @Override
    protected void native_cancelEnrollment(long handle) {
        isEnrolling = false;
        isAudioEnded = false;
        audioBytes = 0;
    }

    @Override
    protected int native_commitEnrollment(long handle) {
        WakeupEngineParams engineParams = params;
        if (engineParams == null) {
            return -1;
        }
        worker.execute(() -> {
            boolean isWritten = writeModel(engineParams.wakeupModelFilePathForDsp, engineParams.fstPathForAp,
                engineParams.wakeupPhrase);
            WakeupEngineListener engineListener = listener;
            if (engineListener != null) {
                engineListener.onCommitEnrollmentComplete(isWritten);
            }
        });
        return E_NSUCC;
    }

    @Override
    protected int native_startRecognition(long handle) {
        return E_NSUCC;
    }

    @Override
    protected void native_cancelRecognition(long handle) {
        isAudioEnded = false;
    }

    @Override
    protected void native_release(long handle) {
        listener = null;
        isEnrolling = false;
    }

    @Override
    protected void native_setAsrExecStatus(long handle, boolean status) {
        parameters.put("asr_exec_status", String.valueOf(status));
    }

    @Override
    protected void native_setDriveModeVprThrdType(long handle, int val) {
        parameters.put("drive_mode_vpr_thrd_type", String.valueOf(val));
    }

    @Override
    protected int native_setScene(long handle, int val) {
        parameters.put("scene", String.valueOf(val));
        return E_NSUCC;
    }

    @Override
    protected void native_setReportPath(long handle, String reportpath) {
        parameters.put("report_path", String.valueOf(reportpath));
    }

    @Override
    protected String native_GetParameter(long handle, String parm) {
        return parameters.getOrDefault(parm, "");
    }

    /**
     * The backups are plain PCM: -1, nothing to decrypt.
     */
    @Override
    protected int native_DecryptPcmFile(long handle, String pcmfile, Object buffer, int size) {
        return -1;
    }

    /**
     * The enrollment audio backups, the files of the backup folder.
     */
    @Override
    protected String native_GetCloneFileList(long handle) {
        WakeupEngineParams engineParams = params;
        JSONArray backups = new JSONArray();
        String folder = engineParams == null ? enrollBackupFolder : engineParams.enrollBackupPath;
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    backups.put(file.getPath());
                }
            }
        }
        try {
            return new JSONObject().put("enrollAudioBackup", backups).put("autolearn", new JSONArray()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
