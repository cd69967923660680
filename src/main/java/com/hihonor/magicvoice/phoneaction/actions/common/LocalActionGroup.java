/*
 * Handles the common local actions named by @Action on the HiAssistant namespace: full screen,
 * floating window, interrupt support, permission and device checks, and the unlock-screen result.
 * Each handler returns an int code chosen by the branch it takes. When a device check fails, the
 * handler registers a TtsUiMsgProcess, then speaks the refusal. The TtsUiMsgProcess is given
 * onTtsComplete, which unregisters it, stops all business and removes the float view; stop also
 * unregisters it if the group stops first.
 */
package com.hihonor.magicvoice.phoneaction.actions.common;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.common.Check;
import com.hihonor.magicvoice.phoneaction.payload.common.Permissions;
import com.hihonor.magicvoice.phoneaction.payload.common.UnlockScreen;
import com.hihonor.magicvoice.phoneaction.payload.common.UnlockScreenResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PermissionUtils;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

import java.util.Optional;

/**
 * common local actions
 */
public class LocalActionGroup extends PhoneBaseActionGroup {
    public static final String FUNCTION_CALL = "CALL";

    public static final String FUNCTION_FREE_WAKEUP = "FreeWakeup";

    public static final String FUNCTION_TALK_WAKEUP = "TalkWakeup";
    private static final String TAG = "LocalActionGroup";
    /**
     * Holds only the most recent processor created by dealNotSupportScene; onTtsComplete and stop
     * unregister that one.
     */
    private TtsUiMsgProcess ttsUiMsgProcess;

    /**
     * show full screen
     *
     * @param payload Payload
     */
    @Action(name = "DisplayFullScreen", nameSpace = "HiAssistant")
    public int displayFullScreen(Payload payload) {
        MvLog.debug(TAG, "send display full screen message to UI module");
        sendControlMessage("START_FULL_SCREEN", null);
        return 0;
    }

    /**
     * setting interrupt can speak
     */
    @Action(name = "SupportInterrupt", nameSpace = "HiAssistant")
    public int supportInterrupt(Payload payload) {
        // Drive mode leaves the interrupt setting untouched.
        if (IaUtils.isInDriveMode()) {
            MvLog.debug(TAG, "In drivemode, not set support interrupt");
            return 0;
        } else {
            MvLog.debug(TAG, "Set support interrupt before tts");
        }
        // Sets the dialog's Indication to allow interruption, so later speech with a valid length
        // over 4 can be interrupted if the device supports it.
        setBusinessSupportInterrupt(true);
        return 0;
    }

    /**
     * show fake floating window
     *
     * @param payload Payload
     */
    @Action(name = "ShowFakeFloat", nameSpace = "HiAssistant")
    public int showFakeFloat(Payload payload) {
        MvLog.debug(TAG, "showFakeFloat");
        sendControlMessage("SHOW_FAKE_FLOATVIEW", null);
        return 0;
    }

    /**
     * send action to execute check permission;
     */
    @Action(name = "PermissionCheck", nameSpace = "HiAssistant")
    public int permissionCheck(Permissions payload) {
        String[] permissions = payload.getPermission();
        // Returns 0 when every listed permission is granted; otherwise the raw permission array is
        // passed to the UI callback and the handler returns 1.
        if (!PermissionUtils.checkPermissions(IAssistantConfig.getInstance().getAppContext(), permissions)) {
            MvLog.info(TAG, "traversingActionsAndExecute request permissions");
            // hand the missing permissions to the UI to request them
            intentionExecutorCallBack.onUiProcess(permissions);
            return 1;
        }
        return 0;
    }

    /**
     * judge permission
     */
    @Action(name = "SinglePermissionCheck", nameSpace = "HiAssistant")
    public int singlePermissionCheck(Check payload) {
        MvLog.info(TAG, "enter singlePermissionCheck");
        String checkName = payload.getCheckName();
        String displayAndTtsText = payload.getDisplayAndTtsText();
        boolean hasPermission = PermissionUtils
                .checkPermissions(IAssistantConfig.getInstance().getAppContext(), checkName);
        MvLog.info(TAG, "hasPermission:" + hasPermission);
        // A missing permission shows and speaks the payload's text and returns 2; unlike the
        // device check, no completion processor is registered.
        if (!hasPermission) {
            displayAndSpeakRobotContent(displayAndTtsText);
            return 2;
        }
        return 0;
    }

