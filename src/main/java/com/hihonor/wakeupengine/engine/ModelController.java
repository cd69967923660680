/*
 * Runs a silent re-enrollment of the wakeup model from saved PCM recordings. It can use
 * WakeupEngine (reEnrollment) or EnrollEngine (vprReEnrollment). Each entry point checks state,
 * prepares the engine, reuses or starts a HandlerThread and installs a Handler whose switch walks
 * the steps: init, read enroll_N.pcm, enroll that round, commit, report. The engine callbacks in
 * mWakeupListener only post messages back to that Handler, so each step runs on the handler thread
 * in callback order. The fields mEnrollRound, mIsEnrolling and mIsRecording gate when the next
 * file is read. Reported results go to ModelControllerListener.onReEnrollComplete together with
 * the cloud flag.
 */
package com.hihonor.wakeupengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelController {

    private static final Logger LOGGER = Logger.getLogger("ModelController");

    private static final String ENROLL_PHRASE = "enroll_phrase.txt";

    /**
     * Message codes for the handler loop: INIT leads to START_AUDIO, then START_ENROLL, then
     * START_AUDIO again for each later round, then START_COMMIT, then COMMIT_DONE. ERROR can
     * arrive at any step.
     */
    private static final int MSG_ENGINE_INIT = 0;
    private static final int MSG_ENGINE_START_AUDIO = 1;
    private static final int MSG_ENGINE_START_ENROLL = 2;
    private static final int MSG_ENGINE_START_COMMIT = 3;
    private static final int MSG_ENGINE_COMMIT_DONE = 4;
    private static final int MSG_ENGINE_ERROR = 5;

    // vpr enroll times
    private static final int ENROLL_TIMES_3 = 3;
    /**
     * Used only when handleEnrollTimes sees openSilence together with engine support for five
     * rounds.
     */
    private static final int ENROLL_TIMES_5 = 5;
    /**
     * Caps how many entries of enrollParams are scanned or passed to setParameter. The default
     * array has this many slots, of which only slot 0 is filled; the other slots stay null and are
     * still passed on by the init loops.
     */
    private static final int ENROLL_PARAM_MAX = 20;
    // 错误类型,1为vpr
    private static final int ERROR_TYPE_VPR = 1;
    /**
     * Counts the rounds started. startEnroll raises it before the round begins, so
     * enroll_(mEnrollRound + 1).pcm is always the next file to read.
     */
    private int mEnrollRound = 0;
    /**
     * Starts at 3; changed by setEnrollTimes and, on the WakeupEngine path only, by
     * handleEnrollTimes.
     */
    private int mEnrollTimes = ENROLL_TIMES_3;
    /**
     * Replaced on every reEnrollment or vprReEnrollment call. Listener callbacks post to whichever
     * handler the field holds at that moment.
     */
    private Handler mHandler = new Handler();
    private HandlerThread mThread = null;
    private WakeupEngine mEngine = null;
    private EnrollEngine enrollEngine = null;
    private WakeupEngineParams mParams = null;
    private ModelControllerListener mControllerListener = null;
    private boolean mIsEnrolling = false;

    /**
     * Written by onCommitEnrollmentComplete and read when COMMIT_DONE is handled, which posts the
     * result to the listener.
     */
    private boolean mReEnrollOK = false;

    /**
     * True from onStartAudio until onStopAudio; while it is set, START_AUDIO reads no new file.
     */
    private boolean mIsRecording = false;
    private String mReportPath;
    /**
     * Set from a "cloud=true" entry in the enroll parameters and passed back with every
     * completion.
     */
    private boolean mIsCloud = false;

    /**
     * Shared by both engines. Each callback only logs or posts a message, so the engine work
     * itself runs on the handler thread.
     */
    private WakeupEngineListener mWakeupListener = new WakeupEngineListener() {
        @Override
        public void onInit(boolean succ, int errCode) {
            LOGGER.log(Level.INFO, "onInit succ: " + succ + ", errCode: " + errCode);
            if (succ) {
                // A successful init starts the first audio read; a failed one takes the error path
                // with its code in arg1.
                mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
            } else {
                Message msg = mHandler.obtainMessage(MSG_ENGINE_ERROR);
                msg.arg1 = errCode;
                msg.sendToTarget();
            }
        }

        @Override
        public void onError(int errCode) {
            LOGGER.log(Level.SEVERE, "onError: " + errCode);
            Message msg = mHandler.obtainMessage(MSG_ENGINE_ERROR);
            msg.arg1 = errCode;
            msg.sendToTarget();
        }

        @Override
        public boolean onBuffer(byte[] buf, boolean done) {
            return false;
        }

        @Override
        public void onStartAudio() {
            LOGGER.log(Level.INFO, "onStartAudio");
            mIsRecording = true;
            // The PCM source is now running, so the enrollment round for it is started next.
            mHandler.obtainMessage(MSG_ENGINE_START_ENROLL).sendToTarget();
        }

        @Override
        public void onStopAudio() {
            LOGGER.log(Level.INFO, "onStopAudio");
            mIsRecording = false;
            // Both this callback and onEnrollmentComplete post START_AUDIO, and the gate in the
            // handler keeps it to one read per round. Example with 3 rounds: round 1 ends with
            // onStopAudio while enrolling is still on, so that message is skipped; the later
            // onEnrollmentComplete posts START_AUDIO and enroll_2.pcm is read. If the order is
            // reversed, the recording flag skips the first message instead.
            mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
        }

        @Override
        public void onStartOfSpeech() {
            LOGGER.log(Level.INFO, "onStartOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            LOGGER.log(Level.INFO, "onEndOfSpeech");
        }

        @Override
        public void onEnergyLevel(int level) {

        }

        @Override
        public void onWakeupReport(String report) {

        }

        @Override
        public void onEnrollReport(String report) {

        }

        @Override
        public void onEnrollAudioBuffer(byte[] audioBuffer) {
            LOGGER.log(Level.INFO, "onEnrollAudioBuffer");
        }

        @Override
        public void onEnrollmentComplete(boolean suc, int errCode, String mergeResult) {
            LOGGER.log(Level.INFO, "onEnrollmentComplete, suc: " + suc + ", errCode: "
                + errCode + ", json:" + mergeResult);
            // On failure the round count is set to its limit, so later START_AUDIO messages read
            // no further files.
            if (!suc) {
                LOGGER.log(Level.INFO, "onEnrollmentComplete fail, errCode: " + errCode);
                mIsEnrolling = false;
                mEnrollRound = mEnrollTimes;
                Message msg = mHandler.obtainMessage(MSG_ENGINE_ERROR);
                msg.arg1 = errCode;
                msg.sendToTarget();
                return;
            }
            mIsEnrolling = false;
            // The last round has finished (3 of 3, say), so the model is committed; otherwise the
            // next file is requested.
            if (mEnrollRound == mEnrollTimes) {
                mHandler.obtainMessage(MSG_ENGINE_START_COMMIT).sendToTarget();
            } else {
                mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
            }
        }

        @Override
        public void onPhraseDetected(boolean succ) {
            LOGGER.log(Level.INFO, "onPhraseDetected succ = " + succ);
        }

        @Override
        public void onPhraseDetected(boolean succ, String asrResult) {
            // Only the length of the recognition text is logged, never the text itself.
            String result = "is null";
            if (asrResult != null) {
                result = "size is " + asrResult.length();
            }
            LOGGER.log(Level.INFO, "onPhraseDetected" + " succ = " + succ + "; asrResult " + result);
        }

        @Override
        public void onCommitEnrollmentComplete(boolean succ) {
            // The result is stored first and handled as COMMIT_DONE, so the listener is called on
            // the handler thread.
            if (succ) {
                LOGGER.log(Level.INFO, "onCommitEnrollmentComplete success,isCloud:" + mIsCloud);
                mReEnrollOK = true;
            } else {
                LOGGER.log(Level.INFO, "onCommitEnrollmentComplete failed,isCloud:" + mIsCloud);
                mReEnrollOK = false;
            }
            mHandler.obtainMessage(MSG_ENGINE_COMMIT_DONE).sendToTarget();
        }

        @Override
        public void onPhraseEvaluation(boolean succ, int code) {
            LOGGER.log(Level.INFO, "onPhraseEvaluation");
        }
    };

    /**
     * These params supply the backup path and the audio format. The params given to reEnrollment
     * only select the engine instance.
     */
    public ModelController(WakeupEngineParams params) {
        mParams = params;
    }

    public void setListener(ModelControllerListener Listener) {
        mControllerListener = Listener;
    }

    /**
     * Must be called before reEnrollment to count. On the WakeupEngine path handleEnrollTimes may
     * still override it; the EnrollEngine path uses it unchanged.
     */
    public void setEnrollTimes(int enrollTimes) {
        mEnrollTimes = enrollTimes;
    }

    public void setReportPath(String reportPath) {
        LOGGER.log(Level.INFO, "set Report Path enter:");
        mReportPath = reportPath;
    }

    /**
     * Reads the first line of enroll_phrase.txt in the backup directory as UTF-8 into
     * mParams.wakeupPhrase. The path is plain string concatenation, so enrollBackupPath must end
     * with a separator. An empty file yields a null phrase but still returns true. A missing or
     * unreadable file tells the listener the re-enrollment failed and returns false.
     */
    private boolean readWakeupPhrase() {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream in = null;
        boolean readResult = false;
        try {
            File phraseTxt = new File(mParams.enrollBackupPath + ENROLL_PHRASE);
            in = new FileInputStream(phraseTxt);
            inputStreamReader = new InputStreamReader(in, "utf-8");
            reader = new BufferedReader(inputStreamReader);
            mParams.wakeupPhrase = reader.readLine();
            reader.close();
            inputStreamReader.close();
            in.close();
            readResult = true;
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup phrase txt not found!");
            if (mControllerListener != null) {
                mControllerListener.onReEnrollComplete(false, mIsCloud);
            }
        } catch (IOException exception) {
            LOGGER.log(Level.SEVERE, "read wakeup phrase fail!");
            if (mControllerListener != null) {
                mControllerListener.onReEnrollComplete(false, mIsCloud);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException exception) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exception) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
        }
        return readResult;
    }

    /**
     * Order matters: the second check runs last and overrides the first. Example: with
     * openSilence, five-round support and normalized enrollment on a V2 device, the count ends at
     * 4, or at 3 when isEli and isReEnrollPcm3 hold. The "five_enroll" parameter is still set on
     * the engine in that case.
     */
    private void handleEnrollTimes(Context context, boolean openSilence) {
        if (openSilence && mEngine.mSupportFiveEnroll) {
            LOGGER.log(Level.WARNING, "SilenceReenroll enroll times 5");
            mEngine.setParameter("five_enroll");
            mEnrollTimes = ENROLL_TIMES_5;
        }

        // if support enroll normalize and support vpr model,use enroll times 4
        if (WakeupUtils.isEnrollNormalized() && WakeupUtils.isSupportFreeWakeupV2()) {
            LOGGER.log(Level.WARNING, "SilenceReenroll enroll times 4");
            // Four rounds match the four files that handleEnrollAudios moves into place.
            mEnrollTimes = 4;
            if (WakeupUtils.isEli() && WakeupUtils.isReEnrollPcm3(context)) {
                mEnrollTimes = ENROLL_TIMES_3;
            }
        }
    }

    /**
     * 静默更新
     *
     * @param params        wakeup模块参数
     * @param context       上下文
     * @param openSilence   是否支持5次注册功能
     */
    public void reEnrollment(WakeupEngineParams params, Context context, boolean openSilence) {
        // Default parameters: only the language is set, and the remaining 19 slots stay null.
        String[] enrollParam = new String[ENROLL_PARAM_MAX];
        enrollParam[0] = "language=cn";
        reEnrollment(params, context, openSilence, enrollParam);
    }

    /**
     * 静默更新
     *
     * @param params        wakeup模块参数
     * @param context       上下文
     * @param openSilence   是否支持5次注册功能
     * @param enrollParams  注册参数
     */
    public void reEnrollment(WakeupEngineParams params, Context context, boolean openSilence,
        final String[] enrollParams) {
        // Preparation runs synchronously on the caller's thread, including the audio file moves;
        // no message is posted if it fails.
        if (!preProcessForReEnroll(params, context, openSilence, enrollParams)) {
            return;
        }

        // Computed before the handler is built, because the anonymous handler captures it for the
        // INIT step.
        final boolean cloneEnabled = checkFeatureIsOn(enrollParams, "clone=true");
        // A live thread from an earlier call is reused. After release quits it, the next call
        // starts a new one.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new HandlerThread("reEnrollmentThread", Process.THREAD_PRIORITY_DEFAULT);
            mThread.start();
        }
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LOGGER.log(Level.WARNING, "SilenceReenroll handle msg: " + msg.what);
                switch (msg.what) {
                    case MSG_ENGINE_INIT:
                        // initEngine has already notified the listener and sent the failure
                        // report, so nothing further is posted.
                        if (!initEngine(cloneEnabled, enrollParams)) {
                            return;
                        }
                        break;
                    case MSG_ENGINE_START_AUDIO:
                        LOGGER.log(Level.WARNING, "SilenceReenroll mIsEnrolling: "
                            + mIsEnrolling + " mIsRecording: " + mIsRecording
                            + " mEnrollRound: " + mEnrollRound
                            + " mEnrollTimes: " + mEnrollTimes);
                        // Reads a new file only when no round or recording is running and rounds
                        // remain. Example: mEnrollRound 0 with mEnrollTimes 3 reads enroll_1.pcm;
                        // at 3 nothing is read.
                        if (!mIsEnrolling && !mIsRecording && mEnrollRound < mEnrollTimes) {
                            LOGGER.log(Level.INFO, "SilenceReenroll start read pcm: "
                                + mParams.enrollBackupPath + "enroll_"
                                + (mEnrollRound + 1) + ".pcm");
                            mEngine.startAudio(mParams.enrollBackupPath + "enroll_"
                                + (mEnrollRound + 1) + ".pcm");
                        }
                        break;
                    case MSG_ENGINE_START_ENROLL:
                        startEnroll();
                        break;
                    case MSG_ENGINE_START_COMMIT:
                        LOGGER.log(Level.INFO, "SilenceReenroll start commit");
                        // The commit result arrives through onCommitEnrollmentComplete, which
                        // posts COMMIT_DONE.
                        mEngine.commitEnrollment();
                        break;
                    case MSG_ENGINE_COMMIT_DONE:
                        LOGGER.log(Level.INFO, "SilenceReenroll commit done");
                        if (mControllerListener != null) {
                            mControllerListener.onReEnrollComplete(mReEnrollOK, mIsCloud);
                        }
                        break;
                    case MSG_ENGINE_ERROR:
                        LOGGER.log(Level.INFO, "SilenceReEnroll enroll error");
                        int errorCode = msg.arg1;
                        // Reported with error type 0; the EnrollEngine path reports type
                        // ERROR_TYPE_VPR instead.
                        WakeupReportUtil.reportSilentUpdateFailed(0,
                                errorCode,
                                String.valueOf(errorCode),
                                "SilenceReEnroll enroll error");
                        if (mControllerListener != null) {
                            mControllerListener.onReEnrollComplete(false, mIsCloud);
                        }
                        break;
                    default:
                        LOGGER.log(Level.INFO, "SilenceReenroll invalid msg: " + msg.what);
                        break;
                }
            }
        };
        mHandler.obtainMessage(MSG_ENGINE_INIT).sendToTarget();
    }

    /**
     * Same message flow driven through EnrollEngine. The wakeup phrase file is read during init.
     * Success is reported as soon as commitReEnrollment returns, and the engine and thread are
     * released after success, error or failed init.
     */
    public void vprReEnrollment(WakeupEngineParams params, Context context,
        final String[] enrollParams) {
        if (!preProcessForVprReEnroll(params, context, enrollParams)) {
            return;
        }
        if (mThread == null || !mThread.isAlive()) {
            mThread = new HandlerThread("vpr reEnrollmentThread", Process.THREAD_PRIORITY_DEFAULT);
            mThread.start();
        }
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ENGINE_INIT:
                        if (!initVprEngine(enrollParams)) {
                            // Releasing here quits the thread, so a later call has to create a new
                            // one.
                            release();
                            return;
                        }
                        break;
                    case MSG_ENGINE_START_AUDIO:
                        if (!mIsEnrolling && !mIsRecording && mEnrollRound < mEnrollTimes) {
                            LOGGER.log(Level.INFO, "start read pcm");
                            enrollEngine.startAudio(mParams.enrollBackupPath + "enroll_"
                                + (mEnrollRound + 1) + ".pcm");
                        }
                        break;
                    case MSG_ENGINE_START_ENROLL:
                        startVprEnroll();
                        break;
                    case MSG_ENGINE_START_COMMIT:
                        LOGGER.log(Level.INFO, "start commit");
                        // No commit callback is awaited on this path; COMMIT_DONE below only logs.
                        enrollEngine.commitReEnrollment();
                        if (mControllerListener != null) {
                            mControllerListener.onReEnrollComplete(true, mIsCloud);
                        }
                        release();
                        break;
                    case MSG_ENGINE_COMMIT_DONE:
                        LOGGER.log(Level.INFO, "commit done");
                        break;
                    case MSG_ENGINE_ERROR:
                        reportVprError(msg);
                        if (mControllerListener != null) {
                            mControllerListener.onReEnrollComplete(false, mIsCloud);
                        }
                        release();
                        break;
                    default:
                        LOGGER.log(Level.INFO, "invalid msg: " + msg.what);
                        break;
                }
            }
        };
        mHandler.obtainMessage(MSG_ENGINE_INIT).sendToTarget();
    }

    /**
     * Sends the error code from msg.arg1 as both number and text, under error type ERROR_TYPE_VPR.
     */
    private void reportVprError(Message msg) {
        LOGGER.log(Level.INFO, "enroll error");
        int errorCode = msg.arg1;
        WakeupReportUtil.reportSilentUpdateFailed(ERROR_TYPE_VPR,
                errorCode,
                String.valueOf(errorCode),
                "enroll error");
    }

    /**
     * Stops, cancels and releases whichever engines were obtained, then quits the looper. Messages
     * still queued on the thread are dropped without being handled.
     */
    public void release() {
        if (mEngine != null) {
            mEngine.stopAudio();
            mEngine.cancelEnrollment();
            mEngine.release();
        }
        if (enrollEngine != null) {
            LOGGER.log(Level.INFO, "release vpr engine");
            enrollEngine.stopAudio();
            enrollEngine.cancelReEnrollment();
            enrollEngine.release();
        }
        LOGGER.log(Level.INFO, "quit thread ");
        if (mThread != null) {
            mThread.quit();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Needs an exact, case-sensitive match: "cloud=true" matches, "cloud=TRUE" does not. At most
     * ENROLL_PARAM_MAX entries are scanned, and null or empty entries are skipped.
     */
    private boolean checkFeatureIsOn(String[] feature, String isEnable) {
        boolean isOn = false;
        for (int i = 0; i < feature.length && i < ENROLL_PARAM_MAX; i++) {
            if (feature[i] != null && !feature[i].isEmpty()
                && feature[i].equals(isEnable)) {
                isOn = true;
                break;
            }
        }
        return isOn;
    }

    private boolean preProcessForReEnroll(WakeupEngineParams params, Context context,
        boolean openSilence, final String[] enrollParams) {
        // mIsEnrolling is true only from startEnroll until onEnrollmentComplete, so
        // this rejects a call only while a round is running.
        if (mIsEnrolling) {
            LOGGER.log(Level.WARNING, "reEnrollment is already running, return directly");
            return false;
        }
        // Resetting here makes the first START_AUDIO read enroll_1.pcm.
        mEnrollRound = 0;

        mEngine = WakeupEngine.getInstance(params);
        if (mEngine == null) {
            LOGGER.log(Level.WARNING, "SilenceReenroll wakeup engine is null");
            return false;
        }
        mEngine.setContext(context);

        handleEnrollTimes(context, openSilence);

        mIsCloud = checkFeatureIsOn(enrollParams, "cloud=true");

        // Runs before any message is posted, so the file moves finish before the handler starts
        // reading audio.
        handleEnrollAudios(context);
        return true;
    }

    private boolean preProcessForVprReEnroll(WakeupEngineParams params, Context context,
        final String[] enrollParams) {
        if (mIsEnrolling) {
            LOGGER.log(Level.WARNING, "reEnrollment is already running, return directly");
            return false;
        }
        mEnrollRound = 0;

        // Passes null as the second argument; only the instance returned matters here.
        enrollEngine = EnrollEngine.getInstance(params, null);
        if (enrollEngine == null) {
            LOGGER.log(Level.WARNING, "wakeup engine is null");
            return false;
        }
        enrollEngine.setContext(context);
        mIsCloud = checkFeatureIsOn(enrollParams, "cloud=true");
        return true;
    }

    private boolean initEngine(boolean cloneEnabled, final String[] enrollParams) {
        LOGGER.log(Level.INFO, "SilenceReenroll init wakeup engine");

        // The audio format is fixed here, overwriting whatever the caller set in mParams: 16-bit
        // mono at 16 kHz.
        mParams.bitsPerSample = 16;  // 量化精度
        mParams.sampleChannels = 1;
        mParams.sampleRate = 16000;
        mParams.minBufSize = 1280;
        mEngine.setListener(mWakeupListener);
        // Every slot up to the cap is passed, including null ones.
        for (int i = 0; i < enrollParams.length && i < ENROLL_PARAM_MAX; i++) {
            mEngine.setParameter(enrollParams[i]);
        }

        int errCode = mEngine.initForEnrollment(mParams);
        boolean initEnrollment = errCode == 0;
        if (!initEnrollment) {
            LOGGER.log(Level.INFO, "SilenceReenroll init for enrollment fail");
            // The listener is called here without a null check, so setListener must run before
            // reEnrollment.
            mControllerListener.onReEnrollComplete(false, mIsCloud);
            WakeupReportUtil.reportSilentUpdateFailed(0,
                    errCode,
                    String.valueOf(errCode),
                    "SilenceReenroll init for enrollment fail");
            return false;
        }

        // The report path and the "reEnroll" parameter are applied only after initForEnrollment
        // returns 0.
        mEngine.setReportPath(this.mReportPath);

        mEngine.setParameter("reEnroll");
        LOGGER.log(Level.INFO, "SilenceReenroll initForEnrollment mParams: "
            + mParams.toString());
        return true;
    }

    private boolean initVprEngine(final String[] enrollParams) {
        LOGGER.log(Level.INFO, "init vpr enroll engine");
        // On failure readWakeupPhrase has already notified the listener; the caller then releases.
        if (!readWakeupPhrase()) {
            LOGGER.log(Level.SEVERE, "read wakeup phrase fail");
            return false;
        }

        enrollEngine.setReEnrollListener(mWakeupListener);
        enrollEngine.setReEnrollSourceListener();
        for (int i = 0; i < enrollParams.length && i < ENROLL_PARAM_MAX; i++) {
            enrollEngine.setParameter(enrollParams[i]);
        }

        // A return of 0 means success; any other code is reported as a failure.
        int errCode = enrollEngine.initForReEnrollment(mParams);
        boolean initEnrollResult = errCode == 0;
        if (!initEnrollResult) {
            LOGGER.log(Level.INFO, "init for enrollment fail");
            mControllerListener.onReEnrollComplete(false, mIsCloud);
            WakeupReportUtil.reportSilentUpdateFailed(ERROR_TYPE_VPR,
                    errCode,
                    String.valueOf(errCode),
                    "init for enrollment fail");
            return false;
        }
        enrollEngine.setParameter("reEnroll");
        return true;
    }

    /**
     * Raises the round before starting, and passes true only on the last round. Example with 3
     * rounds: the call goes false, false, then true. mIsEnrolling stays set until
     * onEnrollmentComplete.
     */
    private void startEnroll() {
        LOGGER.log(Level.INFO, "SilenceReenroll start enroll");
        mIsEnrolling = true;
        mEnrollRound++;

        if (mEnrollRound == mEnrollTimes) {
            mEngine.startEnrollment(true);
        } else {
            mEngine.startEnrollment(false);
        }
    }

    /**
     * Same counting as startEnroll, but starts the round on EnrollEngine.
     */
    private void startVprEnroll() {
        LOGGER.log(Level.INFO, "start vpr enroll");
        mIsEnrolling = true;
        mEnrollRound++;

        if (mEnrollRound == mEnrollTimes) {
            enrollEngine.startReEnrollment(true);
        } else {
            enrollEngine.startReEnrollment(false);
        }
    }

    /**
     * if support enroll normalized and vpr model, move 4 audios to back audio path
     * 如果端侧支持注册归一化且支持声纹模型，则需要将声纹注册的音频copy到后端
     * 保存唤醒音频的路径。
     */
    private void handleEnrollAudios(Context context) {
        // Both conditions must hold; they are the same two that set four rounds in
        // handleEnrollTimes.
        if (!WakeupUtils.isEnrollNormalized()) {
            LOGGER.log(Level.INFO, "not support enroll normalized, skip auido copy");
            return;
        }
        if (!WakeupUtils.isSupportFreeWakeupV2()) {
            LOGGER.log(Level.INFO, "not support vpr model, skip auido copy");
            return;
        }

        LOGGER.log(Level.INFO, "enroll normalized and support vpr, copy full audios");
        List<String> fileList = getVprAudioList();
        // Source and destination are joined to each file name by plain concatenation, so both
        // paths must end with a separator.
        String sourcePath = WakeupUtils.getBackAudioPathForVprEnroll(context);
        String destPath = WakeupUtils.getBackAudioPath(context);
        for (String fileName : fileList) {
            // The source is deleted only after a copy that worked, so each file is moved rather than
            // duplicated, and a failed copy keeps it.
            boolean isCopied = WakeupUtils.copyResourceFile(sourcePath + fileName, destPath + fileName);
            File file = new File(sourcePath + fileName);
            if (isCopied && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The four fixed names match the four-round count and the enroll_N.pcm names that START_AUDIO
     * reads.
     */
    private static List<String> getVprAudioList() {
        List<String> fileList = new ArrayList<>();
        fileList.add("enroll_1.pcm");
        fileList.add("enroll_2.pcm");
        fileList.add("enroll_3.pcm");
        fileList.add("enroll_4.pcm");
        return fileList;
    }
}
