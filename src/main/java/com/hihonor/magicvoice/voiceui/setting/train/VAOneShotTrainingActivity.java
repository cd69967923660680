/*
 * Runs the wake-word voice enrollment screen. onCreate reads the request extras, builds the prompt
 * phrases and lays out the step view, while OneShotTrainingHelper drives the enroll engine and
 * reports back through trainingListener. When the engine is first ready, a pool thread waits on
 * latch for the preview voice guide. After that, each guide or TTS playback that completes starts
 * recording through applyTrainingMicAction, and partial results advance currentStep. On done the
 * enrollment is committed, and the finish activity opens only after commitLatch gets both the
 * commit callback and the last word's transition end. currentStep, state, isAlreadyDone and the
 * two static latches are shared by these callbacks, and onStop tears the engine down and finishes
 * the activity.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import static com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr.Storage.APP_SHARE;
import static com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr.Storage.SYS_SECURE_SETTINGS;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.tts.TtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.EngineUtils;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;
import com.hihonor.magicvoice.voiceui.setting.train.view.GradientTextView;
import com.hihonor.magicvoice.voiceui.setting.train.view.OneShotTrainingHeader;
import com.hihonor.magicvoice.voiceui.setting.train.view.OneShotTrainingLayout;
import com.hihonor.magicvoice.voiceui.setting.train.view.OneShotTrainingLayoutHelper;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The flow has four phrases ending at step 4 when choose equals SUPPORT_THIRD_WORDS, otherwise
 * three phrases ending at step 3. select, which comes from the intent instead, picks the title,
 * the finish activity and which secure settings are written.
 */
public class VAOneShotTrainingActivity extends VoiceSettingBaseActivity {
    /**
     * Extra keys that onCreate reads again as string literals, so a key renamed here must also be
     * renamed there.
     */
    public static final String KEY_ALLOW_BACK = "allow_back";
    public static final String KEY_DRIVEMODE_GUIDE_ADDRESS = "enter_drivemode_address";
    public static final String KEY_DRIVEMODE_GUIDE_TYPE = "enter_drivemode_type";
    public static final String KEY_RESULT_OK_CODE = "RESULT_OK_CODE";

    /**
     * Values stored under KEY_RESULT_OK_CODE by applyTrainingResult: RESULT_OK_CUST when type is
     * 2, RESULT_OK_ENCHANCED otherwise.
     */
    public static final int RESULT_OK_CUST = 1;
    public static final int RESULT_OK_ENCHANCED = 0;
    /**
     * Possible values of the VOICE_TRAINING_FROM extra, kept in trainingType; code compares
     * trainingType with 1 to turn on first-guide behaviour such as the wakeup-later button.
     */
    public static final int TRAINING_FROM_DRIVE_MODE = 2;
    public static final int TRAINING_FROM_FIRST_GUIDE = 1;
    public static final int TRAINING_FROM_INVALID = 0;
    public static final String VOICE_TRAINING_FROM = "start_traning_from";

    private static final String ACTION_ONESHOT_TRAINING_STATUS =
            "com.hihonor.securityserver.voicerecognition.enroll_status";
    private static final String COLON_STRING = ":";
    private static final int COMMIT_MAX_LATCH_TIMEOUT = 2000;
    private static final int CUSTOM_TRIGGER_WORD_MAX_LEN = 6;
    private static final int CUSTOM_TRIGGER_WORD_MIN_LEN = 4;
    private static final int DEFAULT_LIST_SIZE = 16;
    private static final String DEFAULT_WORDS = "你好YOYO";
    private static final int DEF_HASH_MAP_SIZE = 16;
    private static final String ILLEGAL_MARKS_PATTERN_CN = "[\\s\\d\\p{Punct}]+";
    private static final String ILLEGAL_MARKS_PATTERN_EN = "^[A-Za-z]+$";
    private static final int LATCH_SIZE = 2;
    private static final String LEGAL_MARKS_PATTERN_CN = "^[\\p{P}\\u4e00-\\u9fa5]+$";
    private static final int MAX_LATCH_TIMEOUT = 10000;
    private static final String ONESHOT_TRAINING_STATUS_DONE = "done";
    private static final String ONESHOT_TRAINING_STATUS_START = "start";
    private static final String PERMISSION_VASSISTANT_BROADCASR =
            "com.hihonor.vassistant.permission.VASSISTANT_BROADCAST";
    /**
     * Message code posted by onTtsComplete and handled on the main looper to start the next
     * recording.
     */
    private static final int SEND_MESSAGE = 77;
    /**
     * Marker value compared against choose and select, not a count of steps or phrases.
     */
    private static final int SUPPORT_THIRD_WORDS = 12;
    private static final String TAG = "VAOneShotTrainingActivity";
    /**
     * Matches the -1 that trainingResultType holds when no failure is pending; isTrainingError
     * treats any other value as an error.
     */
    private static final int TRAINING_RET_NORMAL = -1;
    /**
     * These codes line up with the result argument that checkTrainingResult tests: 1 for exit, 2
     * or 3 for starting the assistant UI.
     */
    private static final int TRAIN_STATUS_EXIT = 1;
    private static final int TRAIN_STATUS_SUCCESS = 2;
    private static final int TRAIN_STATUS_WAKEUP_LATER = 3;
    private static final String KEY_ONESHOT_TRAINING_STATUS = "status";
    /**
     * Static, so both latches are shared by every instance of this class. commitLatch needs two
     * counts, one from onCommitCompleted(true) and one from the last word's transition end. latch
     * needs one count, from the first media completion at step -1.
     */
    private static CountDownLatch commitLatch;
    private static CountDownLatch latch;
    private VoiceBallAnimationManager assistantAnimation;
    /**
     * Set to SUPPORT_THIRD_WORDS in onCreate only when free wakeup V2 is supported; otherwise it
     * keeps the int default 0.
     */
    private int choose;
    private int defaultStatusBarColor;
    private String deviceAddress;
    private String enterDriveModeType;
    /**
     * Each failure code from handleTrainingFail is appended here, plus 0 when training is done.
     * onDestroy reports the list, for example "[4, 0]", and then clears it.
     */
    private List<Integer> enrollErrorCodeList = new ArrayList<>(DEFAULT_LIST_SIZE);
    private GradientTextView lastTrainingTextView;
    private TextView backView = null;
    /**
     * -1 means the preview guide has not completed yet. It moves to 0 on the first media
     * completion or mic tap, trainerStatusPartial sets it from the engine, and the final step is 3
     * or 4 depending on choose.
     */
    private int currentStep = -1;
    private State state = State.TEXT;
    private EditText triggerWordEdit = null;
    private View micView = null;
    private TextView wakeupLaterView = null;
    private String triggerWord = null;
    private boolean isAllowBack = false;
    private boolean isEngineInit = false;
    private boolean isMicClickable = true;
    private boolean isTrainingActivity = false;
    /**
     * Read from the request_type extra with default 1. Value 2 selects the custom-phrase path,
     * which speaks prompts through TTS using wakeUpStart; value 1 makes loadEnd write the
     * fixed-phrase trigger settings.
     */
    private int type = 1;
    private int startModel;
    /**
     * Set when the finish activity is launched. It makes loadMainView jump to the final step and
     * makes mediaManagerListener ignore any further playback completions.
     */
    private boolean isFinishSetting = false;
    private int trainingType = 0;
    private boolean isTrainingDone = false;
    /**
     * Reset on every partial result, on done and on each mic tap, so it counts consecutive
     * failures; at 3 or more the tips switch to code 100. trainingTotalFailCount is never reset
     * and is what onDestroy reports.
     */
    private int trainingFailCount = 0;
    private int trainingTotalFailCount = 0;
    private HwImageView stepOkHintImageView;
    /**
     * Holds four entries whenever choose is SUPPORT_THIRD_WORDS, because loadMainView then reads
     * indexes 0 to 3; on the custom path with the other layout it holds three copies of the word.
     */
    private String[] wakeUpStart = null;
    private OneShotTrainingHeader trainingHeader;
    private OneShotTrainingLayout trainingLayout;
    /**
     * True after trainerStatusDone; it blocks applyTrainingMicAction until stopTraining, onStop or
     * a low-score restart clears it.
     */
    private boolean isAlreadyDone = false;

