/*
 * Drives voice enrollment of a wake phrase through the shared HonorEngineWrapper singleton and
 * turns its callbacks into calls on an EnrollProgressListener. create registers this engine's
 * speech and enroll listeners and initializes the wrapper. Each startEnroll then starts audio and
 * one numbered enrollment step, and EnrollListenerEx advances, repeats or completes the sequence
 * when that step reports back. Enrollment audio flows from SpeechListenerEx into a static queue,
 * and startSaveAudio hands that queue and a metadata map to a background AudioRunnable. destroy
 * and onStopAudio coordinate through isNeedRelease and isAudioEnd so the wrapper is released only
 * after audio has stopped.
 */
package com.hihonor.magicvoice.wakeup.engine.hihonor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.wakeup.engine.EnrollEngineInterface;
import com.hihonor.magicvoice.wakeup.engine.EnrollProgressListener;
import com.hihonor.magicvoice.wakeup.engine.VolumeChangeListener;
import com.hihonor.magicvoice.wakeup.uploader.UploadManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.bean.AudioRunnable;
import com.hihonor.wakeup.service.bean.CacheData;
import com.hihonor.wakeupengine.soundfree.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * honor enroll engine
 */
public class HonorEnrollEngine implements EnrollEngineInterface {
    /**
     * Audio type that startSaveAudio appends as the last entry of the queue for enrollment
     * recordings.
     */
    private static final int AUDIO_TYPE_VOICE_ENROLL = 103;
    private static final String TAG = "HonorEnrollEngine";
    // volume listener
    private volatile VolumeChangeListener volumeListener;
    private volatile EnrollProgressListener enrollListener;
    private volatile HonorEngineWrapper engineWrapper;
    private boolean isCommitting;
    /**
     * Number of the enrollment step under way. It is incremented before each step starts,
     * decremented when a step fails, and reset to 0 on commit or release.
     */
    private int enrollPos;
    /**
     * Steps needed for a complete enrollment; create raises it to 4 when free wakeup V2 is
     * supported.
     */
    private int enrollTimes = 3;
    private boolean isVprEnroll = false;
    /**
     * Set by destroy so that a release postponed while audio is still running happens from
     * onStopAudio.
     */
    private boolean isNeedRelease;
    /**
     * Keeps doRelease from running again while a release is already under way.
     */
    private volatile boolean isReleasing;
    /**
     * False between onStartAudio and onStopAudio; destroy releases at once only when it is true.
     */
    private boolean isAudioEnd = true;
    private static final int MSG_RELEASE = 0;
    private Handler handler;
    private Context curContext;
    private static final Object SAVE_AUDIO_LOCK = new Object();
    /**
     * Static, so every instance shares it. It holds captured enrollment chunks, followed by a type
     * marker, until a save task takes it.
     */
    private static LinkedBlockingDeque<CacheData> cacheValidAudioQueue = new LinkedBlockingDeque<>();
    /**
     * Metadata for the next saved recording: the wake phrase from create plus the per-step results
     * from startSaveAudio.
     */
    LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
    private HonorEngineWrapper.SpeechListener speechListener = new SpeechListenerEx();

    private HonorEngineWrapper.EnrollListener innerEnrollListener;

    public HonorEnrollEngine(Context context) {
        curContext = context;
        innerEnrollListener = new EnrollListenerEx(context);
        // The Handler subclass is built without an explicit Looper, so it binds to the
        // constructing thread's Looper, and postponed releases run on that thread.
        handler = new HanderEx(context);
    }

    @Override
    public void setProgressListener(EnrollProgressListener listener) {
        enrollListener = listener;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        volumeListener = listener;
    }

