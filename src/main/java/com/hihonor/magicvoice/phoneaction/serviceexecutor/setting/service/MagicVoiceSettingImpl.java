/*
 * Handles the voice assistant's own conversation settings. The constructor fills a dispatch table
 * that maps three intent names to function objects calling back into this instance, and
 * processSetting looks up the Setting's intent name there. conversationJump and a card item click
 * store an activity intent in the shared jumpIntent field, which jumpSetting launches. A voice
 * intent and a card switch both write continue-dialog changes to the same app-shared key.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Pair;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.SettingsActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.function.ChangeContinueFunction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.function.ConversationFunction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.ActionResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service.SettingAdapter.MagicVoiceSettingIntentName;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSeekBarCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSwitchCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingsCardCreator;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchFunction;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

public class MagicVoiceSettingImpl implements SettingInterface {
    private static final String TAG = "MagicVoiceSettingImpl";
    private static final String CONVERSATION_ACTIVITY_NAME =
            "com.hihonor.magicvoice.voiceui.setting.VaAssistantPreferenceActivity";
    private static final String MAGICVOICE_PKG_NAME = "com.hihonor.magicvoice";

    private SwitchFunction<Setting, ActionResponse> switchFunction;
    /**
     * Written by conversationJump and by a card item click, and read by jumpSetting; it keeps the
     * last prepared intent until release clears it.
     */
    private Intent jumpIntent;

    /**
     * The turn-on and turn-off intents map to separate ChangeContinueFunction instances that
     * behave the same, because changeContinueDialog reads the intent name itself.
     */
    public MagicVoiceSettingImpl(SettingsActionGroup settingsActionGroup) {
        switchFunction = new SwitchFunction<>();
        switchFunction.addCommand(MagicVoiceSettingIntentName.SET_VOICE_ASSISTANT_CONVERSATION,
                new ConversationFunction(this));
        switchFunction.addCommand(MagicVoiceSettingIntentName.TURN_ON_VOICE_ASSISTANT_CONVERSATION,
                new ChangeContinueFunction(this));
        switchFunction.addCommand(MagicVoiceSettingIntentName.TURN_OFF_VOICE_ASSISTANT_CONVERSATION,
                new ChangeContinueFunction(this));
    }

    public ActionResponse conversationJump(Setting setting) {
        // Only prepares the launch intent; the activity starts when jumpSetting is called
        // afterwards.
        jumpIntent = new Intent();
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jumpIntent.setComponent(new ComponentName(MAGICVOICE_PKG_NAME, CONVERSATION_ACTIVITY_NAME));
        ActionResponse response = new ActionResponse();
        // Takes the TTS text of the first response whose return code is ok and uses it for both
        // display and speech; with no such response, both are empty strings.
        Pair<String, String> ttsDisplay = setting.getResponses().stream()
                .filter(payloadResponse -> payloadResponse.getReturnCode().equals("ok"))
                .findFirst()
                .map(payloadResponse -> new Pair<>(payloadResponse.getTtsText(),
                        payloadResponse.getTtsText()))
                .orElse(new Pair<>("", ""));
        response.setDisplayText(ttsDisplay.first);
        response.setTtsString(ttsDisplay.second);
        response.setEngineOperation(0);
        return response;
    }

    public ActionResponse changeContinueDialog(Setting setting) {
        // True only for the turn-on intent, so the turn-off intent, and any other name that
        // reaches here, stores false.
        boolean continueSwitch =
                MagicVoiceSettingIntentName.TURN_ON_VOICE_ASSISTANT_CONVERSATION.equals(setting.getIntentName());
        // Persisted under the same key that handleSwitchCard writes, so a voice command and a card
        // toggle change one stored value.
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch",
                continueSwitch);
        ActionResponse response = new ActionResponse();
        IAssistantConfig.getInstance().getAppContext();
        // The returned card shows the new switch state, using the same title literal that
        // handleSwitchCard matches on a switch click.
        response.setUiPayload(new SettingsCardCreator().createConversationCard("\u8fde\u7eed\u5bf9\u8bdd",
                continueSwitch));
        Pair<String, String> ttsDisplay = setting.getResponses().stream()
                .filter(payloadResponse -> payloadResponse.getReturnCode().equals("ok"))
                .findFirst()
                .map(payloadResponse -> new Pair<>(payloadResponse.getTtsText(),
                        payloadResponse.getTtsText()))
                .orElse(new Pair<>("", ""));
        response.setDisplayText(ttsDisplay.first);
        response.setTtsString(ttsDisplay.second);
        response.setEngineOperation(1);
        return response;
    }

    @Override
    public void init(Setting setting) {
    }

    @Override
    public boolean isHandleAble(Setting setting) {
        // Checks the intent name against the dispatch table filled in the constructor.
        return switchFunction.contain(setting.getIntentName());
    }

    @Override
    public int jumpSetting() {
        // Does nothing until conversationJump or a card item click has stored an intent, or after
        // release; returns 0 in every case.
        if (jumpIntent != null) {
            IAssistantConfig.getInstance()
                    .getAppContext()
                    .startActivity(jumpIntent);
        }
        return 0;
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        // Runs the function registered for the intent name. When the dispatch gives no result, an
        // empty ActionResponse with null texts and operation 0 is returned instead.
        return switchFunction.process(setting.getIntentName(), setting)
                .orElse(new ActionResponse());
    }

    @Override
    public int processSettingSwitchCardResume() {
        return 0;
    }

    @Override
    public int processSettingSwitchCardPause() {
        return 0;
    }

    @Override
    public int handleSwitchCard(SettingSwitchCardPayload switchCardPayload) {
        MvLog.debug(TAG,
                "handleSwitchCard title:" + switchCardPayload.getTitle() + " type:" + switchCardPayload.getSwitchType());
        // Dispatches on the click kind: switch stores the continue-dialog state, item opens the
        // conversation settings page and closes the floating window, and other kinds are ignored.
        switch (switchCardPayload.getClickResult()) {
            case "switch":
                // Only the card titled with the continue-dialog literal is handled. A switch type
                // of on stores true, and any other type stores false.
                if (switchCardPayload.getTitle()
                        .equals("\u8fde\u7eed\u5bf9\u8bdd")) {
                    boolean continueDialogSwitch =
                            switchCardPayload.getSwitchType().equals("on");
                    PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", continueDialogSwitch);
                }
                break;
            case "item":
                jumpIntent = new Intent();
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jumpIntent.setComponent(new ComponentName(MAGICVOICE_PKG_NAME, CONVERSATION_ACTIVITY_NAME));
                // On a locked screen the intent is handed to KeyguardJumpLinkUtil instead of being
                // started directly; otherwise jumpSetting starts the stored intent at once.
                if (ScreenUtil.isKeyguardLocked()) {
                    KeyguardJumpLinkUtil.waitDisMissSucceededToStartActivity(IAssistantConfig.getInstance()
                            .getAppContext(), jumpIntent);
                } else {
                    jumpSetting();
                }
                // 点击跳转后关闭悬浮窗
                MvLog.info(TAG, "quitApp handleSwitchCard item");
                FloatWindowManager.getInstance()
                        .removeFloatWindowViewWithAppExit();
                break;
            case "withSettings":
                // 没有settings点击入口
                break;
            default:
                MvLog.info(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    @Override
    public int handleSeekBarCard(SettingSeekBarCardPayload seekBarCardPayload) {
        return 0;
    }

    @Override
    public void release() {
        switchFunction = null;
        jumpIntent = null;
    }

    @Override
    public void setCallback(SettingCallback callback) {
    }
}
