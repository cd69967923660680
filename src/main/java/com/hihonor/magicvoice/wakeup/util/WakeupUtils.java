/*
 * Builds and manages the on-device wake-word setup: it binds and toggles the sound-trigger
 * service, lays out the wakeup storage tree under the app files directory, and fills
 * WakeupEngineParams from those paths and from device capability checks. Capability checks read
 * audio parameters and system properties on each call, while the enrollment-normalized flag is
 * cached in WakeupSettings after its first computation. Switching between the default and a custom
 * wake word copies backed-up resources into the live AP and DSP locations, pushes the DSP model to
 * the sound-trigger manager and then restarts recognition. File helpers for copying, recursive
 * deletion and version-file parsing support these flows.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.FileUtil;
import com.hihonor.magicvoice.wakeup.eventnotification.EventNotificationMgr;
import com.hihonor.magicvoice.wakeup.service.UpdateService;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.wakeupengine.engine.WakeupEngineParams;
import com.hihonor.wakeupengine.eval.EvaluationResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeupUtils {
    private static final String TAG = "WakeupUtils";
    private static final String ASR_AEC_KEY = "ASR_AEC";
    private static final String ASR_AEC_ON = "ON";

    private WakeupUtils() { }

    /**
     * bind soundtrigger service
     *
     * @param context context
     * @param conn conn
     */
    public static void bindSoundTriggerService(Context context, ServiceConnection conn) {
        Logger.info(TAG, "bindSoundTriggerService context: " + context);
        Intent intent = new Intent("com.hihonor.wakeup.service.WakeupService");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbind soundtrigger service
     *
     * @param context context
     * @param conn conn
     */
    public static void unbindSoundTriggerService(Context context, ServiceConnection conn) {
        Logger.info(TAG, "unbindSoundTriggerService context: " + context);
        context.unbindService(conn);
    }

    /**
     * activate soundtrigger service
     *
     * @param activate activate
     */
    public static void activateSoundTrigger(boolean activate) {
        // The result of startRecognition is only logged, so callers cannot tell whether starting
        // or stopping succeeded.
        Logger.info(TAG, "activateSoundTrigger: " + activate + ", result: "
                + AudioServiceEx.getInstance().startRecognition(activate));
    }

    public static void activateSoundTriggerIfStateAllowed() {
        // Recognition is started only when a model file exists at the stored path and either the
        // user wakeup switch or the external sound-trigger setting is on; otherwise nothing is
        // called, and recognition is never turned off here.
        if (isEnrolled() && (SwitchManager.getInstance().isWakeupOn() || WakeupSettings.isExternalSoundTriggerEnabled())) {
            activateSoundTrigger(true);
        }
    }


    /**
     * activate soundtrigger service
     *
     * @param activate activate
     */
    public static void activateFreeSoundTrigger(boolean activate) {
        // Drives the close-talk recognition path under a fixed tag rather than the normal
        // startRecognition path used by activateSoundTrigger.
        Logger.info(TAG, "activateFreeSoundTrigger: " + activate + ", result: "
                + AudioServiceEx.getInstance()
                .startCloseTalkWakeupRecognition(activate, "magicvoice_close_talk"));
    }

    /**
     * Get the default parameters for Wake-up engine initialization.
     *
     * @param context context
     * @param isEnroll isEnroll
     */
    public static WakeupEngineParams getDefaultEngineParams(Context context, boolean isEnroll, boolean isReEnroll, String
            enrollWord) {
        return getWakeupEngineParams(context, isEnroll, isReEnroll, enrollWord);
    }

    /**
     * Fixed DSP and AP acoustic models come from WakeUpConstants, while per-user models, backups
     * and temp files resolve under getWakeupRoot, so enrollment writes and recognition reads share
     * one tree.
     */
    public static WakeupEngineParams getWakeupEngineParams(
            Context context, boolean isEnroll, boolean isReEnroll, String enrollWord) {
        Logger.info(TAG, "getWakeupEngineParams, isEnroll: " + isEnroll + ", isReEnroll: " + isReEnroll);
        WakeupEngineParams params = new WakeupEngineParams();
        params.wakeupPhrase = enrollWord;
        params.acousticModelPathForDsp = WakeUpConstants.DSP_ACOUSTIC_MODEL_PATH;
        params.condictPathForDsp = WakeUpConstants.DSP_CONDICT_PATH;
        params.wakeupModelFilePathForDsp = WakeupUtils.getDspModelPath(context);
        params.acousticModelPathForAp = WakeUpConstants.AP_ACOUSTIC_MODEL_PATH;
        params.condictPathForAp = WakeUpConstants.AP_CONDIC_PATH;
        params.fstPathForAp = WakeupUtils.getApConfigPath(context);
        params.vprModelPathForTrain = WakeUpConstants.VPR_TRAIN_MODEL_PATH;
        params.vprModelPathForRecognize = WakeupUtils.getVprConfigPath(context);
        params.enrollBackupPath = WakeupUtils.getBackAudioPath(context);
        params.tmpPath = WakeupUtils.getTmpPath(context, isEnroll, isReEnroll);
        params.enrollBackPath = WakeupUtils.getEnrollBackRoot(context);
        // The buffer size is queried for the same 16 kHz mono 16-bit format set just below, so the
        // two must change together.
        params.minBufSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        params.bitsPerSample = 16;
        params.sampleChannels = 1;
        params.sampleRate = 16000;
        // Custom mode needs both the audio capability reporting version 1.0 and the stored
        // is_custom flag; either one missing gives 0.
        if (isSupportCustomWakeup() && PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom", false)) {
            params.IsCustomWakeup = 1;
        } else {
            params.IsCustomWakeup = 0;
        }
        // isSupportSfx is only assigned for a normalized enrollment; otherwise it keeps whatever
        // default WakeupEngineParams gives it.
        if (isEnrollNormalized()) {
            params.isSupportSfx = isSupportFreeWakeupV2() ? 1 : 0;
            if (isReEnroll) {
                // On a re-enroll, when the device is one of the two listed products and the backup
                // audio folder holds four files or fewer, sfx is forced off and a VPR re-enroll is
                // flagged in WakeupSettings.
                if (isEli() && isReEnrollPcm3(context)) {
                    params.isSupportSfx = 0;
                    WakeupSettings.setVprNeedReEnroll(true);
                }
            }
        }
        return params;
    }

    /**
     * Returns the text after "version :" on the first line of the VPR version file, trimmed; for
     * example "version : 2.3" gives "2.3". A missing file, an empty first line, a missing keyword
     * or a read error all fall back to the built-in default.
     */
    public static String getVprVersion() {
        String version = "honor.vprse.v.1.0.0";
        File versionFile = new File(WakeUpConstants.VPR_VERSION_PATH);
        if (!versionFile.exists()) {
            Logger.error(TAG, "getVprVersion: version file not exist");
            return version;
        }
        try (FileInputStream fileInputStream = new FileInputStream(versionFile);
             InputStreamReader inputStreamReader = new InputStreamReader(
                     fileInputStream, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) {
                Logger.error(TAG, "getVprVersion: first line is null or empty");
                return version;
            }
            final String keyWord = "version :";
            int index = line.indexOf(keyWord);
            // The length test rejects a line that ends right at the keyword, so an empty version
            // is never returned.
            if (index != -1 && line.length() > (index + keyWord.length())) {
                version = line.substring(index + keyWord.length()).trim();
            } else {
                Logger.error(TAG, "getVprVersion: version not found in file");
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "getVprVersion: FileNotFoundException read file error");
        } catch (IOException e) {
            Logger.error(TAG, "getVprVersion: IOException read file error");
        }
        return version;
    }

    /**
     * Parses the wakeup library version file the same way as getVprVersion. isEnrollNormalized
     * relies on the result being at least 16 characters long and ending in a numeric segment after
     * the last dot.
     */
    public static String getYoyoVersion() {
        String version = "honor.wakeup.v.1.0.0";
        File versionFile = new File(WakeUpConstants.YOYO_VERSION_PATH);
        if (!versionFile.exists()) {
            Logger.error(TAG, "getYoyoVersion: version file not exist");
            return version;
        }
        try (FileInputStream fileInputStream = new FileInputStream(versionFile);
             InputStreamReader inputStreamReader = new InputStreamReader(
                     fileInputStream, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) {
                Logger.error(TAG, "getVprVersion: first line is null or empty");
                return version;
            }
            final String keyWord = "version :";
            int index = line.indexOf(keyWord);
            if (index != -1 && line.length() > (index + keyWord.length())) {
                version = line.substring(index + keyWord.length()).trim();
            } else {
                Logger.error(TAG, "getVprVersion: version not found in file");
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "getVprVersion: FileNotFoundException read file error");
        } catch (IOException e) {
            Logger.error(TAG, "getVprVersion: IOException read file error");
        }
        return version;
    }

    /**
     * Re-enroll takes priority and uses reEnrollTmp. Otherwise tmp is used only while enrolling or
     * when debug logging is on, and an empty string is returned so the engine gets no temp
     * directory.
     */
    public static String getTmpPath(Context context, boolean isEnroll, boolean isReEnroll) {
        String tmpPath;
        if (isReEnroll) {
            tmpPath = getWakeupRoot(context) + "/reEnrollTmp/";
        } else {
            if (isEnroll || Logger.isDebugOn()) {
                tmpPath = getWakeupRoot(context) + "/tmp/";
            } else {
                return "";
            }
        }
        return tmpPath;
    }

    /**
     * Here the flag chooses reEnrollTmp when true and tmp when false, under the VPR enroll root
     * instead of the wakeup root.
     */
    public static String getTmpPathForVprEnroll(Context context, boolean isEnroll) {
        if (isEnroll) {
            return getVprEnrollRoot(context) + "/reEnrollTmp/";
        }
        return getVprEnrollRoot(context) + "/tmp/";
    }

    /**
     * Set whether the current process is treated as a foreground process
     *
     * @param value true foreground, false not foreground
     */
    public static void setProcessForeground(boolean value) {
        // Remote or permission failures are only logged, so the foreground state may stay
        // unchanged without the caller knowing.
        try {
            Logger.info(TAG, "CallingPid:" + Binder.getCallingPid()
                    + " CallingUid:" + Binder.getCallingUid()
                    + " myPid:" + android.os.Process.myPid());
            ActivityManagerEx.setProcessForeground(new Binder(), android.os.Process.myPid(), value);
        } catch (RemoteException | SecurityException e) {
            Logger.warn(TAG, "Exception occurred: " + e);
        }
    }

    /**
     * Check if a wake word is enrolled
     */
    public static boolean isEnrolled() {
        // Enrollment is judged only by the existence of the file at the stored model path;
        // loadModelToDsp updates that path.
        String filePath = WakeupSettings.getModelFilePath();
        if (filePath != null) {
            File modelFile = new File(filePath);
            return modelFile.exists();
        }
        return false;
    }

    /**
     * Empties the directory but keeps the directory itself. Null, non-directory or unlistable
     * input is ignored, and per-entry failures are logged without stopping the loop.
     */
    public static void tryClearDir(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }
        File[] child = dir.listFiles();
        if (child == null) {
            return;
        }
        for (File item : child) {
            tryDeleteSubFile(item);
        }
    }

    private static void tryDeleteSubFile(File subFile) {
        if (subFile.isDirectory()) {
            if (!deleteFile(subFile)) {
                Logger.error(TAG, "try dlete sub dir failed.");
            }
        } else if (!subFile.delete()) {
            Logger.error(TAG, "try delete sub file failed.");
        }
    }

    /**
     * Depth-first removal that stops at the first child it cannot delete and returns false,
     * leaving the remaining entries in place. A plain file has no listing, so it is deleted
     * directly.
     */
    private static boolean deleteFile(File aim) {
        File[] childsFiles = aim.listFiles();
        if (childsFiles == null) {
            return aim.delete();
        }
        for (File ccFile : childsFiles) {
            if (ccFile.isDirectory()) {
                if (!deleteFile(ccFile)) {
                    return false;
                }
            } else if (!ccFile.delete()) {
                return false;
            }
        }
        return aim.delete();
    }

    /**
     * The result is the fixed region prefix joined to path; multiLanguageSupport does not affect
     * it.
     */
    public static String getRealPath(String path, boolean multiLanguageSupport) {
        return "/product_h/region_comm/china/asr" + path;
    }

    /**
     * For each configuration policy directory it adds its canonical path plus path and the same
     * under /data/hw_init, then appends the system root plus path, giving 2n+1 entries. For
     * example, a directory /a with path /x gives /a/x and /data/hw_init/a/x. If canonicalizing
     * fails, the prefix is empty and only path itself is used.
     */
    private static ArrayList<String> getInternalMediaDirs(String path) {
        ArrayList<String> internalMediaDirs = new ArrayList<>();
        String relPath;
        String canonicalPath;
        List<String> handleSceneCfgPolicyDir = HwCfgFilePolicy.getCfgPolicyDir(1);
        for (String item : handleSceneCfgPolicyDir) {
            canonicalPath = "";
            try {
                File sysFolderFile = new File(item);
                canonicalPath = sysFolderFile.getCanonicalPath();
            } catch (IOException e) {
                Logger.error(TAG, "Exception: " + e.getClass());
            }

            relPath = canonicalPath + path;
            internalMediaDirs.add(relPath);
            relPath = "/data/hw_init" + canonicalPath + path;
            internalMediaDirs.add(relPath);
        }
        relPath = Environment.getRootDirectory() + path;
        internalMediaDirs.add(relPath);
        return internalMediaDirs;
    }

    /**
     * All wakeup storage is private to the app and rooted here. The vpr_enroll subtree mirrors the
     * dsp, ap, vpr and backup layout, so VPR enrollment can build models without touching the live
     * ones.
     */
    public static String getWakeupRoot(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/hw_voice/wakeup";
    }

    public static String getVprEnrollRoot(Context context) {
        return getWakeupRoot(context) + "/vpr_enroll";
    }

    /**
     * Roots that end in a slash are joined directly to file names by callers, for example
     * custom_commit/ plus wakeup.cfg.
     */
    public static String getEnrollBackRoot(Context context) {
        return getWakeupRoot(context) + "/enroll_back/";
    }

    public static String getEnrollBackCustomRoot(Context context) {
        return getEnrollBackRoot(context) + "custom/";
    }

    public static String getEnrollBackCustomCommitRoot(Context context) {
        return getEnrollBackRoot(context) + "custom_commit/";
    }

    public static String getEnrollBackYOYORoot(Context context) {
        return getEnrollBackRoot(context) + "yoyo/";
    }

    /**
     * Unlike the directory getters, this is a single file path, and it is the file later read and
     * sent to the DSP.
     */
    public static String getDspModelPath(Context context) {
        return getWakeupRoot(context) + "/dsp/wakeup_dsp_config";
    }

    public static String getDspModelPathForVprEnroll(Context context) {
        return getVprEnrollRoot(context) + "/dsp/wakeup_dsp_config";
    }

    public static String getApConfigPath(Context context) {
        return getWakeupRoot(context) + "/ap/";
    }

    public static String getApConfigPathForVprEnroll(Context context) {
        return getVprEnrollRoot(context) + "/ap/";
    }

    public static String getDspConfigPath(Context context) {
        return getWakeupRoot(context) + "/dsp/";
    }

    public static String getDspConfigPathForVprEnroll(Context context) {
        return getVprEnrollRoot(context) + "/dsp/";
    }

    public static String getVprConfigPath(Context context) {
        return getWakeupRoot(context) + "/vpr/";
    }

    public static String getVprConfigPathForVprEnroll(Context context) {
        return getVprEnrollRoot(context) + "/vpr/";
    }

    public static String getBackAudioPath(Context context) {
        return getWakeupRoot(context) + "/enrollAudioBackup/";
    }

    public static String getBackAudioPathForVprEnroll(Context context) {
        return getVprEnrollRoot(context) + "/enrollAudioBackup/";
    }

    /**
     * A null context yields an empty string instead of throwing.
     */
    public static String getWakeUpReportPath(Context context) {
        if (context == null) {
            Logger.warn(TAG, "getWakeUpReportPath, context is null!");
            return "";
        }
        return getWakeupRoot(context) + "/report/";
    }

    /**
     * Uses the canonical files path, which can throw, so an I/O failure also yields an empty
     * string.
     */
    public static String getCloneAudioFilePath(Context context) {
        if (context == null) {
            Logger.warn(TAG, "getCloneAudioFilePath, context is null!");
            return "";
        }
        String cloneAudioPath = "";
        try {
            cloneAudioPath = context.getFilesDir().getCanonicalPath() + "/hw_voice/clone/";
        } catch (IOException e) {
            MvLog.warn(TAG, "getTmpCloneAudioFilePath error");
        }
        return cloneAudioPath;
    }

    /**
     * Explicit component intent; the package is set to this app as well.
     */
    public static void startUpdateService(Context context) {
        Intent updateServiceIntent = new Intent(context, UpdateService.class);
        updateServiceIntent.setPackage(context.getPackageName());
        context.startService(updateServiceIntent);
    }

    /**
     * An alive event-notification client decides first. If there is none, the drive-mode switch
     * defers to the stored VPR status. In all other cases VPR counts as open.
     */
    public static boolean isVprClose(Context context) {
        if (EventNotificationMgr.getInstance().hasAliveClient(context)) {
            return EventNotificationMgr.getInstance().isVprClosed(context);
        } else if (SwitchManager.getInstance().isDriveModeOn()) {
            return WakeupSettings.getVprStatus(context);
        }
        return false;
    }

    /**
     * Matches the exact process name among running app processes; a null context, a missing
     * ActivityManager or a null list all give false.
     */
    public static boolean isProcessExisted(Context context, String processName) {
        if (context == null) {
            return false;
        }
        Object activityManager = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager instanceof ActivityManager) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) activityManager)
                    .getRunningAppProcesses();
            if (processInfos == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (TextUtils.equals(appProcess.processName, processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the engine's evaluation code, compared by enum ordinal, to the codes 1001 to 1015 in
     * declaration order; for example EVAL_RESULT_PASS gives 1001. Any value matching none of them,
     * such as a negative number, gives 1000. The mapping therefore breaks silently if the enum
     * order changes.
     */
    public static int getCustomWakeupEval(int eval) {
        Logger.info(TAG, "Custom wakeup eval original value: " + eval);
        int ret = 1000;
        if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_PASS.ordinal()) {
            ret = 1001;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_WORD_EMPTY.ordinal()) {
            ret = 1002;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_ONLY_SUPPORT_CN.ordinal()) {
            ret = 1003;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_LEN_INVALID.ordinal()) {
            ret = 1004;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_UNUSUAL_WORD.ordinal()) {
            ret = 1005;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_REPEATED_WORD.ordinal()) {
            ret = 1006;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_PHONE_NUM_FEW.ordinal()) {
            ret = 1007;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_PHONE_NUM_MANY.ordinal()) {
            ret = 1008;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_COMM_INSTRUCTION.ordinal()) {
            ret = 1009;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_COMM_SPOKEN_LANG.ordinal()) {
            ret = 1010;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_SENSITIVE_WORD.ordinal()) {
            ret = 1011;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_NOT_IDEAL_LEN_PASS.ordinal()) {
            ret = 1012;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_NO_INITIAL_CONSONANT.ordinal()) {
            ret = 1013;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_REPEATED_PHONE.ordinal()) {
            ret = 1014;
        } else if (eval == EvaluationResult.EvalResultCode.EVAL_RESULT_MAX.ordinal()) {
            ret = 1015;
        }
        Logger.info(TAG, "Custom wakeup eval value: " + ret);
        return ret;
    }

    /**
     * Reads the build characteristics property; only the exact value "tablet" counts.
     */
    public static boolean isTablet() {
        boolean isTablet = "tablet".equals(SystemPropertiesEx
                .get("ro.build.characteristics", "default"));
        Logger.info(TAG, "isTablet =" + isTablet);
        return isTablet;
    }

    /**
     * mkdirs also creates missing parents; its result is only logged, so a failed creation is not
     * reported to the caller.
     */
    public static void createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "path is empty");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.info(TAG, "createDir:" + file.mkdirs());
        }
    }

    /**
     * Deletes a file or a whole directory tree and returns false when the path is empty or does
     * not exist. Passing null as the exception list means nothing is kept.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.info(TAG, "deleteFile path empty");
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return deleteFile(file, null);
        } else {
            Logger.info(TAG, "deleteFile file not exist");
            return false;
        }
    }

    /**
     * A plain file has no listing and is deleted directly. Excepted files are
     * kept, but their directory then cannot be removed and the call returns false.
     */
    private static boolean deleteFile(File file, File[] exceptFiles) {
        File[] files = file.listFiles();
        if (files == null) {
            Logger.info(TAG, "deleteFile file null");
            return file.delete();
        }
        // Directories are recursed even if they are listed as exceptions, and the loop stops at
        // the first failure.
        for (File item : files) {
            if (item.isDirectory()) {
                if (!deleteFile(item, exceptFiles)) {
                    return false;
                }
            } else if (!FileUtil.isSameFile(item, exceptFiles) && !item.delete()) {
                return false;
            }
        }
        return file.delete();
    }

    /**
     * dump duration
     *
     * @param startTime startTime
     * @param task      task
     */
    public static void dumpDuration(long startTime, String task) {
        // Reports wall-clock milliseconds since startTime, so a clock change between the two
        // readings skews the result.
        long endTime = System.currentTimeMillis();
        int duration = (int) (endTime - startTime);
        Logger.info(TAG, String.format(Locale.ROOT, "%s dumpDuration: %d", task, duration));
    }

    /**
     * Follows nested objects key by key. An empty path returns the input itself, possibly empty if
     * it is null, and any missing or non-object node gives an empty Optional. For example, keys a
     * then b on {"a":{"b":{}}} give the inner object.
     */
    public static Optional<JSONObject> getJsonObject(JSONObject json, List<String> path) {
        if (path == null) {
            return Optional.empty();
        }
        JSONObject retObj = json;
        for (String node : path) {
            if (retObj != null) {
                retObj = retObj.optJSONObject(node);
            } else {
                return Optional.empty();
            }
        }
        return Optional.ofNullable(retObj);
    }

    /**
     * Detects a second wakeup from a different mode within 1.5 seconds. For example, if mode 1 was
     * stored at 10000 ms and mode 2 arrives at 11000 ms, the difference is 1000 and the call
     * returns true without storing anything. A call from the same mode, or one after the window,
     * overwrites the stored mode and time and returns false.
     */
    public static boolean isAlreadyWakeupByOneshotOrFreeWakeupMode(Context context, int mode) {
        SharedPreferences pref = context.getSharedPreferences("oneshot", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int lastModeValue = pref.getInt("oneshot_free_mode_key", -1);
        long curTime = System.currentTimeMillis();
        //first oneshot
        if (lastModeValue == -1) {
            // The very first call only records the mode and time, so it can never be reported as a
            // repeat.
            editor.putLong("oneshot_free_time_key", curTime).apply();
            editor.putInt("oneshot_free_mode_key", mode).apply();
            return false;
        }

        long lastTime = pref.getLong("oneshot_free_time_key", -1500L);
        // The positive-difference check stops a backward clock jump from counting as within the
        // window.
        if (lastModeValue != mode && curTime - lastTime < 1500L && curTime - lastTime > 0) {
            Logger.info(TAG, "already wakeup by oneshot or free wakeup mode: " + lastModeValue);
            return true;
        }

        editor.putLong("oneshot_free_time_key", curTime).apply();
        editor.putInt("oneshot_free_mode_key", mode).apply();
        return false;
    }

    /**
     * The audio capability is queried afresh on each call; only the exact string 1.0 enables
     * custom wakeup.
     */
    public static boolean isSupportCustomWakeup() {
        Object audioManager = IAssistantConfig.getInstance().getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager instanceof AudioManager) {
            String capability = ((AudioManager) audioManager)
                    .getParameters("audio_capability#custom_wakeup_version");
            Logger.info(TAG, "custom_wakeup_version: " + capability);
            return "1.0".equals(capability);
        } else {
            Logger.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
    }

    public static boolean isCustomWakeupMode() {
        return isSupportCustomWakeup() && PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom", false);
    }

    /**
     * The phrase shown is controlled by is_custom_show, which is a separate flag from the
     * is_custom flag that drives the engine mode. An empty stored phrase falls back to the fixed
     * default phrase.
     */
    public static String getCurrentWakeupPhrase() {
        if (isSupportCustomWakeup() && PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false)) {
            String wakeupPhrase = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words");
            if (!TextUtils.isEmpty(wakeupPhrase)) {
                Logger.info(TAG, "getCurrentWakeupPhrase: " + wakeupPhrase);
                return wakeupPhrase;
            }
        }
        Logger.info(TAG, "getCurrentWakeupPhrase: default phrase");
        return "你好悠悠";
    }

    /**
     * The default mode also restores the drv_ resource set, which custom mode does not carry.
     * Files are copied from the chosen backup folder into the live AP folder, then the DSP config
     * is copied and loaded. Recognition is stopped and started last so that it picks up the new
     * model. A missing source file is skipped, and the old live copy stays in place.
     */
    public static void switchCustomWakeupMode(Context context, boolean isCustomWakeup) {
        List<String> res = getApResourceList();
        if (!isCustomWakeup) {
            res.add("drv_wakeup.cfg");
            res.add("drv_wakeup.fst");
            res.add("drv_wakeup.txt");
            res.add("drv_wakeup.w2p");
            res.add("drv_addr_map.txt");
        }

        String srcPath;
        if (isCustomWakeup) {
            srcPath = getEnrollBackCustomCommitRoot(context);
        } else {
            srcPath = getEnrollBackYOYORoot(context);
        }
        String dstPath = getApConfigPath(context);
        for (String item : res) {
            copyResourceFile(srcPath + item, dstPath + item);
        }

        String dspModelPath = getDspModelPath(context);
        copyResourceFile(srcPath + "wakeup_dsp_config", dspModelPath);
        loadModelToDsp(context, dspModelPath);
        activateSoundTrigger(false);
        activateSoundTrigger(true);
    }

    /**
     * Commits the working custom resources, the AP files plus the DSP config, into custom_commit,
     * which switchCustomWakeupMode reads when custom mode is turned on.
     */
    public static void backupCustomWakeupResource(Context context) {
        List<String> res = getApResourceList();
        res.add("wakeup_dsp_config");
        String srcPath = getEnrollBackCustomRoot(context);
        String dstPath = getEnrollBackCustomCommitRoot(context);
        for (String item : res) {
            copyResourceFile(srcPath + item, dstPath + item);
        }
    }

    /**
     * Returns a new mutable list on each call, so callers can append to it without affecting
     * others.
     */
    private static List<String> getApResourceList() {
        List<String> res = new ArrayList<>();
        res.add("wakeup.cfg");
        res.add("wakeup.fst");
        res.add("wakeup.txt");
        res.add("wakeup.w2p");
        res.add("wakeup_addr_map.txt");
        return res;
    }

    private static void loadModelToDsp(Context context, String modelPath) {
        if (TextUtils.isEmpty(modelPath)) {
            Logger.error(TAG, "loadModelToDsp path is null !");
            return;
        }
        // The stored model path is updated before the existence check, so isEnrolled reflects this
        // path even if loading stops early.
        WakeupSettings.setModelFilePath(modelPath);
        File filePath = new File(modelPath);
        if (!filePath.exists()) {
            Logger.error(TAG, "loadModelToDsp: file does not exist!");
            return;
        }
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // The whole file is read into one array sized by its length and handed to the
            // sound-trigger manager under the fixed model and vendor UUIDs.
            byte[] data = new byte[(int) filePath.length()];
            if (fis.read(data, 0, (int) filePath.length()) < 0) {
                Logger.error(TAG, "can not read enough bytes!");
                return;
            }
            SoundTriggerManagerEx.getInstance(context).updateModel(
                    SoundTriggerManagerEx.Model.create(WakeUpConstants.MODEL_UUID,
                            WakeUpConstants.VENDOR_UUID, data));
        } catch (IOException exception) {
            Logger.error(TAG, "loadModelToDsp: IOException");
        }
    }

    /**
     * Overwrites dst with a byte copy of src in 4096-byte chunks. It returns false when src is
     * missing, or on any I/O error, including a missing parent directory for dst, since it creates
     * none.
     */
    public static boolean copyResourceFile(String src, String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.exists()) {
            MvLog.info(TAG, "resource file not exist: " + src);
            return false;
        }
        if (dstFile.exists()) {
            dstFile.delete();
        }
        try (InputStream is = new FileInputStream(srcFile)) {
            MvLog.info(TAG, "start copy from: " + srcFile + " to path: " + dst);
            MvLog.info(TAG, "origin file size: " + srcFile.length());
            try (OutputStream os = new FileOutputStream(dstFile)) {
                byte[] buffer = new byte[4096];
                int cnt;
                while ((cnt = is.read(buffer)) != -1) {
                    os.write(buffer, 0, cnt);
                }
                os.flush();
            }
            MvLog.info(TAG, "copy end");
            return true;
        } catch (IOException exception) {
            MvLog.error(TAG, "error copy wakeup resource file");
            return false;
        }
    }

    /**
     * Echo cancellation counts as on only when the ASR_AEC audio parameter reads exactly ON; a
     * missing AudioManager gives false.
     */
    public static boolean isAecOn() {
        Object audioManager = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager instanceof AudioManager) {
            String state = ((AudioManager) audioManager).getParameters(ASR_AEC_KEY);
            return ASR_AEC_ON.equals(state);
        }
        return false;
    }

    /**
     * Only the exact capability string 2.0 counts; this gates both sfx in the engine params and
     * the word check in checkEnrollWords.
     */
    public static boolean isSupportFreeWakeupV2() {
        Object audioManager = IAssistantConfig.getInstance().getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager instanceof AudioManager) {
            String capability = ((AudioManager) audioManager)
                    .getParameters("audio_capability#freewakeup_version");
            Logger.error(TAG, "isSupportFreeWakeupV2:{}" + capability);
            return "2.0".equals(capability);
        } else {
            Logger.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
    }

    /**
     * check enroll words
     */
    public static boolean checkEnrollWords(String enrollInfo, int mode) {
        if (TextUtils.isEmpty(enrollInfo)) {
            Logger.error(TAG, "enrollInfo is empty");
            return false;
        }
        if (!isSupportFreeWakeupV2()) {
            Logger.debug(TAG, "not support long sfx, no need to check enroll word");
            return true;
        }

        String word;
        try {
            JSONObject obj = new JSONObject(enrollInfo);
            JSONObject dataObj = obj.getJSONObject("sfx_word_extra_info");
            word = dataObj.getString("word");
        } catch (JSONException e) {
            Logger.error(TAG, "fail to get sfx word extra info");
            return false;
        }
        Logger.error(TAG, "checkEnrollWords, word: " + word);
        switch (mode) {
            case 1:
                return "导航去公司".equals(word);
            case 2:
                return "创建早上八点的闹钟".equals(word);
            case 3:
                return "今天天气怎么样".equals(word);
            case 4:
                return "查看明天的日程".equals(word);
            default:
                return false;
        }
    }

    /**
     * A cached "true" or "false" string in WakeupSettings is returned as it is, and only an empty
     * cache triggers the version parse. The result is then stored, so later version-file changes
     * are ignored.
     */
    public static boolean isEnrollNormalized() {
        String isNormalized = WakeupSettings.getIsEnrollNormalized();
        Logger.info(TAG, "isEnrollNormalized cachedFlag:" + isNormalized);
        if (!isNormalized.isEmpty()) {
            return "true".equals(isNormalized);
        }
        // determine whether the enroll is normalized
        final int vprVersionCharIndex = 15;
        final int minVprAudioLibVersion = 5;
        final int minYoyoLibDateVersion = 7;
        String yoyoVersion = getYoyoVersion();
        Logger.info(TAG, "isEnrollNormalized version:" + yoyoVersion);
        // Version strings shorter than 16 characters are rejected before charAt(15) is read, and
        // they are not cached.
        if (TextUtils.isEmpty(yoyoVersion) || yoyoVersion.length() < 16) {
            return false;
        }

        // get yoyo lib date version
        int yoyoLibDateVersion = 0;
        int index = yoyoVersion.lastIndexOf('.');
        if (index != -1) {
            String libDateVersionStr = yoyoVersion.substring(index + 1);
            // A non-numeric last segment leaves the date version at 0, which fails the minimum of
            // 7.
            if (libDateVersionStr.matches("\\d+")) {
                try {
                    yoyoLibDateVersion = Integer.parseInt(libDateVersionStr);
                } catch (NumberFormatException e) {
                    Logger.warn(TAG, "parse int fail");
                }
            }
        }

        // get vpr audio lib version
        int vprAudioLibVersion = (int) yoyoVersion.charAt(vprVersionCharIndex) - '0';
        Logger.info(TAG, "isEnrollNormalized firstVersion:" + vprAudioLibVersion
                + ", lastVersion:" + yoyoLibDateVersion);
        boolean supportVprListen = vprAudioLibVersion >= minVprAudioLibVersion;
        boolean supportYoyoLearn = yoyoLibDateVersion >= minYoyoLibDateVersion;
        boolean isNormalizedTemp = supportVprListen && supportYoyoLearn;

        WakeupSettings.setIsEnrollNormalize(isNormalizedTemp);
        return isNormalizedTemp;
    }

    public static boolean isEli() {
        // Matches the build product property against the two listed values only.
        String type = SystemPropertiesFwk.get("ro.build.product", "");
        Logger.error(TAG, "update service, phone type:" + type);
        return "ELI".equals(type) || "KTO".equals(type);
    }

    /**
     * True when the enroll audio backup folder exists and holds four entries or fewer, zero
     * included. A missing folder or an unlistable one gives false.
     */
    public static boolean isReEnrollPcm3(Context context) {
        boolean ret = false;
        String path = WakeupUtils.getBackAudioPath(context);
        File recordsDir = new File(path);
        if (!recordsDir.exists()) {
            Logger.error(TAG, "isReEnrollPcm3 error, file path empty");
            return ret;
        }
        File[] files = recordsDir.listFiles();
        if (files != null && files.length <= 4) {
            ret = true;
            Logger.info(TAG, "isReEnrollPcm3 file size: " + files.length);
        }
        return ret;
    }
}