    /**
     * create engine module
     *
     * @param context  context
     * @param keyPhrase keyphrase
     */
    @Override
    public void create(Context context, String keyPhrase, String country) {
        Logger.debug(TAG, "create with country " + country);
        contentMap.put("wakeupText", keyPhrase);
        if (null != engineWrapper && keyPhrase != null && engineWrapper.equals(keyPhrase)) {
            Logger.error(TAG, "engine already created!");
            return;
        }

        // vpr enroll
        isVprEnroll = WakeupUtils.isSupportFreeWakeupV2();
        // With free wakeup V2, enrollment takes 4 steps instead of 3.
        if (isVprEnroll) {
            enrollTimes = 4;
        }

        // An empty phrase needs no engine: the listener is told it is ready at once and nothing is
        // initialized.
        if (TextUtils.isEmpty(keyPhrase) && null != enrollListener) {
            Logger.info(TAG, "keyPhrase is null");
            enrollListener.onReady();
        } else {
            // Listeners are registered before init so that callbacks raised by initialization
            // reach this engine.
            engineWrapper = HonorEngineWrapper.getInstance();
            engineWrapper.addSpeechListener(TAG, speechListener);
            engineWrapper.setEnrollListener(innerEnrollListener);
            engineWrapper.init(context, keyPhrase, country, true, isVprEnroll);
        }
    }

    @Override
    public void cancelEnroll() {
        return;
    }

    /**
     * destroy engine module
     *
     * @param context context
     */
    @Override
    public void destroy(Context context) {
        Logger.info(TAG, "destroy, enrollPos is " + enrollPos);
        if (null == engineWrapper) {
            Logger.warn(TAG, "engine not exist");
            return;
        }

        // If capture is still running, stopping it makes onStopAudio post MSG_RELEASE because this
        // flag is set; otherwise the wrapper is released right here.
        isNeedRelease = true;
        // A step is only in progress while enrollPos is above 0, so only then are audio and the
        // enrollment stopped.
        if (enrollPos > 0) {
            engineWrapper.stopAudio();
            engineWrapper.cancelEnrollment();
        }

        if (isAudioEnd) {
            // call release here if waiting onStopAudio has return
            doRelease(context);
        }
        volumeListener = null;
        cacheValidAudioQueue.clear();
        contentMap.clear();
    }

    /**
     * Detaches this engine's listeners from the shared wrapper before releasing it and resets the
     * step count, so a later create starts again from step 1.
     */
    private void doRelease(Context context) {
        Logger.info(TAG, "doRelease");
        if (isReleasing) {
            Logger.warn(TAG, "already releasing, quit");
            return;
        }
        isReleasing = true;
        if (null != engineWrapper) {
            engineWrapper.removeSpeechListener(TAG);
            engineWrapper.setEnrollListener(null);
            engineWrapper.release(context);
            isAudioEnd = true;
            enrollPos = 0;
            engineWrapper = null;
            enrollListener = null;
        }
        isReleasing = false;
    }

    @Override
    public void startEnroll() {
        // Each call runs one step. enrollPos becomes the 1-based step number, and the last flag is
        // true only on the final step: with enrollTimes 3 the calls pass (1,false), (2,false),
        // (3,true). onStart fires only before the first step.
        if (null != engineWrapper) {
            engineWrapper.startAudio();
            if (enrollPos == 0 && null != enrollListener) {
                enrollListener.onStart();
            }
            enrollPos++;
            engineWrapper.startEnrollment(curContext, enrollPos, (enrollPos == enrollTimes));
        }
    }

    @Override
    public void commitEnroll() {
        Logger.info(TAG, "commitEnroll isCommitting: " + isCommitting);
        isCommitting = true;
        // Resetting enrollPos lets a new sequence start at step 1; completion comes back through
        // onCommitEnrollmentComplete.
        enrollPos = 0;
        if (null != engineWrapper) {
            engineWrapper.commitEnrollment();
        }
    }

