/*
 * Drives the privacy consent screen: its click listener routes agree and reject taps, and
 * agreement leads to a follow-up screen chosen from the start mode. Agreeing saves the agreed
 * versions, date and flags, starts VA setup, and, if permission checks pass, calls doNext. doNext
 * branches on the start mode, either launching a named activity directly or falling back to the
 * power key guide or one-shot setting. The hosting activity is finished on every path that leaves
 * the screen. mStartModel and isStartUseStatus are shared state that agreeClick and doNext change
 * during a tap.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity;

public class PrivacyPresenter {
    private static final String TAG = "PrivacyPresenter";

    private static final String CAPTION_LAUNCH_ACTIVITY_CLASS_NAME =
            "com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity";
    private static final String CAPTION_SETTING_ACTIVITY_CLASS_NAME =
            "com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity";
    private static final String AI_CALL_BROADCAST_VOICE_ACTIVITY_CLASS_NAME =
            "com.hihonor.magicvoice.aicall.HnAiCallBroadcastVoice";
    private static final String VOICE_CONTROL_VIDEO_SETTING_ACTIVITY_CLASS_NAME =
            "com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity";
    private static final String AI_CALL_SUBTITLE_PRESUPPOSITION_ACTIVITY_CLASS_NAME =
            "com.hihonor.magicvoice.aicall.HnAiCallSubtitlePresupposition";

    private Activity mActivity;
    private boolean isRegister = false;
    /**
     * Start mode the screen was opened with; doNext may reset it to 0, so later checks in the same
     * call see the new value.
     */
    private int mStartModel;
    private boolean isSkipPowerKeyGuide;
    /**
     * Set only by agreeClick, before the power key wakeup check runs;
     * checkIfNeedDisablePowerKeyWakeUp reads it to skip disabling once the user has agreed through
     * this presenter.
     */
    private boolean isStartUseStatus = false; // is initialized after agreement

    /**
     * @param activity activity
     */
    public PrivacyPresenter(Activity activity, int startModel, boolean isSkipPowerKeyGuide) {
        mActivity = activity;
        mStartModel = startModel;
        this.isSkipPowerKeyGuide = isSkipPowerKeyGuide;
    }

    public void checkIfNeedDisablePowerKeyWakeUp() {
        MvLog.debug(TAG, "checkIfNeedDisablePowerKeyWakeUp: mStartModel = " + mStartModel
            + ", isStartUseStatus = " + isStartUseStatus);
        // Power key wakeup is only touched for start mode 11; every other mode returns unchanged.
        if (mStartModel != 11) {
            return;
        }

        // Once the privacy statement has been agreed, power key wakeup stays enabled.
        if (isStartUseStatus) {
            return;
        }

        PowerKeyUtils.disablePowerKeyWakeUp();
    }

    private void rejectClick() {
        MvLog.info(TAG, "rejectClick");
        // privacyRejectExit runs only when a privacy agreement was already stored, and both
        // branches make the same call; a user who never agreed just sees the activity finish.
        if (PrivacyUtil.hasPrivacyAgreed()) {
            if (mActivity instanceof MagicVoiceWelcomePageActivity) {
                ((MagicVoiceWelcomePageActivity) mActivity).reportTrainingPlayerBreakTimeWhenReject();
            }

            if (mActivity instanceof MagicVoiceWelcomePageActivity
                && ((MagicVoiceWelcomePageActivity) mActivity).isBackToSetting()) {
                // The system settings screen is launched before the reject exit and finish, so the
                // user lands there instead of the previous task.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(intent);
                PrivacyUtil.privacyRejectExit(null);
            } else {
                PrivacyUtil.privacyRejectExit(null);
            }
        }
        mActivity.finish();
    }

    private void agreeClick() {
        MvLog.info(TAG, "agreeClick");

        if (IAssistantConfig.withSoundTrigger(IAssistantConfig.getInstance().getAppContext())) {
            PrivacyUtil.setOneshotPrivacyIsAgreed(
                    IAssistantConfig.getInstance().getAppContext(), true);
        }

        // 同意时重新写入版本号
        PrivacyUtil.setPrivacyAgreedVersion(IAssistantConfig.getInstance().getAppContext());
        PrivacyUtil.setUserAgreedVersion(IAssistantConfig.getInstance().getAppContext());
        // 同意时间更新
        PrivacyUtil.setPrivacyAgreeDate(IAssistantConfig.getInstance().getAppContext());

        // Marked before the power key is enabled so that a later checkIfNeedDisablePowerKeyWakeUp
        // call does not undo the enable.
        isStartUseStatus = true;
        if (mStartModel == 11
            && !PowerKeyUtils.isPowerKeyWakeUpEnable()) {
            PowerKeyUtils.enablePowerKeyWakeUp();
        }
        PrivacyUtil.setPrivacyIsAgreed(IAssistantConfig.getInstance().getAppContext(), true);
        //初始化对接VA
        VaUtils.initAfterAgreement();

        PrivacyUtil.setOneshotPrivacyIsAgreed(IAssistantConfig.getInstance().getAppContext(), true);
        // 权限已授予时继续下一步
        if (ZiriUtil.checkPermissions(mActivity, TAG, true, mStartModel)) {
            CommonOperationReport.reportGuidePageActionEvent(2, 1);
            doNext();
        }
    }

    /**
     * Needs both Ai key support and no skip flag; the wakeup-state check is done separately in
     * isNeedStartPowerKeyGuide.
     */
    private boolean canStartPowerKeyGuide() {
        MvLog.info(TAG, "isStartPowerKeyGuide");
        // 如果设备不支持Ai键，则不走Ai设置指导路径
        if (!PowerKeyUtils.isSupportAiKey()) {
            MvLog.info(TAG, "is not support ai key");
            return false;
        }

        // 如果增加跳过Ai指导的标志，则不走Ai设置指导路径
        if (isSkipPowerKeyGuide) {
            MvLog.info(TAG, "skip power key guide");
            return false;
        }

        return true;
    }

    private void startPowerKeyGuide() {
        mActivity.finish();
        MvLog.debug(TAG, "startPowerKeyGuide");
        final Intent intent = new Intent();
        intent.setClass(
                IAssistantConfig.getInstance().getAppContext(), PowerKeyGuideActivity.class);
        // The start mode is passed on the same extra key that
        // FreeWakeupGuideActivity.getStartModel reads.
        intent.setPackage("com.hihonor.magicvoice");
        // NEW_TASK is required because the launch goes through the application context, not the
        // finished activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", mStartModel);

        IAssistantConfig.getInstance().getAppContext().startActivity(intent);
    }

    private void startOneShotSetting() {
        MvLog.info(TAG, "startOneShotSetting");
        ModeUtils.startOneShotSetting(mStartModel, false);
        mActivity.finish();
    }

    private void startWithoutPowerKeyGuide() {
        startOneShotSetting();
    }

    /**
     * 启动指定activity
     *
     * @param clsName
     */
    private void startActivity(String clsName) {
        // The current activity is finished before the launch, so if the class is missing the
        // exception is only logged and the user is left with no screen from this flow.
        mActivity.finish();
        MvLog.info(TAG, "startActivity");
        final Intent intent = new Intent();
        intent.setClassName(IAssistantConfig.getInstance().getAppContext(), clsName);
        // CLEAR_TASK together with NEW_TASK starts the target as the root of a fresh task,
        // removing earlier guide screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "startActivity exception: " + exception.getClass());
        }
    }

    private void doNext() {
        MvLog.error(TAG, "mStartModel = " + mStartModel);

        // Modes 13, 14 and 15 write their setting if any, then become 0; 0 matches none of the
        // later checks, so they end in isNeedStartPowerKeyGuide. Example: 14 stores index 1,
        // becomes 0, skips 17 to 34, and reaches the final else.
        if (mStartModel == 13) {
            // 来电语音控制
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
            mStartModel = 0;
        }
        // 来电语音播报
        if (mStartModel == 14) {
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_broadcast_index", 1);
            mStartModel = 0;
        }
        //来电语音接通
        if (mStartModel == 15) {
            mStartModel = 0;
        }
        if (mStartModel == 17) {
            startActivity(CAPTION_LAUNCH_ACTIVITY_CLASS_NAME);
            return;
        }

        if (mStartModel == 21) {
            startActivity(CAPTION_SETTING_ACTIVITY_CLASS_NAME);
            return;
        }

        if (mStartModel == 22) {
            startActivity(AI_CALL_BROADCAST_VOICE_ACTIVITY_CLASS_NAME);
            return;
        }

        if (mStartModel == 23) {
            startActivity(AI_CALL_SUBTITLE_PRESUPPOSITION_ACTIVITY_CLASS_NAME);
            return;
        }

        if (mStartModel == 18) {
            ModeUtils.startAssistant();
            mActivity.finish();
            return;
        }

        // Modes 11, 15121 and 32 open the full guide only while it is unfinished; once it is
        // finished they skip the 34 branch and fall to the power key decision.
        if ((mStartModel == 11
            || mStartModel == 15121
            || mStartModel == 32)
                && !PrivacyUtil.hasGuideFinished()) {
            ModeUtils.startMagicVoiceGuide();
            mActivity.finish();
        } else if (mStartModel == 34) {
            startActivity(VOICE_CONTROL_VIDEO_SETTING_ACTIVITY_CLASS_NAME);
            return;
        } else {
            isNeedStartPowerKeyGuide();
        }
    }

    private void isNeedStartPowerKeyGuide() {
        // The power key guide is shown only when it is allowed and wakeup is still off; otherwise
        // the one-shot setting screen opens.
        if (canStartPowerKeyGuide() && !PowerKeyUtils.isPowerKeyWakeUpEnable()) {
            startPowerKeyGuide();
        } else {
            startWithoutPowerKeyGuide();
        }
    }

    /**
     * 隐私聆听同意按钮点击事件监听器
     *
     */
    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == null) {
                MvLog.error(TAG, "view is null");
                return;
            }

            if (view.getId() == R.id.btn_reject) {
                rejectClick();
                // The reject event is reported after rejectClick has already finished the
                // activity; the agree event is instead reported inside agreeClick only after
                // permissions pass.
                CommonOperationReport.reportGuidePageActionEvent(2, 2);
            } else if (view.getId() == R.id.btn_agree) {
                agreeClick();
            } else {
                MvLog.warn(TAG, "else");
            }
        }
    }

    /**
     * Report ID plus the keys and their allowed string values for the privacy page event, grouped
     * per key.
     */
    public static class ReportInfo {
        public static final int REPORT_ID = 66537;

        /**
         * 已弹窗
         */
        public static final String KEY_ACTIVATED = "activated";

        /**
         * 点击"同意并开启"
         */
        public static final String KEY_AGREEMENT = "Agreement";
        public static final String VALUE_AGREE = "0";
        public static final String VALUE_DISAGREE = "1";
        public static final String VALUE_NON_OPERATE = "-1";

        /**
         * 查看详细说明
         */
        public static final String KEY_STATEMENT = "statement";
        public static final String VALUE_NOT_CLICK = "0";
        public static final String VALUE_CLICK = "1";

        /**
         * 进入页面
         */
        public static final String KEY_PAGE = "page";
        public static final String VALUE_WELCOME = "1";
        public static final String VALUE_SETTING = "2";
        public static final String VALUE_PRIVACYCENTER = "3";

        /**
         * 点击"更多信息"
         */
        public static final String KEY_MORE = "more";
    }
}
