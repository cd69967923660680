/*
 * Shows the screen that closes wake-word training, then either plays a bundled guide audio clip
 * or, when request_type is 2, starts text-to-speech and speaks a sentence built around the trigger
 * word once the engine reports it is ready. onCreate first runs the privacy and permission check
 * and finishes at once if it fails. Otherwise it reads the intent extras, adjusts window flags and
 * builds the views, and it rebuilds them on every configuration change. The finish button marks
 * the guide done and may launch caption mode or the floating assistant. onStop and onDestroy stop
 * audio and speech, and onDestroy releases the SDK unless the assistant was launched.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public class NewBootFinishActivity extends VoiceSettingBaseActivity {
    private static final int ALARM_CLOCK = 10;
    private static final int END_SCHEDULE_CLOCK = 11;
    private static final String FINISH_LOGIN = "录入完成，说出，";
    private static final String FINISH_LOGIN1 = "，随时随地为您服务";
    private static final int NOT_SUPPORT_POWER_KRY = 1;
    private static final int SECOND = 2;
    private static final int START_SCHEDULE_CLOCK = 9;
    private static final String SUPPORT_TYPE = "support_type";
    private static final String TAG = "BootFinishActivity";
    private static final int THIRD = 3;
    private int defaultStatusBarColor;
    private HwButton finishButton;
    private GuideMediaManager guideMediaManager;
    private boolean isFinishSetting;
    private int startModel;
    private TextView tips;
    private TextView titleHeader;
    private int trainingType;
    private String triggerWord;
    private int supportType = 0;
    private int requestType = 1;
    private boolean isRunAssistant = false;
    /**
     * Registered with the dispatcher only on the request_type 2 path, but unregistered in
     * onDestroy on every path. Every callback only logs except onTtsInit, so speech cannot start
     * before the engine is initialised.
     */
    private TtsUiMsgProcess ttsUiMsgProcess =
            new TtsUiMsgProcess(
                    new TtsUiMsgProcess.CallControlTtsListener() {
                        public void onSdkInitSuccess() {
                            MvLog.error(NewBootFinishActivity.TAG, "onSdkInitSuccess");
                        }

                        public void onSdkError() {
                            MvLog.error(NewBootFinishActivity.TAG, "onSdkError");
                        }

                        public void onTtsInit() {
                            MvLog.error(NewBootFinishActivity.TAG, "onTtsInit");
                            // The speak options travel as intent extras. The spoken text is a
                            // fixed prefix, the trigger word and a fixed suffix; if trigger_word
                            // was absent, string concatenation inserts the text "null".
                            Intent intent = new Intent();
                            intent.putExtra("support_back_speak", true);
                            intent.putExtra("custom_speak", 0);
                            PlatformAppMgr.SDK.textToSpeak(
                                    "录入完成，说出，"
                                            + NewBootFinishActivity.this.triggerWord
                                            + "，随时随地为您服务",
                                    intent);
                        }

                        public void onTtsStart() {
                            MvLog.error(NewBootFinishActivity.TAG, "onTtsStart");
                        }

                        public void onTtsComplete() {
                            MvLog.error(NewBootFinishActivity.TAG, "onTtsComplete");
                        }

                        public void onTtsError() {
                            MvLog.error(NewBootFinishActivity.TAG, "onTtsError");
                        }
                    });
    private final View.OnClickListener myBtnListener =
            new View.OnClickListener() {
                // Only the finish button does anything here; a click from any other view id only
                // logs a warning.
                public void onClick(View v) {
                    if (v.getId() == R.id.bt_finish_va) {
                        MvLog.debug(
                                NewBootFinishActivity.TAG,
                                "trainingType = " + NewBootFinishActivity.this.trainingType);
                        // finish() only requests teardown, so bootFinished still runs afterwards
                        // in this same handler.
                        NewBootFinishActivity.this.finish();
                        NewBootFinishActivity.this.bootFinished();
                        NewBootFinishActivity.this.setResult(0);
                        CommonOperationReport.reportGuidePageActionEvent(6, 1);
                    } else {
                        MvLog.warn(NewBootFinishActivity.TAG, "click error");
                    }
                }
            };

    /**
     * Picks one of three exits. A startModel of 17 starts caption mode. Otherwise, if the secure
     * setting is_need_recording is true, it is reset to false and nothing is launched. In every
     * other case the floating UI starts and isRunAssistant is set, which keeps onDestroy from
     * releasing the SDK.
     */
    private void bootFinished() {
        setPrivacyGuideFinished();
        if (this.startModel == 17) {
            ModeUtils.startAiCaptionByPrivacy();
        } else if (PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean("is_need_recording", false)) {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("is_need_recording", false);
            finish();
        } else {
            ModeUtils.startFloatUiByPrivacy(0);
            this.isRunAssistant = true;
        }
    }

    /**
     * Drops the two guide activities, named by class, from the activity manager before the privacy
     * guide is flagged as finished.
     */
    private void setPrivacyGuideFinished() {
        MvLog.info(TAG, "setGuideFinished");
        IaActivityManager.getInstance().removeActivity("com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity");
        IaActivityManager.getInstance().removeActivity("com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity");
        PrivacyUtil.setGuideFinished(true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.startModel =
                SecureIntentUtil.getSecureIntentInt(intent, "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        // If the check fails, no views are built, no audio starts and the activity finishes.
        if (ZiriUtil.isPassPrivacyAndPermissions(this, this.startModel, null)) {
            if (intent != null) {
                if (intent.hasExtra(OneShotTrainingConstant.KEY_TRAINING_TYPE)) {
                    MvLog.debug(TAG, "onCreate mTrainingType=" + this.trainingType);
                    this.trainingType = intent.getIntExtra(OneShotTrainingConstant.KEY_TRAINING_TYPE, 0);
                }
                if (intent.hasExtra(SUPPORT_TYPE)) {
                    this.supportType = intent.getIntExtra(SUPPORT_TYPE, 0);
                }
                // Defaults to 1 when the extra is missing; only the value 2 selects the
                // text-to-speech path.
                this.requestType = intent.getIntExtra("request_type", 1);
                MvLog.debug(TAG, "onCreate: start training, mTrainingType=" + this.trainingType);
            }
            Window window = getWindow();
            // Saved before any flags change, so that initLayoutView can restore the original
            // colour on every rebuild.
            this.defaultStatusBarColor = window.getStatusBarColor();
            if (!VaUtils.isSplitMode(this)) {
                // These flags are added only outside split mode. FLAG_TRANSLUCENT_NAVIGATION is
                // cleared in both cases.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            initMainView();
            // setTips ran inside initMainView just above, so isFinishSetting is already read when
            // startVoiceGuidance picks its clip. On the other branch nothing is spoken until
            // onTtsInit fires.
            if (this.requestType != 2) {
                startVoiceGuidance();
            } else {
                PlatformAppMgr.SDK.initTts();
                PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(this.ttsUiMsgProcess);
            }
            return;
        }
        MvLog.warn(TAG, "isPassPrivacyAndPermissions finish");
        finish();
    }

    /**
     * Only logs.
     */
    public void doNextAfterCreate() {
        MvLog.debug(TAG, "doNextAfterCreate");
    }

    private void initMainView() {
        MvLog.debug(TAG, "initMainView");
        initLayoutView();
        initView();
    }

    /**
     * setContentView replaces the whole view tree, so initView must run after every call to find
     * the new views and attach the listener again.
     */
    private void initLayoutView() {
        MvLog.debug(TAG, "initLayoutView");
        setContentView(R.layout.new_boot_finish_activity);
        getWindow().setStatusBarColor(this.defaultStatusBarColor);
        ActivityUtil.setNotchViewListener(findViewById(R.id.boot_finish), this);
    }

    private void initView() {
        this.tips = (TextView) findViewById(R.id.tv_boot_finish_tips);
        this.titleHeader = (TextView) findViewById(R.id.enroll_finished);
        this.finishButton = (HwButton) findViewById(R.id.bt_finish_va);
        setTips();
        setPhoneLayoutParams();
        this.finishButton.setOnClickListener(this.myBtnListener);
        // setPhoneLayoutParams has just set the top margin. The status bar height is added on top
        // of it, but only when the scroll view sits in a RelativeLayout and the status bar is
        // showing.
        if (findViewById(R.id.sv_boot_finish).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) findViewById(R.id.sv_boot_finish).getLayoutParams();
            if (ScreenSizeUtil.isStatusBarShow(this)) {
                lp.topMargin += ScreenSizeUtil.getStatusBarHeight(this);
                findViewById(R.id.sv_boot_finish).setLayoutParams(lp);
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Sizes the content and the button with the column grid. The landscape branch applies only to
     * devices that are landscape, are not a fully unfolded foldable, and are not a tablet. It uses
     * side margins of margin + gutter + one column; for example, 24 + 12 + 60.5 becomes (int) 96.5
     * = 96 px. The top margin is 30dp for trainingType 1 and 8dp otherwise. All other devices get
     * the plain grid margin and a suggested button width.
     */
    private void setPhoneLayoutParams() {
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int margin = columnSystem.getMargin();
        int gutter = columnSystem.getGutter();
        float singleColumnWidth = columnSystem.getSingleColumnWidth();
        boolean isFoldableNotFlipAndFull = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        int i;
        if (IaUtils.isLandscape() && !isFoldableNotFlipAndFull && !IaUtils.isTablet()) {
            int margin4Line = (int) (margin + gutter + singleColumnWidth);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_30dp);
            if (this.trainingType == 1) {
                setMargins(findViewById(R.id.sv_boot_finish), margin4Line, topMargin, margin4Line, 0);
            } else {
                i = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_8dp);
                setMargins(findViewById(R.id.sv_boot_finish), margin4Line, i, margin4Line, 0);
            }
            // Three columns plus the two gutters between them. The column width is truncated
            // before multiplying; for example, 60.5 gives 3 * 60 + 2 * 12 = 204 px.
            this.finishButton.setWidth((((int) singleColumnWidth) * 3) + (gutter * 2));
            return;
        }
        i = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size);
        setMargins(findViewById(R.id.sv_boot_finish), margin, i, margin, 0);
        int suggestWidth = ScreenSizeUtil.getSuggestWidth(1, this);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("loadMainView, suggestWidth = ");
        stringBuilder.append(suggestWidth);
        MvLog.debug(TAG, stringBuilder.toString());
        // The suggested width is applied only when the button sits in a LinearLayout; otherwise
        // the button keeps its layout width.
        if (this.finishButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParamsButton = (LinearLayout.LayoutParams) this.finishButton.getLayoutParams();
            layoutParamsButton.width = suggestWidth;
            this.finishButton.setLayoutParams(layoutParamsButton);
        }
    }

    /**
     * Rebuilds the whole layout so that margins and button width match the new orientation. The
     * guide clip and any speech are not restarted.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayoutView();
        initView();
    }

    /**
     * Both values come from the launching intent. finish_setting defaults to true, and triggerWord
     * stays null when trigger_word is absent.
     */
    private void setTips() {
        Intent intent = getIntent();
        if (intent != null) {
            this.isFinishSetting = intent.getBooleanExtra("finish_setting", true);
            this.triggerWord = intent.getStringExtra("trigger_word");
            setTipText();
        }
    }

    /**
     * Both texts are fixed resources; the trigger word does not appear on screen.
     */
    private void setTipText() {
        this.titleHeader.setText(R.string.voice_print_finished_text);
        setTipsText();
    }

    private void setTipsText() {
        this.tips.setText(R.string.tip_finish_boot);
    }

    /**
     * Does nothing when the view's params carry no margins; requestLayout makes the new margins
     * take effect.
     */
    private void setMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**
     * Leaving the screen stops the clip, cancels speech and finishes, so this screen is never
     * resumed later.
     */
    protected void onStop() {
        super.onStop();
        endVoiceGuidance();
        PlatformAppMgr.SDK.cancelSpeak();
        finish();
    }

    /**
     * Speech is cancelled again because onStop may not have run before destruction. The SDK is
     * released only when bootFinished did not start the floating UI.
     */
    protected void onDestroy() {
        super.onDestroy();
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(this.ttsUiMsgProcess);
        if (!this.isRunAssistant) {
            MvLog.info(TAG, "not run assistant release sdk ability");
            PlatformAppMgr.SDK.release();
        }
    }

    /**
     * Plays the clip on the TTS stream. 07_2.mp3 plays when finish_setting is true and 07_3.mp3
     * when it is false.
     */
    private void startVoiceGuidance() {
        MvLog.debug(TAG, "startVoiceGuidance：isFinishSetting = " + this.isFinishSetting);
        GuideMediaManager manager = GuideMediaManager.create(true, SoundConstant.STREAM_TTS);
        this.guideMediaManager = manager;
        if (this.isFinishSetting) {
            manager.start("07_2.mp3");
        } else {
            manager.start("07_3.mp3");
        }
    }

    /**
     * Stops only a clip that is playing, but always releases. Setting the field to null makes
     * later calls no-ops.
     */
    private void endVoiceGuidance() {
        if (this.guideMediaManager != null) {
            if (this.guideMediaManager.isPlaying()) {
                this.guideMediaManager.stop();
            }
            this.guideMediaManager.release();
            this.guideMediaManager = null;
        }
    }

    protected int getTitleId() {
        return R.string.voiceprint_enhancement1;
    }
}
