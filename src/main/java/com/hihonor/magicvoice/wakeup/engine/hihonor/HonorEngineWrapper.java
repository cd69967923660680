/*
 * Wraps a native wake-up engine and a voiceprint enrollment engine behind one process-wide
 * instance. Audio, enrollment and parameter calls go to whichever engine the last init chose, as
 * recorded in isVprEnroll. Engine callbacks arrive through three inner listener classes and are
 * passed on to tagged SpeechListener entries, one EnrollListener and one WakeupListener. During
 * voiceprint enrollment, the keyword listener stores its outcome in shared fields, and the
 * voiceprint listener reads them when its own completion arrives, so the two results become one.
 * Silent and clone-based re-enrollment run through ModelController instances, which release tears
 * down along with their temp directories.
 */
package com.hihonor.magicvoice.wakeup.engine.hihonor;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.wakeup.engine.ReEnrollmentListener;
import com.hihonor.magicvoice.wakeup.scene.SceneManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.RecordDataProcessor;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeupengine.engine.EnrollEngine;
import com.hihonor.wakeupengine.engine.ModelController;
import com.hihonor.wakeupengine.engine.ModelControllerListener;
import com.hihonor.wakeupengine.engine.WakeupEngine;
import com.hihonor.wakeupengine.engine.WakeupEngineListener;
import com.hihonor.wakeupengine.engine.WakeupEngineParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荣耀引擎包装类
 *
 */
public class HonorEngineWrapper {
    private static final String TAG = "HonorEngineWrapper";

    /**
     * 构造方法
     *
     */
    private HonorEngineWrapper() {
    }

    /**
     * Initial capacity of the re-enrollment parameter lists and length of the array handed to
     * toArray. When the custom-wakeup entry makes a list four long, toArray allocates a new array
     * of the right size instead of filling this one.
     */
    private static final int REENROLL_PARAM_NUM = 3;

    /**
     * Lazily created by getInstance and never cleared, so every caller in the process shares the
     * engines and listener state below.
     */
    private static HonorEngineWrapper honorEngineWrapper;

    /**
     * Primary listener given to enrollEngine. It forwards audio and speech events and combines the
     * voiceprint result with the keyword result saved by the listener below.
     */
    private final VoicePrintListener enrollEngineListener = new VoicePrintListener();
    /**
     * Secondary listener given to enrollEngine. It only records the keyword-enrollment outcome in
     * the shared fields and forwards errors, commits and reports.
     */
    private final WakeupEngineEnrollListener wakeupEngineEnrollListener = new WakeupEngineEnrollListener();
    private WakeupEngine wakeupEngine;
    private EnrollEngine enrollEngine;
    private ModelController controller;
    private ModelController vprController;
    /**
     * Set by init and initVprEnroll. It decides whether start/stopAudio toggle the enrollment
     * audio flag and whether release rebuilds a recognition engine while speech listeners remain.
     */
    private boolean isForEnroll;
    /**
     * Routing switch for every method that can go to either engine. It is true only after
     * initVprEnroll and is reset to false by the normal init path.
     */
    private boolean isVprEnroll;
    /**
     * Current enrollment step set by startEnrollment. checkEnrollWords accepts only 1 to 4, and
     * step 1 also sets the report path.
     */
    private int enrollIndex;
    /**
     * Phrase passed to WakeupListener on each detection. It is set by init, initVprEnroll and the
     * rebuild inside release.
     */
    private String curKeyPhrase;

    /**
     * Keyed by caller tag, so adding a second listener under an existing tag replaces the first.
     * Its emptiness decides what release does.
     */
    private ConcurrentHashMap<String, SpeechListener> speechListenerMap = new ConcurrentHashMap<>();
    private EnrollListener enrollListener;
    private WakeupListener wakeupListener;

    private WakeupEngineListener wakeupEngineListener = new WakeupEngineListenerEx();
    /**
     * Scene ordinal the current wakeupEngine was built for. startRecognition compares it with the
     * live scene to decide whether to rebuild.
     */
    private volatile int lastInitScene = 0;
    /**
     * Keyword-enrollment result for the current step. startEnrollment clears it,
     * WakeupEngineEnrollListener sets it, and VoicePrintListener reads it.
     */
    private volatile boolean isNormalEnrollSuccess;
    /**
     * Keyword failure code kept only when that enrollment failed. It is reset to 0 after
     * VoicePrintListener reports it.
     */
    private int normalErrorCode;
    private String normalEnrollInfo;

    /**
     * Synchronized so that concurrent first calls cannot create two wrappers.
     */
    public static synchronized HonorEngineWrapper getInstance() {
        if (honorEngineWrapper == null) {
            honorEngineWrapper = new HonorEngineWrapper();
        }

        return honorEngineWrapper;
    }

    void addSpeechListener(String tag, SpeechListener mSpeechListener) {
        // The log joins the tag and the map size with no separator, and the size is read before
        // the put.
        Logger.info(TAG, "addSpeechListener tag : " + tag + speechListenerMap.size());
        speechListenerMap.put(tag, mSpeechListener);
    }

    /**
     * Removing a tag that is not present does nothing. Once the map is empty, release fully tears
     * down both engines.
     */
    void removeSpeechListener(String tag) {
        Logger.info(TAG, "removeSpeechListener tag : " + tag + speechListenerMap.size());
        speechListenerMap.remove(tag);
    }

    void setEnrollListener(EnrollListener mEnrollListener) {
        this.enrollListener = mEnrollListener;
    }

    void setWakeupListener(WakeupListener wakeupListener) {
        this.wakeupListener = wakeupListener;
    }