    @Override
    public int checkWakeupPhrase(String txt) {
        // Returns 0 for an acceptable length, 2 when the text is null or its trimmed length is
        // under 4, and 3 when it is over 6. For example, "abc" gives 2, "abcde" gives 0 and
        // "abcdefg" gives 3.
        int ret = 0;
        if (null == txt || txt.trim().length() < 4) {
            // less than 2 Chinese characters, which is 4 English characters
            ret = 2;
        } else if (txt.trim().length() > 6) {
            ret = 3;
        }

        Logger.info(TAG, "checkWakeupPhrase::" + ret);
        return ret;
    }

    /**
     * Holds the context weakly so pending callbacks do not keep it alive; failure reporting is
     * skipped once the context has been collected.
     */
    private class EnrollListenerEx implements HonorEngineWrapper.EnrollListener {
        private WeakReference<Context> ref;

        EnrollListenerEx(Context context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onEnrollmentComplete(boolean succ, int errCode, String enrollInfo) {
            // Audio is saved first, while enrollPos still holds the step that just finished.
            Logger.info(TAG, "onEnrollmentComplete" + " succ:" + succ + ", errCode:" + errCode
                    + ", enrollInfo: " + enrollInfo);

            // save audio
            startSaveAudio(AUDIO_TYPE_VOICE_ENROLL, succ, errCode);
            // Audio stops after each step unless enrollment is not normalized and this is a vpr
            // enrollment, in which case capture continues.
            if (isNeedStopAudio() && null != engineWrapper) {
                engineWrapper.stopAudio();
            }

            if (null != enrollListener) {
                enrollListener.onReportEvent(enrollInfo);
            }
            // A step fails when the engine reports failure or, for normalized vpr enrollment, when
            // the recognized words do not match. enrollPos is stepped back so the next startEnroll
            // repeats the same step number.
            if (!succ || (isNeedCheckEnrollWords()
                    && !WakeupUtils.checkEnrollWords(enrollInfo, enrollPos))) {
                if (enrollPos > 0) {
                    enrollPos--;
                }
                Optional.ofNullable(ref.get()).ifPresent(e -> handleErrCode(e, errCode));
            } else if (enrollPos == enrollTimes) {
                // The final step succeeded, so onEnd and onDone are reported in that order.
                if (null != enrollListener) {
                    enrollListener.onEnd();
                    enrollListener.onDone(true, 0);
                }
            } else if (null != enrollListener) {
                // An intermediate step succeeded, and the listener gets the count of completed
                // steps, e.g. 2 of 3.
                enrollListener.onPartial(enrollPos);
            }
        }

        @Override
        public void onCommitEnrollmentComplete() {
            Logger.info(TAG, "onCommitEnrollmentComplete");
            if (null != enrollListener) {
                enrollListener.onCommitCompleted();
            }
        }

        @Override
        public void onReport(String info) {
            UploadManager.getInstance().onReport(curContext, info);
        }
    }

    /**
     * Maps engine error codes to listener failure codes: -5 to 11, -13 to 5, -15 to 4, -16 to 10,
     * and any other code to 7.
     */
    private void handleErrCode(Context context, int errCode) {
        if (null == enrollListener) {
            Logger.warn(TAG, "progress listener is null");
            return;
        }

        if (errCode == -5) {
            enrollListener.onFailed(context, 11);
        } else if (errCode == -13) {
            enrollListener.onFailed(context, 5);
        } else if (errCode == -15) {
            enrollListener.onFailed(context, 4);
        } else if (errCode == -16) {
            enrollListener.onFailed(context, 10);
        } else {
            enrollListener.onFailed(context, 7);
        }
    }

