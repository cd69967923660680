/*
 * Background handler for voice UI messages. process drops an empty type or a null payload, then
 * sends CONTROL content to handleControlMsg and START_TEXT_RECOGNIZE intents to the recognizer.
 * Content that handleControlMsg does not match falls through to continueControlMsg. The branches
 * start or resize the float window, request keyguard dismissal, launch apps and start voice
 * recording. Dialog state is shared through MemoryCache: "isInDialog" is written on NEWSESSION and
 * DialogFinished, and "isContinueDialog" is read once and removed when a dialog ends.
 * getAcceptMsgTypes and getName declare which message types this processor takes and what it is
 * called.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.startup.StartFlowManager;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenUnlockUtil;
import com.hihonor.magicvoice.voiceui.mainui.activity.DisMissKeyGuardActivity;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Handles CONTROL messages in the background, dispatching on the payload's content string, which is
 * matched without regard to case, and START_TEXT_RECOGNIZE, whose intent's text is recognised again.
 */
public class VoiceUiControlMsgProcessorImpl implements UiMsgBackgroundProcessorInterface {
    private static final String TAG = "VoiceUiControlMsgProcessorImpl";

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // After this guard uiPayload is never null, but the intent it carries may still be null,
        // and several branches below pass it on unchecked.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            MvLog.info(TAG, "msgType or uiPayload is null");
            return;
        }
        // Type names are compared case-sensitively with equals, unlike content strings. Any other
        // type is only logged.
        if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControlMsg(uiPayload.getContent(), uiPayload.getIntent());
        } else if (UiMessageType.START_TEXT_RECOGNIZE.getName().equals(msgType)) {
            PlatformAppMgr.RECOGNIZE.startTextRecognize(uiPayload.getIntent());
        } else {
            MvLog.warn(TAG, "unexpected msg type -> " + msgType);
        }
    }

    /**
     * A null content never matches here, because a literal's equalsIgnoreCase(null) returns false.
     * It falls through to continueControlMsg and ends in the unexpected-content warning.
     */
    private void handleControlMsg(String content, Intent mIntent) {
        MvLog.info(TAG, "control content: " + content);
        // START_FULL_SCREEN maps to startHalfScreen, which does nothing unless a float window is
        // already showing.
        if ("START_FULL_SCREEN".equalsIgnoreCase(content)) {
            startHalfScreen();
        } else if ("START_FLOAT_VIEW".equalsIgnoreCase(content)) {
            // Passing true makes the float view enter the input state directly.
            showFloatView(true);
        } else if ("START_FLOAT_VIEW_UNLOCK".equalsIgnoreCase(content)) {
            // The keyguard dismiss listener is reset to null before the float UI is started with
            // params built from this intent.
            DisMissKeyGuardActivity.setDismissListener(null);
            StartParams startParm = StartFlowManager.getStartParam(mIntent, false, true);
            FloatActivityManager.getInstance().startFloatUiShow(startParm, 0);
        } else if ("REQUEST_UNLOCK".equalsIgnoreCase(content)) {
            // A null intent gives no utterance id, so the unlock request is skipped entirely.
            if (mIntent != null) {
                String utteranceId = mIntent.getStringExtra("utteranceId");
                ScreenUnlockUtil.requestDismissKeyGuard(utteranceId);
            }
        } else if ("UNLOCK_SCREEN".equalsIgnoreCase(content)) {
            KeyguardJumpLinkUtil.disMissKeyguardUseFsActivity(null);
        } else if ("CTL_START_APP".equalsIgnoreCase(content)) {
            startApp(mIntent);
        } else if ("NEWSESSION".equalsIgnoreCase(content)) {
            // NEWSESSION and DialogFinished are the only places in this class that write
            // isInDialog, setting it true and false respectively.
            MemoryCache.put("isInDialog", true);
        } else if ("NoInput".equalsIgnoreCase(content)) {
            processNoInput();
        } else if ("DialogFinished".equalsIgnoreCase(content)) {
            MemoryCache.put("isInDialog", false);
            onDialogFinished();
        } else if ("KEYGUARD_JUMP_LINK".equalsIgnoreCase(content)) {
            // The target package is the intent's own package, which is null when the intent does
            // not name one.
            if (mIntent != null) {
                KeyguardJumpLinkUtil.startActivity(IAssistantConfig.getInstance().getAppContext(), mIntent,
                        mIntent.getPackage());
            }
        } else {
            continueControlMsg(content, mIntent);
        }
    }

    private void continueControlMsg(String content, Intent mIntent) {
        // START_RECORD caches a report entry and bumps the rounds counter before recognition
        // starts, with client context built from the intent.
        if ("START_RECORD".equalsIgnoreCase(content)) {
            MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve",
                    "2");
            MagicVoiceConfig.getInstance().updateRoundsNumber();
            PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(mIntent));
        } else if ("START_SKILL_DUAL_DIALOG".equalsIgnoreCase(content)) {
            // This content is recognised but only logged, so it never reaches the
            // unexpected-content warning below.
            MvLog.warn(TAG, "START_SKILL_DUAL_DIALOG ");
        } else if ("finishIassistantFsActivity".equalsIgnoreCase(content)) {
            // The drive-mode activity is removed only while drive mode is active; otherwise this
            // content has no effect.
            if (IaUtils.isInDriveMode()) {
                IaActivityManager.getInstance()
                        .removeActivity("com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
            }
        } else {
            MvLog.warn(TAG, "unexpected msg content -> " + content);
        }
    }

    /**
     * Asks the PHONE_ACTION unit over the message bus to disable the alarm raised when no input
     * arrives.
     */
    private void processNoInput() {
        VaMessage vaNoInputMsg = new VaMessage(VaEvent.DISABLE_ALARM_ON_NO_INPUT);
        VaMessageBus.askMessage(VaUnitName.PHONE_ACTION, vaNoInputMsg);
    }

    private void onDialogFinished() {
        // The exit type is set to "1" only when the top activity is not the voice app and the
        // current exit type is not "10". An existing "10" is therefore kept.
        if (!DmVaUtils.isHiVoice(DmVaUtils.getTopActivityPackageName()) &&
                !"10".equals(CommonOperationReport.getExitType())) {
            CommonOperationReport.setExitType("1");
        }
        // The flag defaults to false when absent and is removed right after reading, so it affects
        // only this dialog end. A later DialogFinished sees false unless the flag is set again.
        boolean isContinueUnderstand = MemoryCache.get("isContinueDialog", false).booleanValue();
        MemoryCache.remove("isContinueDialog");
        // SCO is stopped only if it is connected and the dialog is not continuing. A continuing
        // dialog keeps the headset audio link for the next round.
        if (HeadsetScoController.getInstance().isScoConnected() && !isContinueUnderstand) {
            HeadsetScoController.getInstance().stopBluetoothSco();
        }
    }

    /**
     * Marks the float ball active and removes the drive-mode activity before entering float view
     * mode with 0 as the first argument.
     */
    private void showFloatView(boolean isEnterInputStateDirectly) {
        AppAdapter.getInstance().setFloatBallActive(true);
        IaActivityManager.getInstance()
                .removeActivity("com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
        MvLog.info(TAG, "showFloatView isEnterInputStateDirectly = " + isEnterInputStateDirectly);
        FloatWindowManager.getInstance().enterFloatViewMode(0, isEnterInputStateDirectly);
    }

    private void startHalfScreen() {
        // addFloatContentView(true) runs only in float mode; otherwise the request is ignored.
        if (FloatWindowManager.getInstance().isFloat()) {
            FloatWindowManager.getInstance().addFloatContentView(true);
        }
    }

    private void removeFloatView() {
        // Removes the float window immediately, and only if one is showing.
        if (FloatWindowManager.getInstance().isFloat()) {
            FloatWindowManager.getInstance().removeFloatWindowViewImmediately();
        }
    }

    public void startApp(Intent intent) {
        // A null intent does nothing. A missing activity or a missing permission is logged without
        // rethrowing, so the float mode check below still runs after a failed launch.
        Optional.ofNullable(intent).ifPresent(intent1 -> {
            AppAdapter.getInstance().setFloatBallActive(true);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, "activity is not found");
            } catch (SecurityException e) {
                MvLog.error(TAG, "not have the permission for the app");
            }
            // Float view mode is entered only when not already floating, so repeated app starts do
            // not re-enter it.
            if (!FloatWindowManager.getInstance().isFloat()) {
                MvLog.info(TAG, "startApp need call enterFloatViewMode");
                FloatWindowManager.getInstance().enterFloatViewMode(0);
            }
        });
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // CONTROL and START_TEXT_RECOGNIZE are registered, with their flags set to false.
        Map<UiMessageType, Boolean> unExcuteEverychangeMsgType = new HashMap<>();
        unExcuteEverychangeMsgType.put(UiMessageType.CONTROL, false);
        unExcuteEverychangeMsgType.put(UiMessageType.START_TEXT_RECOGNIZE, false);
        return unExcuteEverychangeMsgType;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
