/*
 * Shows the screen that closes wake-word enrollment, filling its tips from intent extras. It then
 * either plays a guide clip or, when request_type is 2, stores the custom wake word and speaks a
 * confirmation once TTS is ready. onCreate checks privacy and permissions first, then builds the
 * layout, which also reads the trigger word and finish_setting flag that the later branch depends
 * on. A finish-button tap, or the guide player's onStop, leads to bootFinish, which marks the
 * privacy guide done and starts the next feature based on the start mode. Going to the background
 * stops playback and closes the screen, and onDestroy releases the SDK unless the assistant was
 * started.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.service.tts.TtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public class BootFinishActivity extends VoiceSettingBaseActivity {
    private static final String TAG = "BootFinishActivity";
    /**
     * Hour values passed as format arguments into the alarm-clock and schedule example strings in
     * initView.
     */
    private static final int ALARM_CLOCK = 10;
    private static final int START_SCHEDULE_CLOCK = 9;
    private static final int END_SCHEDULE_CLOCK = 11;
    /**
     * The spoken sentence is built in onTtsInit as FINISH_LOGIN + trigger word + FINISH_LOGIN1.
     */
    private static final String FINISH_LOGIN = "录入完成，说出，";
    private static final String FINISH_LOGIN1 = "，随时随地为您服务";
    private static final String SUPPORT_TYPE = "support_type";
    private static final int NOT_SUPPORT_POWER_KRY = 1;
    private TextView tips;
    private TextView titleHeader;
    private HwButton finishButton;
    private TextView alarmClockText;
    private TextView scheduleText;
    private String triggerWord;
    private GuideMediaManager guideMediaManager;

    private int trainingType;
    private boolean isFinishSetting;

    private int supportType = 0;

    private int requestType = 1;

    /**
     * Cleared by the guide player's onStart and set again by onComplete or onError. It starts true
     * so a click still finishes when no clip has played.
     */
    private boolean isMediaPlayerFinish = true;

    /**
     * Set once the floating assistant UI is started, so that onDestroy leaves the SDK alive for
     * it.
     */
    private boolean isRunAssistant = false;

    /**
     * True only between onResume and onStop; bootFinish returns without doing anything while it is
     * false.
     */
    private boolean isInFrontGround;

    /**
     * Captured before the translucent-status flag is added, and reapplied after every
     * setContentView.
     */
    private int defaultStatusBarColor;

    /**
     * Read from the intent with a default of 0; the value 17 routes completion to the caption
     * feature in bootFinished.
     */
    private int startModel;

    private static final int SECOND = 2;
    private static final int THIRD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        startModel = SecureIntentUtil.getSecureIntentInt(intent, "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        // Leaves before any extra is read or any layout is built when privacy or permissions are
        // not passed.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, startModel, null)) {
            MvLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        if (intent != null) {
            if (intent.hasExtra("training_type")) {
                MvLog.debug(TAG, "onCreate mTrainingType=" + trainingType);
                trainingType = intent.getIntExtra("training_type", 0);
            }
            if (intent.hasExtra(SUPPORT_TYPE)) {
                supportType = intent.getIntExtra(SUPPORT_TYPE, 0);
            }
            // Defaults to 1, the guide-clip path; only the value 2 selects the TTS path below.
            requestType = intent.getIntExtra("request_type", 1);
            MvLog.debug(TAG, "onCreate: start training, mTrainingType=" + trainingType);
        }
        Window window = getWindow();
        defaultStatusBarColor = window.getStatusBarColor();
        // In split mode the status bar is left as it is rather than made translucent.
        if (!VaUtils.isSplitMode(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Must run before the branch below, because initView calls setTips, which fills
        // triggerWord and isFinishSetting. The stored wake word, the TTS sentence and the choice
        // of clip all read those fields.
        initMainView();
        MvLog.debug(TAG, "requestType = " + requestType);
        if (requestType == 2) {
            PlatformAppMgr.Storage.APP_SHARE.set("custom_wakeup_words", triggerWord);
            PlatformAppMgr.Storage.APP_SHARE.set("is_custom_show", true);
            PlatformAppMgr.SDK.initTts();
            // Once initTts is done, the processor's onTtsInit callback speaks the confirmation.
            PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
        } else {
            startVoiceGuidance();
            PlatformAppMgr.Storage.APP_SHARE.set("is_custom_show", false);
        }
    }

    @Override
    public void doNextAfterCreate() {
        MvLog.debug(TAG, "doNextAfterCreate");
    }

    @Override
    protected int getTitleId() {
        return R.string.oneshot_settings_wakeup_word_title;
    }

    private void initMainView() {
        MvLog.debug(TAG, "initMainView");
        initLayoutView();
        initView();
    }

    private void initLayoutView() {
        MvLog.debug(TAG, "initLayoutView");
        // Foldables that are fully open and not flip models get the tablet layout, like tablets.
        boolean patchSupportTablet = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        if (!IaUtils.isTablet() && !patchSupportTablet) {
            setContentView(R.layout.boot_finish_activity);
        } else {
            setContentView(R.layout.boot_finish_activity_tablet);
        }
        // Restores the color captured in onCreate after each re-inflation, including the one made
        // in onConfigurationChanged.
        getWindow().setStatusBarColor(defaultStatusBarColor);
        ActivityUtil.setNotchViewListener(findViewById(R.id.boot_finish), this);
    }

    private void initView() {
        tips = findViewById(R.id.tv_boot_finish_tips);
        titleHeader = findViewById(R.id.enroll_finished);
        finishButton = findViewById(R.id.bt_finish_va);
        alarmClockText = findViewById(R.id.tv_boot_finish_alarm_clock);
        scheduleText = findViewById(R.id.tv_boot_finish_schedule);
        // ALARM_CLOCK and the two schedule hours fill the placeholders of these string resources.
        alarmClockText.setText(getString(R.string.boot_finish_alarm_clock_text, ALARM_CLOCK));
        scheduleText.setText(getString(R.string.boot_finish_schedule_text, START_SCHEDULE_CLOCK,
            END_SCHEDULE_CLOCK));

        setTips();

        setPhoneLayoutParams();
        finishButton.setOnClickListener(myBtnListener);
        // The content is pushed below the status bar only when its params are RelativeLayout
        // params and the bar is showing. The layout was just inflated, so the height is added to
        // fresh params and does not pile up across configuration changes.
        if (findViewById(R.id.sv_boot_finish).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) findViewById(R.id.sv_boot_finish).getLayoutParams();
            if (ScreenSizeUtil.isStatusBarShow(this)) {
                layoutParams.topMargin += ScreenSizeUtil.getStatusBarHeight(this);
                findViewById(R.id.sv_boot_finish).setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFrontGround = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayoutView();
        initView();
    }

    /**
     * Sizes the content area and the button from the column grid. Landscape phones get one extra
     * column of inset, and all other cases use the plain grid margin.
     */
    private void setPhoneLayoutParams() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(this, 0);
        int marginSum = hwColumnSystem.getMargin();
        int gutterSum = hwColumnSystem.getGutter();
        float widthSum = hwColumnSystem.getSingleColumnWidth();
        boolean highFolder = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        if (IaUtils.isLandscape() && !highFolder && !IaUtils.isTablet()) {
            // Example: margin 24, gutter 12 and column 60.7 give a left and right inset of
            // (int)96.7 = 96.
            int left = (int) (marginSum + gutterSum + widthSum);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_30dp);
            // Type 1 keeps the larger top margin; any other type uses the smaller one.
            if (trainingType == 1) {
                setMargins(findViewById(R.id.sv_boot_finish), left, topMargin, left, 0);
            } else {
                topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_8dp);
                setMargins(findViewById(R.id.sv_boot_finish), left, topMargin, left, 0);
            }
            // The cast binds to widthSum alone, so 60.7 is cut to 60 before multiplying: 60*3 +
            // 12*2 = 204 pixels, three columns and two gutters.
            finishButton.setWidth((int) widthSum * THIRD + gutterSum * SECOND);
        } else {
            setMargins(findViewById(R.id.sv_boot_finish), marginSum, 0, marginSum, 0);
            int suggestWidth = ScreenSizeUtil.getSuggestWidth(1, this);
            MvLog.debug(TAG, "loadMainView, suggestWidth = " + suggestWidth);
            // The suggested width is applied only when the button sits in a LinearLayout;
            // otherwise it keeps its layout width.
            if (finishButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finishButton.getLayoutParams();
                params.width = suggestWidth;
                finishButton.setLayoutParams(params);
            }
        }
    }

    private void setTips() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra counts as true, which selects the variant that shows the trigger word
        // and the 07_2 clip.
        isFinishSetting = intent.getBooleanExtra("finish_setting", true);
        triggerWord = intent.getStringExtra("trigger_word");
        setTipText(triggerWord);
    }

    private void setTipText(String triggerWord) {
        if (isFinishSetting) {
            // A null or empty trigger word leaves the tip text from the layout unchanged.
            if (!TextUtils.isEmpty(triggerWord)) {
                MvLog.debug(TAG, "setTips:triggerWord = " + AnonymizeUtils.getPhrase(triggerWord));
                tips.setText(getString(R.string.oneshot_finish_tip, triggerWord));
            }
        } else {
            // The not-finished case swaps both the title and the tip for fixed resources and
            // ignores the trigger word.
            titleHeader.setText(R.string.wakeup_finished_text);
            setTipsText();
        }
    }

    private void setTipsText() {
        tips.setText(R.string.oneshot_recording_finish_honor);
    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params carry no margins are silently left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared before endVoiceGuidance so that its direct call to the listener's onStop, which
        // calls bootFinish, returns early. Moving to the background therefore never runs the
        // completion flow.
        isInFrontGround = false;
        endVoiceGuidance();
        PlatformAppMgr.SDK.cancelSpeak();
        // The screen closes whenever it is hidden, so it is never resumed from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled again here because onStop may not have run, for example when the privacy check
        // finished the activity early.
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(ttsUiMsgProcess);
        // If the floating assistant was started, it still needs the SDK, so release is skipped.
        if (!isRunAssistant) {
            MvLog.info(TAG, "not run assistant release sdk ability");
            PlatformAppMgr.SDK.release();
        }
    }

    private void startVoiceGuidance() {
        MvLog.debug(TAG, "startVoiceGuidance：isFinishSetting = " + isFinishSetting);
        // Playback goes on the TTS stream; the listener keeps isMediaPlayerFinish in step with the
        // player.
        guideMediaManager = GuideMediaManager.create(true, SoundConstant.STREAM_TTS);
        guideMediaManager.setMediaManagerListener(mediaManagerListener);
        if (isFinishSetting) {
            guideMediaManager.start("07_2.mp3");
        } else {
            guideMediaManager.start("07_3.mp3");
        }
    }

    private void endVoiceGuidance() {
        // When the player is idle, the listener's onStop is called directly so a button press
        // still reaches bootFinish. The manager is then released and nulled, so a second call does
        // nothing.
        if (guideMediaManager != null) {
            if (guideMediaManager.isPlaying()) {
                guideMediaManager.stop();
            } else {
                MvLog.info(TAG, "endVoiceGuidance, player not playing");
                mediaManagerListener.onStop();
            }
            guideMediaManager.release();
            guideMediaManager = null;
        }
    }

    private final MediaManagerListener mediaManagerListener = new MediaManagerListener() {
        @Override
        public void onComplete() {
            MvLog.info(TAG, "GuideMediaManager onComplete");
            isMediaPlayerFinish = true;
        }

        @Override
        public void onStart() {
            MvLog.info(TAG, "GuideMediaManager onStart");
            isMediaPlayerFinish = false;
        }

        @Override
        public void onStop() {
            MvLog.info(TAG, "GuideMediaManager onStop");
            bootFinish();
        }

        @Override
        public void onError(int what, int extra) {
            MvLog.info(TAG, "GuideMediaManager onError");
            isMediaPlayerFinish = true;
        }
    };

    private void bootFinish() {
        if (!isInFrontGround) {
            MvLog.info(TAG, "not in front ground");
            return;
        }
        MvLog.debug(TAG, "bootFinish");
        // finish only schedules the close, so the follow-up steps below still run in this call.
        finish();
        bootFinished();
        // The caller receives RESULT_CANCELED on every completion path.
        setResult(RESULT_CANCELED);
        CommonOperationReport.reportGuidePageActionEvent(6, 1);
    }

    private void bootFinished() {
        setPrivacyGuideFinished();
        // Start mode 17 hands off to the caption feature, and no other branch is taken.
        if (startModel == 17) {
            ModeUtils.startAiCaptionByPrivacy();
        } else {
            // When is_need_recording is set, it is reset to false and the screen simply closes
            // without starting the assistant.
            boolean isNeedTts = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean("is_need_recording", false);
            if (isNeedTts) {
                PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("is_need_recording", false);
                finish();
            } else {
                // The floating assistant now owns the SDK, which is why isRunAssistant is set.
                ModeUtils.startFloatUiByPrivacy(0);
                isRunAssistant = true;
            }
        }
    }

    private void setPrivacyGuideFinished() {
        MvLog.info(TAG, "setGuideFinished");
        // Removes the earlier guide screens from the activity manager so they do not remain once
        // the guide is marked finished.
        IaActivityManager.getInstance()
            .removeActivity("com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity");
        IaActivityManager.getInstance()
            .removeActivity("com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity");
        PrivacyUtil.setGuideFinished(true);
    }

    private final View.OnClickListener myBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_finish_va) {
                MvLog.debug(TAG, "trainingType = " + trainingType);
                // Stops any clip first. If the player was idle, this already reaches bootFinish
                // through the listener's onStop.
                endVoiceGuidance();
                // bootFinish runs from here only when playback had completed, failed or never
                // started.
                if (isMediaPlayerFinish) {
                    bootFinish();
                }
            } else {
                MvLog.warn(TAG, "click error");
            }
        }
    };

    /**
     * Built with the activity but registered only on the request_type 2 path, while onDestroy
     * unregisters it in every case.
     */
    private TtsUiMsgProcess ttsUiMsgProcess = new TtsUiMsgProcess(new TtsUiMsgProcess.CallControlTtsListener() {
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
            Intent intent = new Intent();
            intent.putExtra("support_back_speak", true);
            intent.putExtra("custom_speak", 0);
            // triggerWord was filled by setTips before initTts was requested; the extras mark the
            // speech as custom and allow back speaking.
            PlatformAppMgr.SDK.textToSpeak(FINISH_LOGIN + triggerWord + FINISH_LOGIN1, intent);
        }

        @Override
        public void onTtsStart() {
            MvLog.error(TAG, "onTtsStart");
        }

        @Override
        public void onTtsComplete() {
            MvLog.error(TAG, "onTtsComplete");
        }

        @Override
        public void onTtsError() {
            MvLog.error(TAG, "onTtsError");
        }
    });
}