    /**
     * reportHelper enroll Audio
     * @param audioType audioType
     * @param success success
     * @param errCode failCode
     */
    public void startSaveAudio(int audioType, boolean success, int errCode) {
        // user experience
        if (!PrivacyBaseUtil.isUserExperienceEnabled()) {
            // With the user experience switch off, pending audio and metadata are discarded so
            // nothing builds up for a later save.
            contentMap.clear();
            cacheValidAudioQueue.clear();
            MvLog.warn(TAG, "UserExperienceSwitch is off,not allow save enroll audio");
            return;
        }

        contentMap.put("enrollTimes", enrollPos);
        // enrollType is 1 with free wakeup V2 and 0 otherwise; enrollResult is 0 on success and 1
        // on failure.
        contentMap.put("enrollType", WakeupUtils.isSupportFreeWakeupV2() ? 1 : 0);
        contentMap.put("enrollResult", success ? 0 : 1);
        contentMap.put("failReason", errCode + "");
        contentMap.put("apkVersion", PackageUtil.getAppLongVersionCode(curContext,
                "com.hihonor.magicvoice"));
        // The marker holds audioType as bytes and goes after the captured chunks, flagged true,
        // while the chunks are flagged false.
        cacheValidAudioQueue.addLast(
                new CacheData(CommonUtils.intToByteArray(audioType), true));
        // The lock is static, so submissions from every instance are serialized.
        synchronized (SAVE_AUDIO_LOCK) {
            PlatformAppMgr.Tools.THREAD_POOL.execute(new AudioRunnable(cacheValidAudioQueue,
                            curContext, contentMap, null),
                    "save_enroll_audio");
        }
    }

    private class SpeechListenerEx implements HonorEngineWrapper.SpeechListener {
        @Override
        public void onError(int error) {
            Logger.error(TAG, "onError errCode: " + error);
        }

        @Override
        public void onInit(boolean status, int errCode) {
            Logger.info(TAG, "onInit success: " + status + ", errCode: " + errCode);
            // onReady fires only on successful initialization; a failure is only logged.
            if (null != enrollListener && status) {
                enrollListener.onReady();
            }
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
            isAudioEnd = false;
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio: " + isNeedRelease);
            isAudioEnd = true;
            // If destroy ran while audio was active, the release is posted to the handler rather
            // than run inside this callback. The flag is cleared so the release is posted only
            // once.
            if (isNeedRelease) {
                // call release here if have been call destroy during enrollment
                handler.obtainMessage(MSG_RELEASE).sendToTarget();
                isNeedRelease = false;
            }
        }

        @Override
        public void onStartOfSpeech() {
            Logger.info(TAG, "onStartOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.info(TAG, "onEndOfSpeech");
        }

        @Override
        public void onEnergyLevel(int level) {
            if (null != volumeListener) {
                volumeListener.onVolume(level);
            }
        }

        @Override
        public boolean onBuffer(byte[] buffer, boolean moreBuffer) {
            // Raw buffers are not used during enrollment, and false is returned.
            return false;
        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
            if (null != volumeListener) {
                volumeListener.onVolume(buffer);
            }
            // Null or empty buffers are skipped, and the rest are queued with the flag false.
            if (buffer != null && buffer.length > 0) {
                // add vad data into queue
                cacheValidAudioQueue.offer(new CacheData(buffer, false));
            }
        }
    }

    /**
     * Runs a postponed doRelease when MSG_RELEASE arrives, as long as the context is still
     * reachable.
     */
    private class HanderEx extends Handler {
        private WeakReference<Context> ref;

        HanderEx(Context context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RELEASE) {
                Optional.ofNullable(ref.get()).ifPresent(e -> doRelease(e));
            }
        }
    }

    private boolean isNeedStopAudio() {
        if (WakeupUtils.isEnrollNormalized()) {
            Logger.info(TAG, "is need stop audio? is enroll normalized, true");
            return true;
        }
        Logger.info(TAG, "is need stop audio? is vpr enroll, " + isVprEnroll);
        return !isVprEnroll;
    }

    /**
     * True only when enrollment is normalized and this is a vpr enrollment.
     */
    private boolean isNeedCheckEnrollWords() {
        if (WakeupUtils.isEnrollNormalized()) {
            Logger.info(TAG, "is need check enroll words? is vpr enroll, " + isVprEnroll);
            return isVprEnroll;
        }
        Logger.info(TAG, "isNeedCheckEnrollWords? no enroll normalized, false");
        return false;
    }
}