    /**
     * judge device whether support scene;
     */
    @Action(name = "DeviceSupportCheck", nameSpace = "HiAssistant")
    public int deviceSupportCheck(Check payload) {
        MvLog.info(TAG, "enter deviceSupportCheck");
        String checkName = payload.getCheckName();
        String displayAndTtsText = payload.getDisplayAndTtsText();
        // Switching on a String throws NullPointerException when checkName is null.
        switch (checkName) {
            case FUNCTION_FREE_WAKEUP:
                if (!VaUtils.isSupportFreeWakeup()) {
                    return dealNotSupportScene(displayAndTtsText);
                }
                break;
            // Calling is refused only on tablets that have Wi-Fi only.
            case FUNCTION_CALL:
                boolean isWifiOnlyTablet = IaUtils.isWifiOnlyTablet(IAssistantConfig.getInstance().getAppContext());
                MvLog.info(TAG, "isWifiOnlyTablet:" + isWifiOnlyTablet);
                if (isWifiOnlyTablet) {
                    return dealNotSupportScene(displayAndTtsText);
                }
                break;
            case FUNCTION_TALK_WAKEUP:
                if (!VaUtils.isSupportWakeup()) {
                    return dealNotSupportScene(displayAndTtsText);
                }
                break;
            // Unknown check names are logged and treated as supported, returning 0.
            default:
                MvLog.info(TAG, checkName + " is not  found");
                break;
        }
        return 0;
    }

    private int dealNotSupportScene(String displayAndTtsText) {
        // A new processor is created and registered before speaking, so onTtsComplete is bound to
        // this utterance; any earlier processor stays registered, since only the field is
        // overwritten.
        ttsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
        displayAndSpeakRobotContent(displayAndTtsText);
        return 2;
    }

    private void onTtsComplete() {
        MvLog.info(TAG, "onTtsComplete.");
        // The Optional guards against a null processor before it is unregistered.
        Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        Intent resetIntent = new Intent();
        // The stopAllBusiness stop type is passed to the SDK, then the floating view is removed.
        resetIntent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(resetIntent);
        removeFloatView();
    }

    @Override
    public void stop() {
        super.stop();
        MvLog.debug(TAG, "stop.");
        // Unregisters any processor still waiting, so onTtsComplete won't run after the group is
        // stopped.
        Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
    }

    /**
     * handle the result of unlocking the screen
     */
    @Action(name = "UnlockScreenResponse", nameSpace = "HiAssistant")
    public int unlockCallBack(UnlockScreenResponse msg) {
        if (msg != null) {
            // When no unlockScreen entry exists, a fresh UnlockScreen is used, so the later null
            // checks only matter if the stored value itself converts to null.
            UnlockScreen unlockScreen = getSharedDataInDialog(
                    "unlockScreen", UnlockScreen.class, new UnlockScreen());
            boolean unlockSuccess = msg.isUnlockSuccess();
            // The screen-lock status sent is false after success and true after failure, each only
            // when the stored UnlockScreen asks for that response.
            if (unlockSuccess && unlockScreen != null && unlockScreen.isNeedSuccessResponse()) {
                sendScreenLockStatus(false);
            }
            if (!unlockSuccess && unlockScreen != null && unlockScreen.isNeedFailResponse()) {
                sendScreenLockStatus(true);
            }
            // The float view starts only when unlocking succeeded outside the full-screen
            // activity; a half-screen unlock also requests full screen.
            if (unlockSuccess && !msg.isFromFsActivity()) {
                startFloatViewByUnlock();
                if (msg.isHalfScreen()) {
                    MvLog.info(TAG, "unlockScreen success, start half screen");
                    sendControlMessage("START_FULL_SCREEN", null);
                }
            }
            // DISMISS_GUARD is reported with the unlock result whatever the branches above did,
            // and the handler then returns 1.
            intentionExecutorCallBack.onExecutorResult(
                    IntentionExecutorInterface.ExecutorCode.DISMISS_GUARD,
                    unlockSuccess);
            return 1;
        }
        // A null response skips all handling and returns 2.
        return 2;
    }

    /**
     * Sends the lock state as the screenLockerStatus property of a System/ScreenLockStatus voice
     * context.
     */
    private void sendScreenLockStatus(boolean isLocked) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("screenLockerStatus", isLocked);
        PlatformAppMgr.SDK.updateVoiceContext(
                DialogContextUtil.buildVoiceContext("System",
                        "ScreenLockStatus",
                        jsonObject));
    }
}
