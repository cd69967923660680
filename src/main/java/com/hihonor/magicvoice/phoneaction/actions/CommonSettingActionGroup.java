/*
 * Handles voice requests that switch, adjust or query a phone setting, plus the follow-up jump and
 * switch-card clicks. processCommonSetting validates the request through parseAndCheck, which
 * stores the title, responses, item name and resolved ability in fields, then dispatches the
 * intent name through settingFunctions to the open, close, set or check path. Each path reads
 * those fields and answers through speakAndDisplayText, which picks the response whose result code
 * matches. A set request only arms isNeedJump, and a later CommonJump action performs the stored
 * ability's jump, so the two actions must arrive in that order.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.CommonResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.CommonSetting;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability.SettingAbilityFactory;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability.SettingAbilityInterface;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function.CheckFunction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function.CloseFunction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function.OpenFunction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function.SetFunction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.tools.SettingCardCreator;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSwitchCardPayload;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchFunction;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class CommonSettingActionGroup extends PhoneBaseActionGroup {

    public static final String TAG = "CommonSettingActionGroup";

    /**
     * Value from ability.check() that means the status could not be read; checkStatus then answers
     * with the ERROR response instead of the status value.
     */
    public static final int CHECK_RESULT = -1;

    /**
     * Set by jump() and cleared by processJump, so only a CommonJump that follows a set request
     * opens the setting page.
     */
    public boolean isNeedJump = false;
    public String title;

    public List<CommonResponse> responses;

    public String itemName;

    /**
     * Resolved per request in parseAndCheck and reused by processJump, so the jump acts on the
     * item of the last accepted request.
     */
    public SettingAbilityInterface ability;

    /**
     * Items whose successful switch is answered by text and speech only, without a switch card.
     */
    public static final List<String> DO_NOT_DISPLAY_CARD_LIST = Arrays.asList("power", "automaticRotation",
            "ringerMode.silent", "ringerMode.normal", "ringerMode.vibrate", "voiceBroadcast");

    /**
     * Lazily matches each #{...} placeholder separately, so "#{a} and #{b}" has both placeholders
     * replaced rather than one span from the first to the last brace.
     */
    public static final String REGEX = "#\\{.*?\\}";

    public SwitchFunction<String, Integer> settingFunctions = new SwitchFunction<>();

    {
        // Each function calls back into this group; the intent name is both the lookup key and the
        // argument passed on.
        settingFunctions.addCommand("Common.Open", new OpenFunction(this));
        settingFunctions.addCommand("Common.Close", new CloseFunction(this));
        settingFunctions.addCommand("Common.Set", new SetFunction(this));
        settingFunctions.addCommand("Common.Check", new CheckFunction(this));
    }

    /**
     * The branch is chosen by the intent name, not by the caller, so any name other than
     * Common.Open closes the switch. A card appears only when the switch succeeded and the item is
     * not excluded, and it shows the on state only for Common.Open.
     */
    private int changeSwitch(boolean isSpeak, String intentName) {
        boolean switchStatus;
        if ("Common.Open".equals(intentName)) {
            switchStatus = ability.open();
        } else {
            switchStatus = ability.close();
        }
        MvLog.info(TAG, "switchChangeStatus: " + switchStatus);
        if (isSpeak) {
            speakAndDisplayText(switchStatus ? "OK" : "ERROR");
        }
        if (switchStatus && isNeedDisplayCard()) {
            displaySwitchCard("Common.Open".equals(intentName));
        }
        return isSpeak ? 1 : 0;
    }

    private int checkStatus() {
        int status = ability.check();
        // A status other than -1 replaces the placeholders, for example 50 turns a display text of
        // "Level is #{value}" into "Level is 50".
        speakAndDisplayText(status != CHECK_RESULT ? "OK" : "ERROR", String.valueOf(status));
        return 1;
    }

    private void displaySwitchCard(boolean isOpen) {
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY,
                new SettingCardCreator().createSwitchCard(title, isOpen));
    }

    private boolean isNeedDisplayCard() {
        return !DO_NOT_DISPLAY_CARD_LIST.contains(itemName);
    }

    /**
     * The flag is set before speaking, so it is armed even when no OK response exists and the
     * return value is 0.
     */
    private int jump() {
        isNeedJump = true;
        int isCurrentFlow = speakAndDisplayText("OK");
        MvLog.info(TAG, "flag: " + isCurrentFlow);
        return isCurrentFlow;
    }

    private boolean parseAndCheck(CommonSetting setting) {
        MvLog.info(TAG, "CommonSettingActionGroup  parseAndCheck");
        if (setting == null || setting.isParamEmpty()) {
            MvLog.info(TAG, "invalid request parameter");
            return false;
        }
        // These are stored before the emptiness checks, so a failed check still lets the caller
        // look up NOT_SUPPORT in this request's responses.
        title = setting.getSettingTitle();
        responses = setting.getResponses();
        itemName = setting.getItemName();
        if (TextUtils.isEmpty(setting.getIntentName())
                || TextUtils.isEmpty(itemName)
                || TextUtils.isEmpty(title)) {
            MvLog.info(TAG, "empty setting param");
            return false;
        }
        Optional<SettingAbilityInterface> settingAbilityOptional = SettingAbilityFactory.createAbility(itemName);
        if (!settingAbilityOptional.isPresent()) {
            return false;
        }
        ability = settingAbilityOptional.get();
        // The call parameters are handed to the ability before isSupport is asked, so support can
        // depend on them.
        ability.initCfg(itemName, setting.getCallParams());
        if (ability.isSupport()) {
            return true;
        }
        MvLog.info(TAG, "not support setting: " + itemName);
        return false;
    }

    private String replaceRobotContentAndTtsText(String text, String replaceContent) {
        // Empty or null text becomes "", which speakAndDisplayText treats as a failed substitution
        // and falls back to the unreplaced texts.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll(REGEX, replaceContent);
    }

    private int speakAndDisplayText(String resultCode) {
        return speakAndDisplayText(resultCode, "");
    }

    /**
     * Both open and close return 1 whether or not a matching response was spoken.
     */
    public Integer openFunction(String intentName) {
        changeSwitch(true, intentName);
        return 1;
    }

    public Integer closeFunction(String intentName) {
        changeSwitch(true, intentName);
        return 1;
    }

    public Integer setFunction(String intentName) {
        return jump();
    }

    public Integer checkFunction(String intentName) {
        return checkStatus();
    }

    @Action(name = "Common", nameSpace = "Settings")
    public int processCommonSetting(CommonSetting setting) {
        MvLog.info(TAG, "CommonSettingActionGroup  processCommonSetting ");

        // In vision mode only a silent-ringer request is forwarded, as a volumeQuiet action; every
        // request returns 0 here without any spoken reply.
        if (VoiceSession.isVisionMode()) { //视觉模式下静音交由可见操作处理
            if (setting != null && setting.getIntentName() != null
                    && "ringerMode.silent".equals(setting.getItemName())) {
                JsonObject msg = new JsonObject();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", "volumeQuiet");
                msg.add("params", jsonObject);
                VoiceVisibleManager.getInstance().execute(msg);
            }
            return 0;
        }
        // Cleared at the start of each request so that a jump armed earlier is dropped if this
        // request is not a set.
        isNeedJump = false;
        CommonOperationReport.setDialogResult("1");
        if (!parseAndCheck(setting)) {
            speakAndDisplayText("NOT_SUPPORT");
            MvLog.info(TAG, "parseAndCheck false ");
            return 1;
        }
        String intentName = setting.getIntentName();
        if (settingFunctions.contain(intentName)) {
            // The registered function for the intent name produces the return value.
            return settingFunctions.process(intentName, intentName, 0);
        }
        MvLog.info(TAG, "unknown intentName : " + setting.getIntentName());
        return 0;
    }

    @Action(name = "CommonJump", nameSpace = "Settings")
    public int processJump(Payload payload) {
        MvLog.info(TAG, "CommonSettingActionGroup  CommonJump");
        // The flag is cleared before ability.jump() runs, so a repeated CommonJump does nothing
        // until another set request arms it.
        if (!isNeedJump) {
            return 0;
        }
        isNeedJump = false;
        ability.jump();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Only the first response with a matching result code is used, and 1 is returned. Substitution
     * applies to both texts only when replaceContent is non-empty and the display text stays
     * non-empty after replacement; otherwise the raw speak and display texts are sent. With no
     * responses or no match, nothing is sent and 0 is returned.
     */
    private int speakAndDisplayText(String resultCode, String replaceContent) {
        if (responses == null || responses.isEmpty()) {
            return 0;
        }
        for (CommonResponse response : responses) {
            if (!TextUtils.equals(resultCode, response.getResultCode())) {
                continue;
            }
            if (TextUtils.isEmpty(replaceContent) || TextUtils
                    .isEmpty(replaceRobotContentAndTtsText(response.getDisplayText(), replaceContent))) {
                sendTextToSpeak(response.getSpeakText());
                sendRobotContentToUi(response.getDisplayText());
            } else {
                sendTextToSpeak(replaceRobotContentAndTtsText(response.getSpeakText(), replaceContent));
                sendRobotContentToUi(replaceRobotContentAndTtsText(response.getDisplayText(), replaceContent));
            }
            return 1;
        }
        return 0;
    }

    @Action(name = "SwitchListCard_CommonSetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload settingSwitchCardPayload) {
        MvLog.info(TAG, "CommonSettingActionGroup SwitchListCard_CommonSetting clickResult:"
                + settingSwitchCardPayload.getClickResult());
        // A click on the switch changes night mode only for the one fixed title handled here;
        // other titles are ignored.
        if (settingSwitchCardPayload.getClickResult().equals("switch")) {
            if (settingSwitchCardPayload.getTitle().equals("深色模式")) {
                Context context = IAssistantConfig.getInstance().getAppContext();
                UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
                // Any switch type other than on or off leaves night mode unchanged and only logs
                // an error.
                if (settingSwitchCardPayload.getSwitchType().equals("on")) {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                } else if (settingSwitchCardPayload.getSwitchType().equals("off")) {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                } else {
                    MvLog.error(TAG, "SwitchListCard Error");
                }
            }
        } else {
            // Any other click opens the display settings page of the settings package in a new
            // task.
            Intent intent = new Intent();
            if (!TextUtils.isEmpty("com.android.settings.DISPLAY_SETTINGS")) {
                intent.setAction("com.android.settings.DISPLAY_SETTINGS");
            }
            intent.setPackage("com.android.settings");
            if (!TextUtils.isEmpty("")) {
                intent.setComponent(new ComponentName("com.android.settings", ""));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When the keyguard is locked, the activity start waits for the keyguard to be
            // dismissed.
            if (ScreenUtil.isKeyguardLocked()) {
                KeyguardJumpLinkUtil.waitDisMissSucceededToStartActivity(
                        IAssistantConfig.getInstance().getAppContext(), intent);
            } else {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            }
            MvLog.info(TAG, "quitApp CommonSettingActionGroup");
            // The floating window is removed after the settings page is started, which ends the
            // assistant session.
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        }
        // Every click path reports the same dialog result and returns 0.
        CommonOperationReport.setDialogResult("1");
        return 0;
    }
}