    /**
     * Replaces wakeupEngine with a new instance. Then it either configures that instance for
     * keyword enrollment or recognition, or hands it to initVprEnroll when a voiceprint enrollment
     * is requested and enrollment is not normalized.
     */
    public void init(Context context, String phrase, String area, boolean isForEnroll, boolean isVprEnroll) {
        /**
         * 实例化引擎
         */
        Logger.info(TAG, "init, isEnroll:" + isForEnroll);
        // Params are built before the old engine is released, so they depend only on the arguments
        // and settings, not on the previous engine.
        WakeupEngineParams params = WakeupUtils.getDefaultEngineParams(context, isForEnroll, false, phrase);

        // The previous native instance is released before getInstance so two engines are never
        // held at once by this wrapper.
        if (wakeupEngine != null) {
            wakeupEngine.release();
        }

        wakeupEngine = WakeupEngine.getInstance(params);

        // The scene is recorded even if getInstance fails below, so a later startRecognition in
        // the same scene will not try to rebuild.
        int scene = getWakeupScene();
        Logger.info(TAG, "init scene: " + scene);
        lastInitScene = scene;
        if (wakeupEngine == null) {
            reportInitError(isForEnroll);
            return;
        }


        // The normal path runs when no voiceprint enrollment is asked for, or when WakeupUtils
        // reports enrollment as normalized even though one was asked for.
        if (!isVprEnroll || WakeupUtils.isEnrollNormalized()) {
            // Cleared first so that later calls to setParameter, including the one inside
            // initSensitivity, reach wakeupEngine rather than a leftover enrollEngine.
            this.isVprEnroll = false;
            this.curKeyPhrase = phrase;
            this.isForEnroll = isForEnroll;
            wakeupEngine.setContext(context);
            wakeupEngine.setListener(wakeupEngineListener);
            wakeupEngine.setParameter("language=zh");
            wakeupEngine.setParameter("area=" + area);

            if (WakeupUtils.isSupportCustomWakeup()) {
                wakeupEngine.setParameter(getCustomParam(params));
            }

            long start = System.currentTimeMillis();

            /**
             * 初始化引擎
             */
            int result;
            // Enrollment needs the model and backup directories to exist before initForEnrollment.
            // Recognition instead gets its sensitivity applied after initForRecognition.
            if (isForEnroll) {
                initFiles(context);
                result = wakeupEngine.initForEnrollment(params);
                WakeupReportUtil.dealInitForEnrollmentResult(start, result, phrase);
            } else {
                result = wakeupEngine.initForRecognition(params);
                WakeupReportUtil.dealInitForRecognitionResult(start, result);
                initSensitivity(context);
            }

            Logger.info(TAG, "init result:" + result);
        } else {
            // Voiceprint enrollment reuses the wakeupEngine just created as the base for the
            // EnrollEngine.
            initVprEnroll(context, params, phrase, area);
        }
    }

    /**
     * Reports a getInstance failure with a different event id for enrollment and recognition. Both
     * use the same error code and text.
     */
    private void reportInitError(boolean isForEnroll) {
        if (isForEnroll) {
            WakeupReportUtil.reportInitError(941003006, 400001, "native_getInstance error", 0, 0);
        } else {
            WakeupReportUtil.reportInitError(941003002, 400001, "native_getInstance error", 0, 0);
        }
    }

    /**
     * Builds an EnrollEngine on top of wakeupEngine and sets it up for enrollment. isVprEnroll is
     * set before the null check, so if creation fails, later routed calls log that enrollEngine is
     * null and return.
     */
    private void initVprEnroll(Context context, WakeupEngineParams params, String phrase, String area) {
        long start = System.currentTimeMillis();
        isVprEnroll = true;
        if (enrollEngine != null) {
            enrollEngine.release();
        }

        enrollEngine = EnrollEngine.getInstance(params, wakeupEngine);

        if (enrollEngine == null) {
            WakeupReportUtil.reportInitError(941003006, 400022, "getInstance error", 0, 0);
            return;
        }

        this.curKeyPhrase = phrase;
        this.isForEnroll = true;
        enrollEngine.setContext(context);
        // Both listeners are registered together. The first gets the voiceprint outcome and audio
        // events, and the second gets the keyword outcome.
        enrollEngine.setListener(enrollEngineListener, wakeupEngineEnrollListener);
        enrollEngine.setParameter("language=zh");
        enrollEngine.setParameter("area=" + area);
        if (WakeupUtils.isSupportCustomWakeup()) {
            enrollEngine.setParameter(getCustomParam(params));
        }
        // Both the keyword and the voiceprint directory trees are created before
        // initForEnrollment, because enrollment touches both.
        initFiles(context);
        initVprFiles(context);
        int result = enrollEngine.initForEnrollment(params);
        Logger.info(TAG, "init result:" + result);
        // Only a nonzero result is pushed to speech listeners here, as a failed init carrying that
        // result code.
        if (result != 0) {
            notifyInit(false, result);
        }

        WakeupReportUtil.dealInitForEnrollmentResult(start, result, phrase);
    }

    /**
     * Any IsCustomWakeup value other than exactly 1, including 0 or 2, yields "custom=false".
     */
    private String getCustomParam(WakeupEngineParams engineParams) {
        return engineParams.IsCustomWakeup == 1
                ? "custom=true"
                : "custom=false";
    }

    /**
     * With no speech listeners left, both engines are released and cleared. Otherwise, if the last
     * init was for enrollment, the engines are released and a recognition engine is rebuilt for
     * the saved trigger phrase so remaining listeners keep hearing events. Re-enrollment
     * controllers are released in every case.
     */
    void release(Context context) {
        Logger.info(TAG, "release, speech listeners empty: " + speechListenerMap.isEmpty());

        if (speechListenerMap.isEmpty()) {
            if (enrollEngine != null) {
                enrollEngine.release();
                enrollEngine = null;
            }

            if (wakeupEngine != null) {
                wakeupEngine.release();
                wakeupEngine = null;
            }
        } else {
            // A recognition-mode wrapper that still has listeners keeps its engine untouched and
            // only logs a warning.
            if (isForEnroll) {
                if (enrollEngine != null) {
                    enrollEngine.release();
                }
                if (wakeupEngine != null) {
                    wakeupEngine.release();
                }
                // Detections from the rebuilt engine report the stored trigger phrase, not the
                // phrase that was being enrolled.
                curKeyPhrase = WakeupSettings.getTriggerPhrase();
                WakeupEngineParams mRecognitionParams =
                        WakeupUtils.getDefaultEngineParams(context, false, false, WakeupSettings.getTriggerPhrase());

                // If getInstance returns null, wakeupEngine stays null and later routed calls log
                // and return.
                wakeupEngine = WakeupEngine.getInstance(mRecognitionParams);

                if (wakeupEngine != null) {
                    wakeupEngine.setContext(context);
                    wakeupEngine.setListener(wakeupEngineListener);
                    Logger.info(TAG, "release mController params: " + mRecognitionParams);
                    wakeupEngine.initForRecognition(mRecognitionParams);
                    initSensitivity(context);
                }
            } else {
                Logger.warn(TAG, "not enroll engine");
            }
        }

        // Each controller is released before its temp directory is cleared, so the directory is
        // not in use when it is emptied.
        if (controller != null) {
            Logger.info(TAG, "release mController");
            controller.release();
            controller = null;
            clearReEnrollTmpDir(context, false);
        }

        if (vprController != null) {
            Logger.info(TAG, "release vpr model controller");
            vprController.release();
            vprController = null;
            clearReEnrollTmpDir(context, true);
        }
    }