    /**
     * 使用Handler处理延时的消息
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so a TTS completion reported on any thread starts recording
            // where the views can be touched.
            if (msg.what == SEND_MESSAGE) {
                applyTrainingMicAction();
            }
            super.handleMessage(msg);
        }
    };
    private MediaManagerListener mediaManagerListener = new MediaManagerListener() {
        @Override
        public void onComplete() {
            MvLog.info(TAG, "GuideMediaManager onComplete");
            // Returns when isFinishSetting is true, or when currentStep is 3 and choose is not
            // SUPPORT_THIRD_WORDS. For example, with choose 0 at step 3 the three-phrase flow has
            // ended and the method returns, but with choose 12 at step 3 a fourth phrase remains,
            // so the completion is still handled.
            if (currentStep == 3 || isFinishSetting) {
                if (choose != SUPPORT_THIRD_WORDS || currentStep == 4 || isFinishSetting) {
                    return;
                }
            }
            applyMediaCompleteAction();
        }
    };
    /**
     * -1 means no pending failure. trainerStatusFail stores the engine's failure code here, and
     * starting a recording or reaching the final step resets it to -1.
     */
    private int trainingResultType = TRAINING_RET_NORMAL;
    private TtsUiMsgProcess ttsUiMsgProcess = new TtsUiMsgProcess
            (new TtsUiMsgProcess.CallControlTtsListener() {
                @Override
                public void onSdkInitSuccess() {
                    MvLog.error(TAG, "onSdkInitSuccess");
                }

                @Override
                public void onSdkError() {
                    MvLog.error(TAG, "onSdkError");
                }

                @Override
                public void onTtsInit() {
                    MvLog.error(TAG, "onTtsInit");
                }

                @Override
                public void onTtsStart() {
                    MvLog.error(TAG, "onTtsStart");
                }

                @Override
                public void onTtsComplete() {
                    // Only the completion is acted on; the other TTS callbacks just log.
                    handler.sendEmptyMessage(SEND_MESSAGE);
                    MvLog.error(TAG, "onTtsComplete");
                }

                @Override
                public void onTtsError() {
                    MvLog.error(TAG, "onTtsError");
                }
            });
    /**
     * Only read by isCnLanguage and copied into the result intent.
     */
    private String triggerLanguage = "zh_CN";
    /**
     * Set while a pool thread is blocked in waitForVoiceGuidePreview, so that repeated ready
     * callbacks do not start a second waiting thread.
     */
    private boolean isWaitingForPreview = false;
    /**
     * From the "choose" extra with default 1; this is separate from choose, which comes from
     * device capability.
     */
    private int select;

    private OneShotTrainingListener trainingListener = new OneShotTrainingListener() {
        @Override
        public void onEngineInit(boolean isInit) {
            isEngineInit = isInit;
        }

        @Override
        public void onTrainingStatusReady() {
            trainerStatusReady();
        }

        @Override
        public void onTrainingStatusStart() {
            trainerStatusStart();
        }

        @Override
        public void onTrainingStatusPartial(Message msg) {
            trainerStatusPartial(msg);
        }

        @Override
        public void onTrainingStatusEnd() {
            // Only the ball animation changes here; the outcome arrives later through the partial,
            // done, fail or low-score callbacks.
            assistantAnimation.transferToListening();
        }

        @Override
        public void onTrainingStatusDone() {
            trainerStatusDone();
        }

        @Override
        public void onTrainingStatusFail(Message msg) {
            trainerStatusFail(msg);
        }

        @Override
        public void onTrainingStatusLowScore(float score) {
            trainerStatusLowScore(score);
        }

        @Override
        public void onMicClickable() {
            isMicClickable = true;
        }

        @Override
        public void onProcessVolumeChanged(Message msg) {
            processVolumeChanged(msg);
        }

        @Override
        public void onLoadEnd() {
            loadEnd();
        }

        @Override
        public void onPlayVoiceGuidePreview() {
            playVoiceGuidePreview();
        }

        @Override
        public void onCommitCompleted(boolean isSuccess) {
            MvLog.info(TAG, "onCommitCompleted: " + isSuccess);
            // Success supplies one of the two counts commitLatch needs; the other comes from the
            // transition listener set in initView.
            if (isSuccess) {
                if (commitLatch != null) {
                    commitLatch.countDown();
                }
            } else {
                // On failure the enrolled flag is cleared and the failure is reported. The finish
                // screen is then opened at once, without waiting on commitLatch.
                APP_SHARE.set("oneshot_soundtrigger_enrolled", 0);
                WakeupReportUtil.reportLoadDspFailed(400026,
                        "no onCommit error");
                startOneShotFinishActivity();
            }
        }
    };
    private OneShotTrainingHelper trainingHelper = new OneShotTrainingHelper(trainingListener);
    private View.OnClickListener myBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Result 0 is Activity.RESULT_CANCELED. checkTrainingResult(1) marks the privacy guide
            // unfinished when training came from the first guide.
            if (viewId == R.id.tv_back) {
                MvLog.info(TAG, "myBtnListener : tv_vassistant_exit");
                setResult(0);
                checkTrainingResult(1);
                CommonOperationReport.reportGuidePageActionEvent(5, 2);
                VAOneShotTrainingActivity.this.finish();
            } else if (viewId == R.id.tv_wakeup_later) {
                MvLog.info(TAG, "myBtnListener : tv_wakeup_later, pause mTrainer");
                // Marks the guide finished before stopping training, so the guide activities are
                // removed from the stack even though no phrase was enrolled.
                setPrivacyGuideFinished();
                stopTraining();
                if (assistantAnimation != null) {
                    assistantAnimation.transferToIdle();
                }
                // When the is_need_recording flag is set, it is cleared and the activity only
                // finishes; otherwise the floating UI is started after finishing.
                if (SYS_SECURE_SETTINGS.getBoolean("is_need_recording", false)) {
                    SYS_SECURE_SETTINGS.set("is_need_recording", false);
                    finish();
                } else {
                    VAOneShotTrainingActivity.this.finish();
                    ModeUtils.startFloatUiByPrivacy(0);
                    CommonOperationReport.reportGuidePageActionEvent(5, 2);
                    CommonOperationReport.reportGuidePageShowEvent(6);
                }
            } else {
                MvLog.warn(TAG, "click error");
            }
        }
    };


    /**
     * 停止唤醒训练
     */
    private void stopTraining() {
        // Pauses the animation and engine first, then destroys the enroll engine, which also
        // disables the mic, and stops any guide audio; clearing isAlreadyDone lets a later session
        // record again.
        if (assistantAnimation != null) {
            assistantAnimation.onPause();
        }
        trainingHelper.pauseEngine();
        destroyEnrollEngine();
        trainingHelper.stopVoiceGuide();
        isAlreadyDone = false;
    }

    private void applyMediaCompleteAction() {
        // The first completion at step -1 is the preview guide: it moves to step 0 and releases
        // the thread waiting in waitForVoiceGuidePreview. Later completions are step guides, so
        // recording starts automatically.
        if (state == State.TRAINING && currentStep == -1) {
            currentStep++;
            trainingLayout.setCurrentTrainingStep(currentStep);
            latch.countDown();
        } else if (state == State.TRAINING && micView != null) {
            applyTrainingMicAction();
        } else {
            MvLog.debug(TAG, "applyMediaCompleteAction");
        }
    }

    private void playVoiceGuidePreview() {
        if (state == State.TRAINING && currentStep == -1) {
            // A new one-count latch is made on each call while still at step -1, for example on
            // every onResume, so the waiting thread uses the latch for the preview now playing.
            latch = new CountDownLatch(1);
            trainingHelper.playStepVoiceGuide(currentStep, enrollErrorCodeList);
        }
    }

    private void waitForVoiceGuidePreview() {
        try {
            MvLog.info(TAG, "waitForVoiceGuidePreview: latch await begin");
            isWaitingForPreview = true;
            // Blocks a pool thread, not the main thread, for at most 10000 ms.
            boolean isFinish = latch.await(MAX_LATCH_TIMEOUT, TimeUnit.MILLISECONDS);
            isWaitingForPreview = false;
            // On timeout the step guide is not started and the user has to tap the mic; an
            // interrupt, by contrast, falls through and still starts the step.
            if (!isFinish) {
                MvLog.warn(TAG, "waitForVoiceGuidePreview: preview skipped or not finished, quit");
                return;
            }
            MvLog.info(TAG, "waitForVoiceGuidePreview: latch await end");
        } catch (InterruptedException e) {
            MvLog.error(TAG, "waitForVoiceGuidePreview: latch await interrupted");
        }
        startTrainingStep();
    }

    private void startTrainingStep() {
        // Fixed-phrase flows pick the guide variant by choose, while type 2 passes wakeUpStart and
        // the custom flag so the helper speaks the user's phrase; the custom path also requires
        // the mic view to exist.
        if (type != 2) {
            if (choose == SUPPORT_THIRD_WORDS) {
                trainingHelper.playStepVoiceGuide1(currentStep, enrollErrorCodeList);
            } else {
                trainingHelper.playStepVoiceGuide(currentStep, enrollErrorCodeList);
            }
        } else if (micView != null) {
            trainingHelper.playStepVoiceGuide1(currentStep, enrollErrorCodeList, wakeUpStart, true);
        } else {
            MvLog.error(TAG, "training mic is null");
        }
    }

    private void trainerStatusReady() {
        // The engine is usable now, so the controls that destroyEnrollEngine and initMicView
        // disabled are turned back on.
        if (micView != null) {
            MvLog.info(TAG, "set mMic enabled");
            micView.setEnabled(true);
        }
        if (triggerWordEdit != null) {
            MvLog.info(TAG, "set mTriggerWordEdit enabled");
            triggerWordEdit.setEnabled(true);
        }
        MvLog.info(TAG, "training mState=" + state);
        if (state == State.TRAINING) {
            // After the preview, each ready callback directly replays the current step's guide.
            // Before it, the wait runs off the main thread because latch.await would block the UI.
            if (currentStep != -1) {
                startTrainingStep();
                return;
            } else if (isWaitingForPreview) {
                MvLog.warn(TAG, "already waiting for voice guide preview");
                return;
            } else {
                VAOneShotTrainingActivity activity = this;
                MultiThreadPool.getInstance().execute(() -> {
                    activity.waitForVoiceGuidePreview();
                }, "wait for voice guide preview");
                return;
            }
        }
        return;
    }

    private void trainerStatusFail(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof Integer) {
            // Only an Integer code is handled; any other payload leaves the counters and tips
            // unchanged.
            trainingResultType = ((Integer) obj).intValue();
            trainingFailCount++;
            trainingTotalFailCount++;
            assistantAnimation.transferToIdle();
            // Example: the third consecutive failure shows tip 100 instead of the engine's code,
            // until a partial result or a mic tap resets trainingFailCount.
            if (trainingFailCount >= 3) {
                trainingLayout.setTrainingTips(currentStep, 100);
            } else {
                trainingLayout.setTrainingTips(currentStep, trainingResultType);
            }
            handleTrainingFail(trainingResultType);
        }
    }

    private void trainerStatusStart() {
        isMicClickable = true;
    }

    private boolean isTrainingError() {
        // -1 is the no-error value; anything else, such as a code stored by trainerStatusFail,
        // counts as an error.
        MvLog.debug(TAG, "mTrainingResultType:" + trainingResultType);
        return trainingResultType != -1;
    }

    private void loadEnd() {
        MvLog.info(TAG, "load dsp end in reWakeup");
        // Runs after the DSP load. Type 1 selects the fixed trigger type and clears any
        // user-defined word; the language type is 0 for zh_CN and 1 otherwise.
        if (type == 1) {
            SYS_SECURE_SETTINGS.set("hw_soundtrigger_type", 1);
            APP_SHARE.set("oneshot_external_soundtrigger_type", 1);
            APP_SHARE.set("oneshot_user_defined_trigger_word", "");
        }
        WakeupSettings.setLanguageType(isCnLanguage() ? 0 : 1);
        OtherOperationReport.reportSettingsItems(trainingType == 0 ? "3" : "1", "1", "2");
        // With select equal to SUPPORT_THIRD_WORDS the soundtrigger-enabled setting is not written
        // here; trainerStatusDone writes voiceprint sensitivity for that case instead.
        if (select != SUPPORT_THIRD_WORDS) {
            SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", 1);
        }
        if (trainingType == 1 && VaUtils.isSupportFreeWakeupV2()) {
            SYS_SECURE_SETTINGS.set("hw_voiceprint_sensitivity", true);
        }
        // The OK result is set only after the settings are written, so a caller reading the result
        // finds them already stored.
        applyTrainingResult();
        setPrivacyGuideFinished();
    }

    private void trainerStatusLowScore(Float score) {
        // A low score restarts enrollment from step 0 with a fresh engine for the same triggerWord
        // and reloads the whole layout; isAlreadyDone is cleared so the mic accepts taps again.
        destroyEnrollEngine();
        isAlreadyDone = false;
        isMicClickable = true;
        trainingHelper.initEnrollEngine(triggerWord);
        currentStep = 0;
        loadMainView("", false);
    }

    private void destroyEnrollEngine() {
        trainingHelper.destroyEnrollEngine();
        // Engine state and mic enablement move together: the mic stays disabled until
        // trainerStatusReady enables it.
        isEngineInit = false;
        if (micView != null) {
            micView.setEnabled(false);
        }
    }

    private void trainerStatusDone() {
        // isAlreadyDone blocks further recordings while the commit is in progress.
        isTrainingDone = true;
        isAlreadyDone = true;
        assistantAnimation.transferToIdle();
        assistantAnimation.hideVoiceBallView();
        stepOkHintImageView.setVisibility(View.VISIBLE);
        trainingFailCount = 0;
        // The increment moves past the last reported partial step, while the layout is set
        // directly to the final index 4 or 3.
        currentStep++;
        if (choose == SUPPORT_THIRD_WORDS) {
            trainingLayout.setCurrentTrainingStep(4);
        } else {
            trainingLayout.setCurrentTrainingStep(3);
        }
        isMicClickable = true;
        MvLog.info(TAG, "trainerStatusDone: not wakeupv2, mTrainingType=" + trainingType);
        // The commit result comes back through onCommitCompleted.
        trainingHelper.commitEnroll();
        // Two counts are needed: commit success and the last word's gradient transition end. If
        // both do not arrive within 2000 ms, the finish activity is not opened from here.
        commitLatch = new CountDownLatch(2);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            try {
                // Waits on the pool thread so the main thread stays free to run the transition
                // that supplies one of the counts.
                if (commitLatch.await(COMMIT_MAX_LATCH_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    startOneShotFinishActivity();
                } else {
                    MvLog.error(TAG, "receive commit completed 2000ms timeout");
                }
            } catch (InterruptedException e) {
                MvLog.error(TAG, "receive commit completed InterruptedException error");
            }
        }, "commit_check");
        if (select == SUPPORT_THIRD_WORDS) {
            SYS_SECURE_SETTINGS.set("hw_voiceprint_sensitivity", true);
        }
        // 0 marks the successful round in the reported code list.
        enrollErrorCodeList.add(0);
        updateStep(currentStep);
    }

    private void trainerStatusPartial(Message msg) {
        // A partial result is a success, so the consecutive-failure count restarts.
        trainingFailCount = 0;
        Object obj = msg.obj;
        if (!(obj instanceof Integer)) {
            return;
        }
        int step = ((Integer) obj).intValue();
        // The engine's step number replaces currentStep rather than incrementing it, so the UI
        // follows the engine's count.
        currentStep = step;
        trainingLayout.setCurrentTrainingStep(step);
        updateStep(step);
        VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                new VaMessage(VaEvent.TALKBACK_PLAYSOUND, Boolean.valueOf(false)));
        assistantAnimation.transferToIdle();
        assistantAnimation.hideVoiceBallView();
        stepOkHintImageView.setVisibility(View.VISIBLE);
        isMicClickable = true;
        // Both branches show the OK image, start the next step's guide and, 1000 ms later, swap
        // the image back for the voice ball; only the guide call differs, with type 2 passing the
        // custom phrase prompts.
        if (type != 2) {
            if (choose == SUPPORT_THIRD_WORDS) {
                trainingHelper.playStepVoiceGuide1(step, enrollErrorCodeList);
            } else {
                trainingHelper.playStepVoiceGuide(step, enrollErrorCodeList);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepOkHintImageView.setVisibility(View.GONE);
                    assistantAnimation.showVoiceBallView();
                }
            }, 1000L);
        } else {
            MvLog.debug(TAG, "is custom and play tts");
            boolean isCust = type == 2;
            trainingHelper.playStepVoiceGuide1(step, enrollErrorCodeList, wakeUpStart, isCust);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepOkHintImageView.setVisibility(View.GONE);
                    assistantAnimation.showVoiceBallView();
                }
            }, 1000L);
        }
        MvLog.info(TAG, "tips :" + getString(R.string.oneshot_training_tips_again,
                AnonymizeUtils.getPhrase(triggerWord)));
    }

    private void handleTrainingFail(int resultType) {
        // For codes 4, 5, 7 and 10 the listener is called directly, which normally starts a new
        // recording through applyMediaCompleteAction; code 11 ends the screen; every code is
        // recorded.
        if (resultType == 4 || resultType == 5 ||
                resultType == 7 || resultType == 10) {
            enrollErrorCodeList.add(Integer.valueOf(resultType));
            mediaManagerListener.onComplete();
        } else if (resultType == 11) {
            enrollErrorCodeList.add(Integer.valueOf(resultType));
            finish();
        } else {
            enrollErrorCodeList.add(Integer.valueOf(resultType));
        }
    }

    public enum State {
        TRIGGER_TYPE_CHECK,
        TEXT,
        TRAINING
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during training; onDestroy turns this off again.
        ScreenUtil.keepScreenOn(0L);
        Intent intent = getIntent();
        // choose depends only on device support, while select comes from the intent, so the two
        // can differ.
        if (VaUtils.isSupportFreeWakeupV2()) {
            choose = SUPPORT_THIRD_WORDS;
        }
        startModel = SecureIntentUtil.getSecureIntentInt(intent,
                "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        // Ends the activity before any extras are read or the layout is set when privacy or
        // permissions are not passed.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, startModel, null)) {
            MvLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        if (intent != null) {
            select = intent.getIntExtra("choose", 1);
            type = SecureIntentUtil.getSecureIntentInt(intent, "request_type", 1);
            if (intent.hasExtra(VOICE_TRAINING_FROM)) {
                trainingType = SecureIntentUtil.getSecureIntentInt(intent, VOICE_TRAINING_FROM, 0);
            }
            String allowBackKey = "allow_back";
            if (intent.hasExtra(allowBackKey)) {
                isAllowBack = SecureIntentUtil.getSecureIntentBoolean(intent, allowBackKey, false);
            }
            String driveModeTypeKey = "enter_drivemode_type";
            if (intent.hasExtra(driveModeTypeKey)) {
                enterDriveModeType = SecureIntentUtil.getSecureIntentString(intent, driveModeTypeKey);
            }
            String driveModeAddressKey = "enter_drivemode_address";
            if (intent.hasExtra(driveModeAddressKey)) {
                deviceAddress = SecureIntentUtil.getSecureIntentString(intent, driveModeAddressKey);
            }
            MvLog.info(TAG, "onCreate: start training, trainingType=" + trainingType);
        }
        //开启第三方唤醒词
        String handoffWords = "你好YOYO";
        // The custom word is used only when the intent exists, type is 2 and a trigger_word extra
        // is present.
        if (!(intent == null || type != 2 || !intent.hasExtra("trigger_word"))) {
            handoffWords = SecureIntentUtil.getSecureIntentString(intent,
                    "trigger_word");
            if (choose == SUPPORT_THIRD_WORDS) {
                wakeUpStart = new String[]{getResources().getString(R.string.voice_print1,
                        handoffWords), getResources().getString(R.string.voice_print2, handoffWords),
                        getResources().getString(R.string.voice_print3, handoffWords),
                        getResources().getString(R.string.voice_print4, handoffWords)};
            } else {
                // Without the four-phrase layout, the custom word itself is repeated for three
                // steps.
                wakeUpStart = new String[]{handoffWords, handoffWords, handoffWords};
            }
            this.triggerWord = handoffWords;
        } else {
            // triggerWord stays unset here, so loadTrainingView later fills it with the fixed
            // trigger phrase; the prompts are formatted with the default phrase.
            wakeUpStart = new String[]{getResources().getString(R.string.voice_print1,
                    handoffWords), getResources().getString(R.string.voice_print2, handoffWords),
                    getResources().getString(R.string.voice_print3, handoffWords),
                    getResources().getString(R.string.voice_print4, handoffWords)};
        }
        MvLog.info(TAG, "type:" + type);
        // TTS is started and its UI callbacks registered only for the custom path, where step
        // prompts are spoken.
        if (type == 2) {
            //播放TTS接口
            PlatformAppMgr.SDK.initTts();
            PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
        }
        // Captured before setWindowAttributes so initLayoutView can restore it after every
        // setContentView.
        defaultStatusBarColor = getWindow().getStatusBarColor();
        setWindowAttributes();
        isTrainingActivity = true;
        // isTrainingActivity is already true, so initMainView goes straight to loadTrainingView.
        initMainView("", false);
        // The helper is created with the listener fields above, so engine and media callbacks land
        // in this activity.
        trainingHelper.create(type, triggerWord, this, mediaManagerListener);
        CommonOperationReport.reportGuidePageShowEvent(5);
    }

    @Override
    public void doNextAfterCreate() {
        MvLog.info(TAG, "doNextAfterCreate");
    }

    private void initMainView(String tips, boolean needAnim) {
        MvLog.info(TAG, "isTrainingActivity:" + isTrainingActivity);
        // When not yet in training mode, the fixed phrase replaces any custom triggerWord before
        // the view is loaded.
        if (isTrainingActivity) {
            loadTrainingView(tips, needAnim);
            return;
        }
        this.triggerWord = EngineUtils.getFixedTriggerPhrase();
        loadTrainingView(tips, needAnim);
    }

    private void loadTrainingView(String tips, boolean needAnim) {
        // Falls back to the fixed phrase only when no custom word was set.
        if (TextUtils.isEmpty(this.triggerWord)) {
            this.triggerWord = EngineUtils.getFixedTriggerPhrase();
        }
        loadMainView(tips, needAnim);
        // loadMainView already sets TRAINING, so this assignment repeats it.
        state = State.TRAINING;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.info(TAG, " resumeEngine");
        // Runs on every resume: it restarts the engine, replays the preview while still at step
        // -1, and creates the enroll engine for the current phrase.
        if (assistantAnimation != null) {
            assistantAnimation.transferToIdle();
            assistantAnimation.onResume(false);
        }
        trainingHelper.resumeEngine();
        playVoiceGuidePreview();
        // An empty phrase skips engine init, so trainerStatusReady would not fire and the mic
        // would stay disabled.
        if (!TextUtils.isEmpty(triggerWord)) {
            trainingHelper.initEnrollEngine(triggerWord);
        }
        MvLog.info(TAG, "mTriggerWord:" + AnonymizeUtils.getPhrase(triggerWord));
    }

    @Override
    public void onBackPressed() {
        // The result is set after super.onBackPressed.
        super.onBackPressed();
        cancel();
    }

    private void cancel() {
        setResult(0);
        finish();
    }

    @Override
    protected void onStop() {
        // Leaving the foreground ends the session: guide audio and engine are stopped, the
        // soundtrigger is reactivated if allowed, and the activity finishes.
        super.onStop();
        MvLog.info(TAG, "pauseEngine");
        if (assistantAnimation != null) {
            assistantAnimation.onPause();
        }
        trainingHelper.stopVoiceGuide();
        trainingHelper.pauseEngine();
        WakeupUtils.activateSoundTriggerIfStateAllowed();
        destroyEnrollEngine();
        isAlreadyDone = false;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any TTS prompt as soon as the screen loses focus.
        PlatformAppMgr.SDK.stopSpeak();
    }

    private boolean isCnLanguage() {
        // Decides the language type written in loadEnd.
        return "zh_CN".equals(this.triggerLanguage);
    }

    private void initView() {
        trainingLayout = (OneShotTrainingLayout) findViewById(R.id.va_training_layout);
        trainingHeader = (OneShotTrainingHeader) findViewById(R.id.tv_training_header);
        // The last word view, and so the commit transition, is the fourth word in the four-phrase
        // layout and the third otherwise.
        if (choose == SUPPORT_THIRD_WORDS) {
            lastTrainingTextView = (GradientTextView) findViewById(R.id.tv_training_word04);
        } else {
            lastTrainingTextView = (GradientTextView) findViewById(R.id.tv_training_word03);
        }
        backView = (TextView) findViewById(R.id.tv_back);
        wakeupLaterView = (TextView) findViewById(R.id.tv_wakeup_later);
        stepOkHintImageView = (HwImageView) findViewById(R.id.iv_training_step_ok);
        ActivityUtil.setNotchViewListener(findViewById(R.id.rl_control), true, this);
        // The transition end supplies the second count for commitLatch; before trainerStatusDone
        // creates the latch, a null latch is skipped.
        lastTrainingTextView.setTransitionListener(() -> {
            MvLog.info(TAG, "onTransitionEnd.");
            if (commitLatch != null) {
                commitLatch.countDown();
            }
        });
    }

    private void loadMainView(String tips, boolean needAnim) {
        MvLog.info(TAG, "loadMainView");
        // setContentView must run before the findViewById calls in initMicView and initView.
        // Because the layout is replaced on each call, listeners and the animation manager are
        // rebuilt too.
        initLayoutView();
        this.isTrainingActivity = true;
        this.state = State.TRAINING;
        initMicView();
        initView();
        setBackAndLaterView();

        if (VaUtils.isPhoneLandscape()) {
            this.trainingLayout.setPhoneLandscapeMargin();
        }

        // A new animation manager is bound to each new mic view; onConfigurationChanged relies on
        // this when it pauses the old manager and resumes the new one.
        this.assistantAnimation = new VoiceBallAnimationManager(this.micView);
        assistantAnimation.setUseXMLSize(true);
        // After the finish activity has opened, a reload shows the final step rather than the step
        // in progress.
        if (this.isFinishSetting) {
            if (this.choose == SUPPORT_THIRD_WORDS) {
                this.currentStep = 4;
            } else {
                this.currentStep = 3;
            }
        }

        this.trainingLayout.setFromFirstGuide(this.trainingType == 1);

        ViewGroup.LayoutParams layoutParams = this.stepOkHintImageView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            OneShotTrainingLayoutHelper.setStepOkViewMarginBottom(this.stepOkHintImageView,
                    this, (RelativeLayout.LayoutParams) layoutParams, this.trainingType == 1);
        }

        // Reads all four prompts, which onCreate guarantees when choose is SUPPORT_THIRD_WORDS.
        if (this.choose == SUPPORT_THIRD_WORDS) {
            this.trainingLayout.setWakeupWord1(this.wakeUpStart[0], this.wakeUpStart[1],
                    this.wakeUpStart[2], this.wakeUpStart[3]);
        } else {
            this.trainingLayout.setWakeupWord(EngineUtils.getDefaultShowPhase
                    (this.triggerWord, this));
        }
        this.trainingLayout.setCurrentTrainingStep(this.currentStep, tips, needAnim);
        updateStep(this.currentStep);
    }

    private void setBackAndLaterView() {
        backView.setOnClickListener(myBtnListener);
        // The back button is shown only when the caller passed allow_back.
        if (isAllowBack) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
        }
        if (trainingType == 1) {
            //从首次引导进入时显示稍后唤醒按钮
            wakeupLaterView.setVisibility(View.VISIBLE);
            wakeupLaterView.setOnClickListener(myBtnListener);
        } else {
            //非首次引导进入时隐藏稍后唤醒按钮
            wakeupLaterView.setVisibility(View.GONE);
        }
        // The control bar is hidden when neither the back nor the later button is shown.
        if (backView.getVisibility() == View.VISIBLE || wakeupLaterView.getVisibility() == View.VISIBLE) {
            findViewById(R.id.rl_control).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_control).setVisibility(View.GONE);
        }
    }

    private void initLayoutView() {
        MvLog.info(TAG, "initLayoutView");
        // The landscape layout is chosen at each load, so a rotation picks the matching file.
        VaUtils.setStatusBarBackgroundColor(this);
        if (VaUtils.isPhoneLandscape()) {
            setContentView(R.layout.va_oneshot_trainning_activity_land);
        } else {
            setContentView(R.layout.va_oneshot_trainning_activity);
        }
        // Restores the color captured in onCreate after setting the layout.
        getWindow().setStatusBarColor(defaultStatusBarColor);
    }

    private void initMicView() {
        MvLog.info(TAG, "initMicView");
        View viewById = findViewById(R.id.iv_float_ball_warp);
        micView = viewById;
        // The mic starts disabled until the engine reports init; trainerStatusReady enables it.
        if (!isEngineInit) {
            viewById.setEnabled(false);
        }
        micView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTrainingMicAction();
                // A manual tap restarts the consecutive-failure count.
                trainingFailCount = 0;
            }
        });
    }

    private void applyTrainingMicAction() {
        // Ignored after done, so a tap or a late playback completion cannot start recording during
        // the commit.
        if (isAlreadyDone) {
            return;
        }
        if (isMicClickable) {
            // Recording is not restarted while already listening, and a busy audio source or
            // active call shows a toast instead.
            if (assistantAnimation.isListening()) {
                MvLog.info(TAG, "MIC isListening");
            } else if (isAudioConflict()) {
                ToastUtil.showToast(R.string.oneshot_training_toast_recording_conflict, 0);
            } else {
                // Guide audio and TTS are stopped before enrollment starts, so the prompt is not
                // recorded.
                trainingHelper.stopVoiceGuide();
                PlatformAppMgr.SDK.stopSpeak();
                VaMessageBus.askMessage(VaUnitName.PLATFORM_UI, new VaMessage(
                        VaEvent.TALKBACK_PLAYSOUND, true));
                trainingHelper.startEnroll();
                // Clears the previous failure for the new attempt.
                trainingResultType = -1;
                stepOkHintImageView.setVisibility(View.GONE);
                assistantAnimation.showVoiceBallView();
                assistantAnimation.transferToListening();
                int step = currentStep;
                // A tap before the preview completes advances from -1 to step 0.
                if (step == -1) {
                    int nextStep = step + 1;
                    currentStep = nextStep;
                    trainingLayout.setCurrentTrainingStep(nextStep);
                }
            }
        }
    }

    /**
     * Example: with choose 12, step 3 returns early and only 4 passes; with other choose values, 3
     * or 4 passes.
     */
    private void updateStep(int step) {
        // only the final step finishes the guide page
        if (choose == SUPPORT_THIRD_WORDS) {
            if (step != 4) {
                return;
            }
        } else if (step != 3 && step != 4) {
            return;
        }
        VoiceBallAnimationManager assistantAnimation = this.assistantAnimation;
        if (assistantAnimation != null) {
            assistantAnimation.transferToIdle();
        }
        // Reaching the final step clears any pending failure and reports the guide page action and
        // next page show.
        trainingResultType = -1;
        CommonOperationReport.reportGuidePageActionEvent(5, 1);
        CommonOperationReport.reportGuidePageShowEvent(6);
        MvLog.info(TAG, "updateStep,step == 3 ");
    }

    private boolean isAudioConflict() {
        // Any one of the three audio sources being active, or a call state of 2 (off hook), counts
        // as a conflict.
        boolean isSource1Active = AudioManagerEx.isSourceActive(1);
        boolean isSource4Active = AudioManagerEx.isSourceActive(4);
        boolean isSource6Active = AudioManagerEx.isSourceActive(6);
        boolean isCallStateOffHook = VaUtils.getCallState(
                IAssistantConfig.getInstance().getAppContext()) == 2;
        MvLog.info(TAG, "isAudioConflict:" + isSource1Active + ":" + isSource4Active
                + ":" + isSource6Active + ":" + isCallStateOffHook);
        return isSource1Active || isSource4Active || isSource6Active || isCallStateOffHook;
    }

    private void applyTrainingResult() {
        MvLog.info(TAG, "applyTrainingResult");
        Intent intent = new Intent();
        intent.putExtra("trigger_word", triggerWord);
        intent.putExtra("trigger_language", triggerLanguage);
        // -1 is Activity.RESULT_OK. The code extra tells the caller whether the custom path, 1, or
        // the enhanced path, 0, was enrolled.
        if (type == 2) {
            intent.putExtra(KEY_RESULT_OK_CODE, 1);
        } else {
            intent.putExtra(KEY_RESULT_OK_CODE, 0);
        }
        setResult(-1, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy and release ai");
        ScreenUtil.keepScreenOff();
        // The total failure count, not the consecutive count, is passed as the reported training
        // count.
        reportWakeupPhraseRecord(isTrainingDone, trainingTotalFailCount, enrollErrorCodeList);
        enrollErrorCodeList.clear();
        trainingHelper.destroy(this);
    }

    /**
     * 记录所有唤醒词训练次数，以及成功与失败
     *
     * @param isTrainingDone 唤醒词训练是否成功
     * @param trainingFailCount 唤醒词本轮训练失败次数
     * @param list 训练时返回错误信息list
     */
    public void reportWakeupPhraseRecord(boolean isTrainingDone, int trainingFailCount,
                                         List<Integer> list) {
        // A LinkedHashMap keeps the three report keys in insertion order.
        LinkedHashMap<String, Object> mMap =
                new LinkedHashMap<> (DEF_HASH_MAP_SIZE);
        mMap.put("trainingResult", isTrainingDone ? "success" : "fail");
        mMap.put("trainingCount", String.valueOf(trainingFailCount));
        // The list is reported through its toString form, for example "[4, 5, 0]".
        mMap.put("resultCode", String.valueOf(list));
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
                991697030,
                "WakeUp",
                "",
                mMap);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MvLog.info(TAG, "onConfigurationChanged");
        // Rebuilds the layout only during training, keeping the header text and whether the ball
        // was listening.
        if (this.state == State.TRAINING) {
            EditText editText = this.triggerWordEdit;
            if (editText != null && editText.getText() != null) {
                this.triggerWord = this.triggerWordEdit.getText().toString();
            }
            // Read before initMainView replaces the animation manager, so listening state can be
            // restored on the new one.
            boolean isListening = this.assistantAnimation != null ? this.assistantAnimation.isListening() : false;
            VoiceBallAnimationManager animationBeforeReload = this.assistantAnimation;
            if (animationBeforeReload != null) {
                animationBeforeReload.onPause();
            }
            OneShotTrainingHeader trainingHeader = this.trainingHeader;
            // Passes the current header text and true for needAnim when the layout is rebuilt.
            initMainView(trainingHeader == null ? "" : trainingHeader.getText(), true);
            VoiceBallAnimationManager animationAfterReload = this.assistantAnimation;
            if (animationAfterReload != null) {
                animationAfterReload.onResume(false);
                if (isListening) {
                    this.assistantAnimation.transferToListening();
                }
            }
        }
    }

    private void processVolumeChanged(Message message) {
        // Only Integer payloads drive the volume animation; other payloads or a missing manager
        // are ignored.
        Object obj = message.obj;
        VoiceBallAnimationManager assistantAnimation = this.assistantAnimation;
        if (assistantAnimation != null && (obj instanceof Integer)) {
            assistantAnimation.processVolumeChanged(((Integer) obj).intValue());
        }
    }

    private void checkTrainingResult(int result) {
        // Acts only when training came from the first guide. Result 1 marks the guide unfinished;
        // 2 and 3 start AI caption when startModel is 17, or the floating UI otherwise.
        if (this.trainingType == 1) {
            if (result == 1) {
                PrivacyUtil.setGuideFinished(false);
            } else if (result == 2 || result == 3) {
                if (this.startModel == 17) {
                    ModeUtils.startAiCaptionByPrivacy();
                } else {
                    ModeUtils.startFloatUiByPrivacy(0);
                }
            }
        } else {
            MvLog.info(TAG, "checkTrainingResult mTrainingType = " + this.trainingType);
        }
    }

    private void startOneShotFinishActivity() {
        Intent intent;
        // Set before the intent is built so the extra carries true, and so later media completions
        // and layout reloads treat training as finished.
        this.isFinishSetting = true;
        // NewBootFinishActivity is used only when free wakeup V2 is supported and select is
        // SUPPORT_THIRD_WORDS; every other case uses BootFinishActivity.
        if (!VaUtils.isSupportFreeWakeupV2() || this.select != SUPPORT_THIRD_WORDS) {
            intent = new Intent(this, BootFinishActivity.class);
        } else {
            intent = new Intent(this, NewBootFinishActivity.class);
            intent.putExtra("choose", SUPPORT_THIRD_WORDS);
        }
        intent.putExtra("finish_setting", this.isFinishSetting);
        intent.putExtra("trigger_word", EngineUtils.getDefaultShowPhase
                (this.triggerWord, this));
        intent.putExtra("training_type", this.trainingType);
        intent.putExtra("request_type", this.type);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this,
                R.anim.va_preference_start, R.anim.va_preference_enter).toBundle());
    }

    private void setPrivacyGuideFinished() {
        MvLog.info(TAG, "setGuideFinished");
        // Both guide activities are removed from the activity manager before the guide is marked
        // finished.
        IaActivityManager.getInstance().removeActivity(
                "com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity");
        IaActivityManager.getInstance().removeActivity(
                "com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity");
        PrivacyUtil.setGuideFinished(true);
    }

    @Override
    protected int getTitleId() {
        // The title follows select, the intent's choice, not the device-derived choose.
        return this.select == SUPPORT_THIRD_WORDS
                ? R.string.voiceprint_enhancement1 :
                R.string.oneshot_settings_wakeup_word_title;
    }

    @Override
    protected boolean isNeedToolbarPadding() {
        return false;
    }
}