    /**
     * Maps the stored sensitivity setting to the engine's scale through setParameter. For example,
     * setting 0 sends "sensibility:1", 2 sends "sensibility:3", and 1 or any other value sends
     * "sensibility:2".
     */
    private void initSensitivity(Context context) {
        int sensitivity = WakeupSettings.getSensitivity(context);
        String levelStr;

        switch (sensitivity) {
            case 0:
                levelStr = "sensibility:" + 1;
                break;
            case 2:
                levelStr = "sensibility:" + 3;
                break;
            default:
                levelStr = "sensibility:" + 2;
                break;
        }

        setParameter(levelStr);
    }

    /**
     * 静默重新注册
     *
     * @param context    应用上下文
     * @param area       业务区域
     * @param isRollback cloud参数取值
     * @param params     引擎参数
     * @param listener   controller回调接口
     */
    private void reEnrollmentSilenced(Context context, String area, boolean isRollback,
                                      WakeupEngineParams params, ModelControllerListener listener) {
        // 创建文件夹
        WakeupUtils.createDir(WakeupUtils.getTmpPath(context, false, true));
        // Creates every directory re-enrollment may write to before the controller starts.
        // createDir is called even for directories that already exist.
        WakeupUtils.createDir(WakeupUtils.getTmpPath(context, true, false));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackRoot(context));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackCustomRoot(context));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackCustomCommitRoot(context));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackYOYORoot(context));
        // The controller is reused across calls while it exists, and release nulls it. Only the
        // listener is swapped each time.
        if (controller == null) {
            controller = new ModelController(params);
        }

        controller.setListener(listener);
        List<String> paramList = new ArrayList<>(REENROLL_PARAM_NUM);
        paramList.add("language=zh");
        paramList.add("area=" + area);
        // isRollback becomes the cloud flag. For example, true gives "cloud=true".
        paramList.add("cloud=" + (isRollback ? "true" : "false"));
        if (WakeupUtils.isSupportCustomWakeup()) {
            paramList.add(getCustomParam(params));
        }

        // Passes false for the third argument and the three or four string parameters built above.
        controller.reEnrollment(params, context, false, paramList.toArray(new String[REENROLL_PARAM_NUM]));
    }

    /**
     * Voiceprint variant of silent re-enrollment. It uses its own controller and temp directory,
     * points the backup path at the voiceprint backup audio, and requests four enrollment rounds.
     */
    private void vprReEnrollmentSilenced(Context context, String area, boolean isRollback, WakeupEngineParams params,
                                         ModelControllerListener listener) {
        WakeupUtils.createDir(WakeupUtils.getTmpPathForVprEnroll(context, true));
        // The params object passed in is modified in place before the controller is built from it.
        params.enrollBackupPath = WakeupUtils.getBackAudioPathForVprEnroll(context);
        if (vprController == null) {
            vprController = new ModelController(params);
        }

        vprController.setListener(listener);
        vprController.setEnrollTimes(4);
        List<String> paramList = new ArrayList<>(REENROLL_PARAM_NUM);
        paramList.add("language=zh");
        paramList.add("area=" + area);
        paramList.add("cloud=" + (isRollback ? "true" : "false"));

        // Unlike the keyword path, no custom-wakeup parameter is added here, so the list always
        // has exactly three entries.
        vprController.vprReEnrollment(params, context, paramList.toArray(new String[REENROLL_PARAM_NUM]));
    }

    /**
     * Public entry for keyword re-enrollment. It always uses cloud=false and engine params for the
     * stored trigger phrase, and it reports completion through a listener that holds the context
     * weakly.
     */
    public void reEnrollmentSilenced(Context context, String area, ReEnrollmentListener mReEnrollmentListener) {
        Logger.info(TAG, "start reEnrollment");
        Logger.debug(TAG,
                ("SilenceReenroll start reEnrollment, phrase: " + WakeupSettings.getTriggerPhrase()));
        reEnrollmentSilenced(context, area, false,
                WakeupUtils.getDefaultEngineParams(context, false, true, WakeupSettings.getTriggerPhrase()),
                new ModelControllerListenerImpl(context, mReEnrollmentListener));
    }

    /**
     * Public entry for voiceprint re-enrollment. Params and cloud=false are set the same way as in
     * the keyword variant above.
     */
    public void vprReEnrollmentSilenced(Context context, String area, ReEnrollmentListener mReEnrollmentListener) {
        Logger.info(TAG, "start vpr reEnrollment");
        vprReEnrollmentSilenced(context, area, false,
                WakeupUtils.getDefaultEngineParams(context, false, true, WakeupSettings.getTriggerPhrase()),
                new ModelControllerListenerImpl(context, mReEnrollmentListener));
    }

    /**
     * Re-enrolls from clone files. It saves the phrase as the trigger phrase, creates the needed
     * directories, and builds a fresh controller. The clone file entries come first in the
     * parameter array, followed by the language, area, cloud and optional custom entries.
     */
    public void reEnrollmentWithClone(Context context, String area, ReEnrollmentListener mReEnrollmentListener,
                                      String[] cloneFiles, String phrase) {
        // 创建文件夹
        WakeupUtils.createDir(WakeupUtils.getTmpPath(context, false, true));
        WakeupUtils.createDir(WakeupUtils.getTmpPath(context, true, false));
        WakeupUtils.createDir(WakeupUtils.getWakeupRoot(context));
        WakeupUtils.createDir(WakeupUtils.getBackAudioPath(context));
        WakeupUtils.createDir(WakeupUtils.getDspConfigPath(context));
        WakeupUtils.createDir(WakeupUtils.getVprConfigPath(context));
        WakeupUtils.createDir(WakeupUtils.getApConfigPath(context));
        // The trigger phrase is saved before the params are built, and completion later reports
        // WakeupSettings.getTriggerPhrase(), so the callback reflects this phrase.
        WakeupSettings.setTriggerPhrase(phrase);
        WakeupEngineParams engineParams = WakeupUtils.getWakeupEngineParams(context, false, true, phrase);

        // 写入模型
        controller = new ModelController(engineParams);
        controller.setListener(new ModelControllerListenerImpl(context, mReEnrollmentListener));
        // Copied into an ArrayList because Arrays.asList is fixed-size and the parameters are
        // appended after it.
        List<String> list = new ArrayList<>(Arrays.asList(cloneFiles));
        list.add("language=zh");
        list.add("area=" + area);
        list.add("cloud=" + "false");
        if (WakeupUtils.isSupportCustomWakeup()) {
            list.add(getCustomParam(engineParams));
        }

        controller.reEnrollment(engineParams, context, false, list.toArray(new String[list.size()]));
    }

    /**
     * 启动音频
     *
     */
    void startAudio(String pcmPath) {
        Logger.info(TAG, "startAudio from pcm");
        // Chooses the engine from isVprEnroll. A missing engine only logs an error, and no audio
        // starts.
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            enrollEngine.startAudio(pcmPath);
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            wakeupEngine.startAudio(pcmPath);
        }
    }

    /**
     * 启动音频
     *
     */
    void startAudio(int session) {
        Logger.info(TAG, "startAudio with session:" + session);
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            enrollEngine.startAudio(session);
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            // A nonzero result from the recognition engine is reported on the shared thread pool,
            // so the caller is not blocked by reporting. A failure on the voiceprint path is not
            // checked.
            int error = wakeupEngine.startAudio(session);
            if (error != 0) {
                PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                    LinkedHashMap<String, Object> extraInfo = new LinkedHashMap<>();
                    extraInfo.put("errorCode", error);
                    extraInfo.put("description", "wakeup service recorder failed");
                    extraInfo.put("type", 3);
                    MvReport.report(IAssistantConfig.getInstance().getAppContext(), 941003001,
                            "WakeUp", "", extraInfo);
                }, "report recording error");
            }
        }
    }

    /**
     * 启动音频
     *
     */
    void startAudio() {
        Logger.info(TAG, "startAudio");
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            // The audio system flag is raised before the engine starts capturing, and stopAudio
            // lowers it only after capture stops. Enrollment audio is therefore always bracketed
            // by the flag.
            setEnrollAudioState(true);
            enrollEngine.startAudio();
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            // In recognition mode the flag is left alone. Only an enrollment-initialized
            // wakeupEngine sets it.
            if (isForEnroll) {
                setEnrollAudioState(true);
            }

            wakeupEngine.startAudio();
        }
    }

    /**
     * Stops capture on the routed engine, then clears the enrollment audio flag. The flag is not
     * touched when the engine is missing or in plain recognition mode.
     */
    void stopAudio() {
        Logger.info(TAG, "stopAudio");
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            enrollEngine.stopAudio();
            setEnrollAudioState(false);
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            wakeupEngine.stopAudio();
            if (isForEnroll) {
                setEnrollAudioState(false);
            }
        }
    }

    /**
     * Sets the step index and clears the keyword result before the engine starts, so the
     * completion callbacks for this step see fresh state. The report path is set only for step 1.
     */
    void startEnrollment(Context context, int enrollIndex, boolean isRunEnrollmentCallback) {
        Logger.info(TAG, "startEnrollment " + enrollIndex + ", isLast:" + isRunEnrollmentCallback);
        this.enrollIndex = enrollIndex;
        isNormalEnrollSuccess = false;
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            if (enrollIndex == 1) {
                enrollEngine.setReportPath(WakeupUtils.getWakeUpReportPath(context));
            }

            enrollEngine.startEnrollment(isRunEnrollmentCallback);
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            if (enrollIndex == 1) {
                wakeupEngine.setReportPath(WakeupUtils.getWakeUpReportPath(context));
            }

            wakeupEngine.startEnrollment(isRunEnrollmentCallback);
        }
    }

    /**
     * Cancels on the routed engine. If that engine is null, it logs and returns.
     */
    void cancelEnrollment() {
        Logger.info(TAG, "cancelEnrollment");
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            enrollEngine.cancelEnrollment();
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            wakeupEngine.cancelEnrollment();
        }
    }

    /**
     * Commits on the routed engine. The commit result comes back through
     * onCommitEnrollmentComplete of the active listener.
     */
    void commitEnrollment() {
        Logger.info(TAG, "commitEnrollment");
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            enrollEngine.commitEnrollment();
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            wakeupEngine.commitEnrollment();
        }
    }

    public String getVersion(Context context) {
        WakeupEngineParams params = WakeupUtils.getDefaultEngineParams(context, true, false,
                WakeupSettings.getTriggerPhrase());

        // Created lazily with enrollment params but not initialized. The instance stays in
        // wakeupEngine for later calls until init or a scene change replaces it, or release clears it.
        if (wakeupEngine == null) {
            wakeupEngine = WakeupEngine.getInstance(params);
        }

        // The params are enrollment params for the stored trigger phrase, since the second
        // argument is true.
        return wakeupEngine.getModelInfo(params);
    }

    /**
     * Checks a phrase through the native engine. A missing engine is created lazily with
     * enrollment params for the stored trigger phrase, without being initialized.
     */
    public boolean verifyWakeupPhrase(Context context, String phrase) {
        if (wakeupEngine == null) {
            wakeupEngine = WakeupEngine.getInstance(WakeupUtils.getDefaultEngineParams(context, true, false,
                    WakeupSettings.getTriggerPhrase()));
        }

        return wakeupEngine.verifyWakeupPhrase(phrase);
    }

    /**
     * Maps the scene name to an engine scene ordinal. For example, "drivemode" gives
     * DRVMODE_SCENE, "pcoffice" gives PCOFFICE_SCENE, and any other value, including null, gives
     * WAKEUP_SCENE.
     */
    private int getWakeupScene() {
        String scene = SceneManager.getInstance().getScene();
        if (TextUtils.equals(scene, "drivemode")) {
            return WakeupEngine.MultiSceneType.DRVMODE_SCENE.ordinal();
        } else if (TextUtils.equals(scene, "pcoffice")) {
            return WakeupEngine.MultiSceneType.PCOFFICE_SCENE.ordinal();
        } else {
            return WakeupEngine.MultiSceneType.WAKEUP_SCENE.ordinal();
        }
    }

    /**
     * Applies the voiceprint on/off setting and the current scene to the existing engine without
     * rebuilding it. lastInitScene is not updated here.
     */
    void initRecognition(Context context) {
        Logger.info(TAG, "initRecognition");
        if (isWakeupEngineNull()) {
            return;
        }

        boolean isCloseVpr = WakeupUtils.isVprClose(context);
        int scene = getWakeupScene();
        Logger.info(TAG, "set scene: " + scene + ", close vpr: " + isCloseVpr);
        wakeupEngine.setVprStatus(isCloseVpr);
        wakeupEngine.setScene(scene);
    }

    void startRecognition(Context context) {
        Logger.info(TAG, "startRecognition");
        if (isWakeupEngineNull()) {
            return;
        }

        Logger.info(TAG, "isUserExperienceEnabled: " + WakeupSettings.isUserExperienceEnabled());
        // The report path is set on every start, before any rebuild. If a scene change triggers a
        // rebuild, the new engine is created after this call.
        wakeupEngine.setReportPath(WakeupUtils.getWakeUpReportPath(context));
        Logger.info(TAG, "getWakeUpReportPath: " + WakeupUtils.getWakeUpReportPath(context));
        int scene = getWakeupScene();
        // If the scene changed since the last build, the engine is rebuilt first. For example, if
        // the engine was built for WAKEUP_SCENE and the scene is now "drivemode", a new engine is
        // made for DRVMODE_SCENE before recognition starts.
        if (lastInitScene != scene) {
            reInitEngineBySceneChanged(context, scene);
            if (isWakeupEngineNull()) {
                return;
            }
        }

        wakeupEngine.startRecognition();
    }

    /**
     * Replaces wakeupEngine with one built for the given scene and the current wake-up phrase. If
     * getInstance fails, lastInitScene is left unchanged, so the next startRecognition tries
     * again.
     */
    private void reInitEngineBySceneChanged(Context context, int scene) {
        Logger.info(TAG, "startRecognition scene: " + scene + ", last scene: " + lastInitScene);
        WakeupEngineParams mRecognitionParams =
                WakeupUtils.getDefaultEngineParams(context, false, false, WakeupUtils.getCurrentWakeupPhrase());
        if (wakeupEngine != null) {
            wakeupEngine.release();
        }

        wakeupEngine = WakeupEngine.getInstance(mRecognitionParams);
        if (wakeupEngine == null) {
            Logger.error(TAG, "scene change, reinit fail");
            return;
        }

        wakeupEngine.setContext(context);
        wakeupEngine.setListener(wakeupEngineListener);
        wakeupEngine.setParameter("language=zh");
        // The area is fixed to CN here, unlike init, which uses the area it is given.
        wakeupEngine.setParameter("area=CN");
        initSensitivity(context);
        if (WakeupUtils.isSupportCustomWakeup()) {
            wakeupEngine.setParameter(getCustomParam(mRecognitionParams));
        }

        // The scene is set before initForRecognition so that the engine initializes for that
        // scene.
        wakeupEngine.setScene(scene);
        int result = wakeupEngine.initForRecognition(mRecognitionParams);
        Logger.info(TAG, "reInitEngineBySceneChanged, initForRecognition result: " + result);
        lastInitScene = scene;
    }

    /**
     * Cancels on wakeupEngine only, even when isVprEnroll is set.
     */
    void cancelRecognition() {
        Logger.info(TAG, "cancelRecognition");
        if (isWakeupEngineNull()) {
            return;
        }

        wakeupEngine.cancelRecognition();
    }

    /**
     * Forwards the status to wakeupEngine only and does nothing if that engine is missing.
     */
    void setAsrExecStatus(boolean status) {
        Logger.info(TAG, "setAsrExecStatus:" + status);
        if (isWakeupEngineNull()) {
            return;
        }

        wakeupEngine.setAsrExecStatus(status);
    }

    /**
     * Goes to enrollEngine while isVprEnroll is set, and to wakeupEngine otherwise.
     */
    void setParameter(String str) {
        Logger.info(TAG, "setParameter:" + str);
        if (this.isVprEnroll) {
            if (isEnrollEngineNull()) {
                return;
            }

            enrollEngine.setParameter(str);
        } else {
            if (isWakeupEngineNull()) {
                return;
            }

            wakeupEngine.setParameter(str);
        }
    }

    /**
     * Creates the keyword model, config, report and backup directories that enrollment expects.
     */
    private void initFiles(Context context) {
        Logger.info(TAG, "initFiles");
        WakeupUtils.createDir(WakeupUtils.getWakeupRoot(context));
        WakeupUtils.createDir(WakeupUtils.getBackAudioPath(context));
        WakeupUtils.createDir(WakeupUtils.getApConfigPath(context));
        WakeupUtils.createDir(WakeupUtils.getDspConfigPath(context));
        WakeupUtils.createDir(WakeupUtils.getVprConfigPath(context));
        WakeupUtils.createDir(WakeupUtils.getWakeUpReportPath(context));

        WakeupUtils.createDir(WakeupUtils.getTmpPath(context, true, false));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackRoot(context));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackCustomRoot(context));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackCustomCommitRoot(context));
        WakeupUtils.createDir(WakeupUtils.getEnrollBackYOYORoot(context));
    }

    /**
     * Creates the voiceprint-specific counterparts of the directories above.
     */
    private void initVprFiles(Context context) {
        Logger.info(TAG, "initVprFiles");
        WakeupUtils.createDir(WakeupUtils.getVprEnrollRoot(context));
        WakeupUtils.createDir(WakeupUtils.getVprConfigPathForVprEnroll(context));
        WakeupUtils.createDir(WakeupUtils.getApConfigPathForVprEnroll(context));
        WakeupUtils.createDir(WakeupUtils.getDspConfigPathForVprEnroll(context));
        WakeupUtils.createDir(WakeupUtils.getBackAudioPathForVprEnroll(context));
        WakeupUtils.createDir(WakeupUtils.getTmpPathForVprEnroll(context, false));
    }

    /**
     * Empties the keyword or the voiceprint re-enrollment temp directory. A missing directory is
     * only logged, and an IllegalArgumentException is logged and swallowed so release can go on.
     */
    private void clearReEnrollTmpDir(Context context, boolean isVpr) {
        try {
            File tmpFile;
            if (isVpr) {
                tmpFile = new File(WakeupUtils.getTmpPathForVprEnroll(context, true));
            } else {
                tmpFile = new File(WakeupUtils.getTmpPath(context, false, true));
            }

            if (tmpFile.exists()) {
                WakeupUtils.tryClearDir(tmpFile);
            } else {
                Logger.warn(TAG, "tmpFile does not exists");
            }
        } catch (IllegalArgumentException ex) {
            Logger.error(TAG, "IllegalArgumentException");
        }
    }

    /**
     * Listener for the normal wakeupEngine. It forwards audio and speech events to speech
     * listeners, enrollment events to enrollListener, and detections and wake-up reports to
     * wakeupListener.
     */
    private class WakeupEngineListenerEx implements WakeupEngineListener {
        @Override
        public void onInit(final boolean success, int status) {
            notifyInit(success, status);
        }

        @Override
        public boolean onBuffer(byte[] data, boolean done) {
            return notifyOnBuffer(data, done);
        }

        @Override
        public void onStartAudio() {
            notifyOnStartAudio();
        }

        @Override
        public void onStopAudio() {
            notifyOnStopAudio();
        }

        @Override
        public void onStartOfSpeech() {
            notifyOnStartOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            notifyOnEndOfSpeech();
        }

        @Override
        public void onEnergyLevel(int energyLevel) {
            // Converts the raw engine energy into the level that listeners receive.
            int level = RecordDataProcessor.getSoundDataLevel(energyLevel);
            notifyEnergyLevel(level);
        }

        @Override
        public void onEnrollAudioBuffer(byte[] data) {
            notifyEnrollAudioBuffer(data);
        }

        @Override
        public void onError(int type) {
            notifyError(type);
        }

        @Override
        public void onEnrollmentComplete(boolean isCompleted, int errorCode, String enrollInfo) {
            if (enrollListener != null) {
                enrollListener.onEnrollmentComplete(isCompleted, errorCode, enrollInfo);
            }
        }

        /**
         * isAutoCommit is not passed on. The enroll listener is told only that the commit
         * finished.
         */
        @Override
        public void onCommitEnrollmentComplete(boolean isAutoCommit) {
            if (enrollListener != null) {
                enrollListener.onCommitEnrollmentComplete();
            }
        }

        @Override
        public void onEnrollReport(String str) {
            if (enrollListener != null) {
                enrollListener.onReport(str);
            }
        }

        @Override
        public void onWakeupReport(String str) {
            if (wakeupListener != null) {
                wakeupListener.onReport(str);
            }
        }

        /**
         * The overload without a channel reports a null channelId.
         */
        @Override
        public void onPhraseDetected(boolean isEvaluation) {
            if (wakeupListener != null) {
                wakeupListener.onPhraseDetected(isEvaluation, curKeyPhrase, null);
            }
        }

        @Override
        public void onPhraseDetected(boolean isEvaluation, String channelId) {
            if (wakeupListener != null) {
                wakeupListener.onPhraseDetected(isEvaluation, curKeyPhrase, channelId);
            }
        }

        @Override
        public void onPhraseEvaluation(boolean result, int score) {

        }
    }

    /**
     * Primary listener of enrollEngine. It forwards audio events like the normal listener and, on
     * completion, combines the keyword result saved by WakeupEngineEnrollListener with the
     * voiceprint result and the spoken-sentence check.
     */
    private class VoicePrintListener implements WakeupEngineListener {
        @Override
        public void onInit(final boolean success, int status) {
            Logger.info(TAG, "notifyInit");
            notifyInit(success, status);
        }

        @Override
        public boolean onBuffer(byte[] data, boolean done) {
            return notifyOnBuffer(data, done);
        }

        @Override
        public void onStartAudio() {
            notifyOnStartAudio();
        }

        @Override
        public void onStopAudio() {
            notifyOnStopAudio();
        }

        @Override
        public void onStartOfSpeech() {
            notifyOnStartOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            notifyOnEndOfSpeech();
        }

        @Override
        public void onEnergyLevel(int energyLevel) {
            int level = RecordDataProcessor.getSoundDataLevel(energyLevel);
            notifyEnergyLevel(level);
        }

        @Override
        public void onEnrollAudioBuffer(byte[] data) {
            notifyEnrollAudioBuffer(data);
        }

        @Override
        public void onError(int type) {
            notifyError(type);
        }

        @Override
        public void onEnrollmentComplete(boolean isCompleted, int errorCode, String enrollInfo) {
            Logger.info(TAG, "vpr onEnrollmentComplete: enrollInfo: " + enrollInfo);
            // Capture is stopped before any result is delivered. Because isVprEnroll is set, this
            // goes through enrollEngine and also clears the enrollment audio flag.
            stopAudio();

            // If the keyword result has not been recorded as success by this time, the step fails.
            // The saved code and info are used when both are present, and otherwise code 9 is sent
            // with the voiceprint info.
            if (!isNormalEnrollSuccess) {
                if (normalErrorCode != 0 && !TextUtils.isEmpty(normalEnrollInfo)) {
                    notifyOnEnrollmentComplete(false, normalErrorCode, normalEnrollInfo);
                } else {
                    // 普通关键词注册失败
                    notifyOnEnrollmentComplete(false, 9, enrollInfo);
                }

                // The saved failure is cleared so that it cannot leak into the next step's result.
                normalErrorCode = 0;
                normalEnrollInfo = "";
                return;
            }

            // 声纹注册流程
            if (!isCompleted) {
                // A voiceprint failure is passed on with the engine's own code and info.
                notifyOnEnrollmentComplete(false, errorCode, enrollInfo);
                return;
            }

            // Even when the voiceprint succeeds, the sentence recognized for this step must match
            // the expected one. A mismatch is reported as code 7.
            if (!checkEnrollWords(enrollInfo)) {
                Logger.info(TAG, "onEnrollmentComplete: sfx word verify failed");
                notifyOnEnrollmentComplete(false, 7, enrollInfo);
            } else { // 声纹 && sfx注册成功
                Logger.info(TAG, "onEnrollmentComplete: sfx word verify success");
                notifyOnEnrollmentComplete(true, errorCode, enrollInfo);
                // The voiceprint version is saved only after a fully successful step.
                WakeupSettings.setVprVersion(WakeupUtils.getVprVersion());
            }
        }

        @Override
        public void onCommitEnrollmentComplete(boolean isAutoCommit) {
        }

        @Override
        public void onEnrollReport(String str) {

        }

        @Override
        public void onWakeupReport(String str) {

        }

        @Override
        public void onPhraseDetected(boolean isEvaluation) {

        }

        @Override
        public void onPhraseDetected(boolean isEvaluation, String channelId) {

        }

        @Override
        public void onPhraseEvaluation(boolean result, int score) {

        }
    }

    /**
     * Secondary listener of enrollEngine. It keeps the keyword-enrollment result for
     * VoicePrintListener, forwards errors, commits and reports, and ignores audio events.
     */
    private class WakeupEngineEnrollListener implements WakeupEngineListener {
        @Override
        public void onInit(boolean success, int status) {

        }

        @Override
        public boolean onBuffer(byte[] data, boolean done) {
            // Returns false, so a buffer sent here is never claimed as handled.
            return false;
        }

        @Override
        public void onStartAudio() {

        }

        @Override
        public void onStopAudio() {

        }

        @Override
        public void onStartOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onEnergyLevel(int energyLevel) {

        }

        @Override
        public void onEnrollAudioBuffer(byte[] data) {

        }

        @Override
        public void onError(int type) {
            notifyError(type);
        }

        @Override
        public void onEnrollmentComplete(boolean isCompleted, int errorCode, String enrollInfo) {
            // Success is stored on every call, but the code and info are stored only on failure,
            // so a success leaves any earlier failure values in place.
            isNormalEnrollSuccess = isCompleted;
            if (!isCompleted) {
                normalErrorCode = errorCode;
                normalEnrollInfo = enrollInfo;
            }
        }

        @Override
        public void onCommitEnrollmentComplete(boolean isAutoCommit) {
            if (enrollListener != null) {
                enrollListener.onCommitEnrollmentComplete();
            }
        }

        @Override
        public void onEnrollReport(String str) {
            if (enrollListener != null) {
                enrollListener.onReport(str);
            }
        }

        @Override
        public void onWakeupReport(String str) {

        }

        @Override
        public void onPhraseDetected(boolean isEvaluation) {

        }

        @Override
        public void onPhraseDetected(boolean isEvaluation, String channelId) {

        }

        @Override
        public void onPhraseEvaluation(boolean result, int score) {

        }
    }

    /**
     * Each notify method below passes the event to every registered speech listener. Iterating a
     * ConcurrentHashMap allows adding or removing tags during delivery without a
     * ConcurrentModificationException.
     */
    private void notifyError(int type) {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onError(type);
        }
    }

    private void notifyInit(boolean success, int status) {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onInit(success, status);
        }
    }

    private void notifyOnStartAudio() {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onStartAudio();
        }
    }

    private void notifyOnStopAudio() {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onStopAudio();
        }
    }

    private void notifyOnStartOfSpeech() {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onStartOfSpeech();
        }
    }

    private void notifyOnEndOfSpeech() {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onEndOfSpeech();
        }
    }

    /**
     * Enrollment results go only to the single enroll listener, not to speech listeners.
     */
    private void notifyOnEnrollmentComplete(boolean isCompleted, int errorCode, String regInfo) {
        if (enrollListener != null) {
            enrollListener.onEnrollmentComplete(isCompleted, errorCode, regInfo);
        }
    }

    private void notifyEnrollAudioBuffer(byte[] data) {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onEnrollAudioBuffer(data);
        }
    }

    private void notifyEnergyLevel(int energyLevel) {
        for (SpeechListener tmpListener : speechListenerMap.values()) {
            tmpListener.onEnergyLevel(energyLevel);
        }
    }

    /**
     * Offers the buffer to listeners in map order until one returns true, and later listeners are
     * skipped. For example, with listeners A, B and C where B returns true, C is never called and
     * the result is true.
     */
    private boolean notifyOnBuffer(byte[] data, boolean done) {
        boolean result = false;
        for (Map.Entry<String, SpeechListener> entry : speechListenerMap.entrySet()) {
            if (!result) {
                result = entry.getValue().onBuffer(data, done);
            }
        }

        return result;
    }

    /**
     * 设置注册音频状态
     *
     */
    private void setEnrollAudioState(boolean startRecord) {
        Logger.info(TAG, "setEnrollAudioState: " + startRecord);
        // The AudioManager comes from the application context, not from a context passed by the
        // caller.
        Object object = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!(object instanceof AudioManager)) {
            Logger.error(TAG, "setEnrollAudioState::Can't get AudioManager instance");
            return;
        }

        AudioManager audioManager = (AudioManager) object;
        // For example, startRecord true sends "wakeup_enroll=true" to the audio system.
        audioManager.setParameters("wakeup_enroll=" + startRecord);
    }

    /**
     * Reads sfx_word_extra_info.word from the enrollment info JSON and compares it with the fixed
     * sentence for the current step. Empty info, malformed JSON, a missing key or a step outside 1
     * to 4 all return false.
     */
    private boolean checkEnrollWords(String enrollInfo) {
        if (TextUtils.isEmpty(enrollInfo)) {
            Logger.error(TAG, "enrollInfo is empty");
            return false;
        }

        JSONObject jsonObj;
        String words;
        try {
            jsonObj = new JSONObject(enrollInfo);
            JSONObject extra = jsonObj.getJSONObject("sfx_word_extra_info");
            words = extra.getString("word");
        } catch (JSONException e) {
            Logger.error(TAG, "fail to get sfx word extra info");
            return false;
        }

        // For example, at step 3 only the third fixed sentence passes, and step 0 or 5 always
        // fails.
        switch (enrollIndex) {
            case 1:
                return "导航去公司".equals(words);

            case 2:
                return "创建早上八点的闹钟".equals(words);

            case 3:
                return "今天天气怎么样".equals(words);

            case 4:
                return "查看明天的日程".equals(words);

            default:
                return false;
        }
    }

    /**
     * Decrypts a stored PCM file into the given stream. A missing wakeupEngine is first created
     * and initialized for recognition with the stored trigger phrase, and the engine's result code
     * is returned unchanged.
     */
    public int decryptPcmFile(Context context, String srcPath, ByteArrayOutputStream pcmStream) {
        int result;
        if (wakeupEngine == null) {
            Logger.info(TAG, "wakeupEngine is null");
            WakeupEngineParams params = WakeupUtils.getDefaultEngineParams(context, false, false,
                    WakeupSettings.getTriggerPhrase());

            wakeupEngine = WakeupEngine.getInstance(params);
            Logger.info(TAG, "decryptPcmFile: " + params);
            wakeupEngine.initForRecognition(params);
        }

        Logger.info(TAG, "decryptPcmFile");
        result = wakeupEngine.decryptPcmFile(srcPath, pcmStream);
        return result;
    }

    public List<String> getCloneFileList(Context context) {
        // Builds a missing engine from getWakeupEngineParams, not getDefaultEngineParams, and
        // initializes it for recognition before listing the clone files.
        if (wakeupEngine == null) {
            WakeupEngineParams params = WakeupUtils.getWakeupEngineParams(context, false, false,
                    WakeupSettings.getTriggerPhrase());
            wakeupEngine = WakeupEngine.getInstance(params);
            Logger.info(TAG, "getCloneFileList: " + params);
            wakeupEngine.initForRecognition(params);
        }

        Logger.info(TAG, "getCloneFileList");
        return wakeupEngine.getCloneFileList();
    }

    /**
     * Null guard shared by wakeupEngine calls. It logs and returns true when the engine is
     * missing.
     */
    private boolean isWakeupEngineNull() {
        if (wakeupEngine == null) {
            Logger.error(TAG, "mWakeupEngine is null");
            return true;
        }

        return false;
    }

    /**
     * Null guard for enrollEngine calls, used on every voiceprint-routed path.
     */
    private boolean isEnrollEngineNull() {
        if (enrollEngine == null) {
            Logger.error(TAG, "mEnrollEngine is null");
            return true;
        }

        return false;
    }

    /**
     * Receives the engine events that are passed to every tagged caller.
     */
    public interface SpeechListener {
        void onInit(final boolean success, int status);

        /**
         * Returning true marks the buffer as handled and stops it from reaching the remaining
         * listeners.
         */
        boolean onBuffer(byte[] data, boolean done);

        void onStartAudio();

        void onStopAudio();

        void onStartOfSpeech();

        void onEndOfSpeech();

        void onEnergyLevel(int energyLevel);

        void onEnrollAudioBuffer(byte[] data);

        void onError(int code);
    }

    /**
     * Single receiver of enrollment results, commits and reports. Setting a new one replaces the
     * previous one.
     */
    public interface EnrollListener {
        /**
         * 注册回调
         *
         */
        void onEnrollmentComplete(boolean isCompleted, int errorCode, String enrollInfo);

        void onCommitEnrollmentComplete();

        void onReport(String report);
    }

    /**
     * Single receiver of detections, which carry the wrapper's current phrase and an optional
     * channel.
     */
    public interface WakeupListener {
        void onPhraseDetected(boolean isEvaluation, String triggerPhrase, String channelId);

        void onReport(String report);
    }

    /**
     * Delivers re-enrollment completion with the stored trigger phrase and the DSP model path. The
     * context is held weakly, so if it has been collected, the result is dropped.
     */
    private class ModelControllerListenerImpl implements ModelControllerListener {
        private WeakReference<Context> ref;

        private ReEnrollmentListener reEnrollmentListener;

        ModelControllerListenerImpl(Context context, ReEnrollmentListener mReEnrollmentListener) {
            ref = new WeakReference<>(context);
            reEnrollmentListener = mReEnrollmentListener;
        }

        @Override
        public void onReEnrollComplete(boolean isSuccess, boolean isCloneSupport) {
            Logger.info(TAG,
                    "onReEnrollComplete success:" + isSuccess + ", isCountryModel:" + isCloneSupport + ", context:" +
                            ref.get());
            // Nothing is delivered, not even a failure, when the context is gone or no
            // re-enrollment listener was given.
            Optional.ofNullable(ref.get()).ifPresent(context -> {
                List<String> mPhraseList = new ArrayList<>();
                mPhraseList.add(WakeupSettings.getTriggerPhrase());
                if (reEnrollmentListener != null) {
                    reEnrollmentListener.onFinished(isSuccess, mPhraseList, WakeupUtils.getDspModelPath(context),
                            isCloneSupport);
                }
            });
        }
    }
}
