/*
 * Bridges a voice "setting" request to a settings service through SettingConnectionManager, and
 * turns the service's asynchronous replies into UI responses and cards. processSetting sends the
 * recognized domain and ASR XML. The manager later hands a Bundle to processSettingResult, which
 * parses it to JSON, maps it into a SettingDisplayResult and delivers an ActionResponse to the
 * registered SettingCallback. Switch and seek-bar card clicks send follow-up intents back through
 * the same manager. Jumps to the settings screen are recorded in pendingJumpIntent and fired by
 * jumpSetting. init must run before processSetting, and release tears the connection down.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.SettingsActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.setting.HarassPayload;
import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.ContentSensorUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.SettingConnectionManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.SettingRequestCreator;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.ActionResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.SettingDisplayResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSeekBarCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSwitchCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingsCardCreator;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-session state (last target, request and reply results, pending jump, pause flags) that
 * is shared by the request path, the asynchronous reply handler and the card click handlers.
 */
public class SystemSettingImpl implements SettingInterface {

    /**
     * A viewType value that buildSettingCard sends to the no-disturb card builder, together with
     * "hyperlink".
     */
    private static final String NODISTURB = "noDisturb";

    private static final String TAG = SystemSettingImpl.class.getSimpleName();

    /**
     * The text and TTS keys below may be rewritten in the reply JSON by getResponseText, using the
     * matching code key, before Gson mapping.
     */
    private static final String JSON_KEY_TEXT = "textResponse";

    private static final String JSON_KEY_TTS = "ttsResponse";

    private static final String JSON_KEY_TEXT_CODE = "textResponseCode";

    private static final String JSON_KEY_TTS_CODE = "ttsResponseCode";

    /**
     * Initial capacities for the two static maps filled in the static block.
     */
    private static final int STEAM_TYPE_CAPACITY = 5;

    private static final int DEFAULT_SIZE = 3;

    private static final int DEFAULT_VOL_STEP = 2;

    /**
     * Milliseconds to wait after asking for the screen to unlock before a card-triggered jump.
     */
    private static final int SLEEP_TIME = 200;

    private static final int DEFAULT_PERCENT = 100;

    /**
     * Maps jump command names to harassment targets; jumpSetting checks settingTarget against the
     * values only, not the keys.
     */
    private static final Map<String, String> HARASS_ACTIONS = new HashMap<>(DEFAULT_SIZE);

    /**
     * Maps stream names to AudioManager stream constants.
     */
    private static final Map<String, Integer> STEAM_TYPES = new HashMap<>(STEAM_TYPE_CAPACITY);

    /**
     * Created in init and set to null by release.
     */
    private SettingConnectionManager settingConnectionManager;

    /**
     * Built by processJumpRequest; jumpSetting consumes it once and then clears it.
     */
    private Intent pendingJumpIntent;

    /**
     * Last non-empty target reported by the service; it survives replies that carry no target and
     * is used for switch and jump intents.
     */
    private String settingTarget;

    /**
     * Replaced by buildSettingCard for each successful non-jump reply.
     */
    private DisplayCardBuilder currentCard;

    /**
     * Held weakly so this object does not keep the action group alive; every use checks get() for
     * null first.
     */
    private WeakReference<SettingsActionGroup> weakSettingAction;

    /**
     * Result built from the current request; it supplies per-code response text and the business
     * name for switch logging.
     */
    private SettingDisplayResult settingDisplayResult;

    /**
     * Latest reply parsed from the service; the seek-bar handler and the resume logic read it.
     */
    private SettingDisplayResult settingCallbackResult;

    private SettingCallback settingCallback;

    /**
     * True while the switch card is paused; a "cancel" reply that arrives then is held until
     * resume.
     */
    private AtomicBoolean isDisturbOnPause = new AtomicBoolean();

    /**
     * Set when a "cancel" reply arrives; cleared by processSettingSwitchCardResume once its text
     * has been shown.
     */
    private AtomicBoolean isDisturb = new AtomicBoolean();

    /**
     * Set just before a card-originated request so that processSettingResult drops the single
     * reply that follows it.
     */
    private boolean isCardOperation = false;

    public SystemSettingImpl(SettingsActionGroup actionGroup) {
        this.weakSettingAction = new WeakReference<>(actionGroup);
    }

    @Override
    public void init(Setting payload) {
        // Registers processSettingResult as the reply handler; without this,
        // settingConnectionManager is still null when processSetting runs.
        settingConnectionManager = new SettingConnectionManager(this::processSettingResult);
        settingConnectionManager.registerCallback();
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        MvLog.info(TAG, "enter processSetting.");
        // An engine operation of 1 means the request was dispatched and its answer will arrive
        // asynchronously; 0 means the payload could not be built into a display result and nothing
        // was sent.
        ActionResponse callback = new ActionResponse();
        Optional<SettingDisplayResult> resultOptional = SettingRequestCreator
                .buildDisplayResult(setting);
        if (resultOptional.isPresent()) {
            // Stored for later use by getResponseText and processSwitchRequest.
            settingDisplayResult = resultOptional.get();
            MvLog.debug(TAG, String.format(Locale.ROOT,
                    "process settingDisplayResult name=%s, asrXml=%s",
                    settingDisplayResult.getBusinessName(),
                    settingDisplayResult.getAsrResultXml()));
            Intent settingIntent = new Intent();
            settingIntent.putExtra("recognition_domain",
                    settingDisplayResult.getBusinessName());
            settingIntent.putExtra("recognition_result",
                    settingDisplayResult.getAsrResultXml());
            settingConnectionManager.processSettings(settingIntent);
            callback.setEngineOperation(1);
        } else {
            MvLog.warn(TAG, "failed to build business result");
            callback.setEngineOperation(0);
        }
        return callback;
    }

    private void processSettingResult(Bundle bundle) {
        MvLog.info(TAG, "processSettingResult");
        // The branches below fill this one response object, and it is delivered only at the end.
        ActionResponse callback = new ActionResponse();
        // This reply answers a card click; it is consumed silently and the flag is reset so the
        // next reply is handled normally.
        if (isCardOperation) {
            isCardOperation = false;
            return;
        }
        String responseJson = parseSettingResult(bundle);
        MvLog.debug(TAG, "setting response: " + responseJson);
        Optional<SettingDisplayResult> settingDisplayResultOpt = convertSettingResult(
                responseJson);
        if (!settingDisplayResultOpt.isPresent()) {
            return;
        }
        settingCallbackResult = settingDisplayResultOpt.get();
        MvLog.info(TAG, "setting display: " + settingCallbackResult.getTarget());
        // 设置场景缓存target
        if (!TextUtils.isEmpty(settingCallbackResult.getTarget())) {
            settingTarget = settingCallbackResult.getTarget();
        }
        // On success with TTS, a non-cancel reply is shown and spoken. A "cancel" reply instead
        // marks isDisturb and, if the card is paused, returns without any callback so resume can
        // show it later. On failure, or when TTS is missing, any text is used both for display and
        // speech.
        if (settingCallbackResult.getErrorCode() == 0
                && settingCallbackResult.getTtsResponse() != null) {
            if (!"cancel".equals(settingCallbackResult.getAction())) {
                sendResponseToUi(callback);
            } else {
                isDisturb.set(true);
                if (isDisturbOnPause.get()) {
                    MvLog.info(TAG, "card is pause, not need handle result");
                    return;
                }
            }
        } else if (settingCallbackResult.getTextResponse() != null) {
            callback.setDisplayText(settingCallbackResult.getTextResponse());
            callback.setSupportInterrupt(true);
            callback.setTtsString(settingCallbackResult.getTextResponse());
        } else {
            MvLog.debug(TAG, "other response: " + settingCallbackResult.getTextResponse());
        }
        // Error replies never build a card. A jump reply only records the pending intent, so no UI
        // payload is attached.
        if (settingCallbackResult.getErrorCode() == 0) {
            // 如果是跳转，先把action、target记录到pendingJumpIntent中，稍后触发跳转
            if ("jump".equals(settingCallbackResult.getAction())) {
                processJumpRequest(false);
            } else {
                // 解析设置卡片
                buildSettingCard(settingCallbackResult);
                // currentCard has just been replaced by buildSettingCard, so it never holds a
                // previous reply's card here.
                callback.setUiPayload(currentCard.build());
            }
        }
        // Null before setCallback and after release; in that case the response is dropped.
        if (settingCallback != null) {
            MvLog.debug(TAG, "settingCallback onResult");
            settingCallback.onResult(callback);
        }
    }

    private Optional<SettingDisplayResult> convertSettingResult(String responseJson) {
        if (TextUtils.isEmpty(responseJson)) {
            return Optional.empty();
        }
        SettingDisplayResult settingDisplayResult;
        // Example: a reply with viewType "switch" must also contain a "switch" object.
        // getJSONObject throws if that object is absent, and the catch below then discards the
        // whole reply.
        try {
            JSONObject jsonResult = new JSONObject(responseJson);
            String textResponse = jsonResult.optString(JSON_KEY_TEXT);
            if (!TextUtils.isEmpty(textResponse)) {
                jsonResult.put(JSON_KEY_TEXT,
                        getResponseText(jsonResult.optString(JSON_KEY_TEXT_CODE), textResponse));
            }
            String ttsResponse = jsonResult.optString(JSON_KEY_TTS);
            if (!TextUtils.isEmpty(ttsResponse)) {
                jsonResult.put(JSON_KEY_TTS,
                        getResponseText(jsonResult.optString(JSON_KEY_TTS_CODE), ttsResponse));
            }

            Gson gson = new Gson();
            // Gson maps the rewritten JSON, so the text and TTS fields already hold any per-code
            // overrides.
            settingDisplayResult = gson.fromJson(jsonResult.toString(), SettingDisplayResult.class);
            if (settingDisplayResult != null && !TextUtils
                    .isEmpty(settingDisplayResult.getViewType())) {
                JSONObject uiResult = jsonResult.getJSONObject(settingDisplayResult.getViewType());
                settingDisplayResult.setViewTypeObject(uiResult);
            }
            return Optional.ofNullable(settingDisplayResult);
        } catch (JSONException e) {
            MvLog.warn(TAG, "Error occurred while processing setting result.");
            return Optional.empty();
        }
    }

    private String getResponseText(String retCode, String textResponse) {
        // Prefers the text that the request-side settingDisplayResult field maps to retCode. It
        // falls back to the service text when there is no request result or when the lookup gives
        // null or empty; for example, an unmapped code returns textResponse unchanged.
        String textBody = textResponse == null ? "" : textResponse;
        return Optional.ofNullable(settingDisplayResult)
                .map((settingDisplayResult) -> settingDisplayResult.getResponseTextByRetCode(retCode))
                .filter((str) -> !TextUtils.isEmpty(str)).orElse(textBody);
    }

    private void processJumpRequest(boolean isFromCard) {
        // The intent always carries action "jump" and the cached target, even when settingTarget
        // is still null.
        pendingJumpIntent = new Intent();
        pendingJumpIntent.putExtra("target", settingTarget);
        pendingJumpIntent.putExtra("action", "jump");
        // A reply-triggered call only records the intent for a later jumpSetting. A card-triggered
        // call jumps at once and reports the card operation.
        if (isFromCard) {
            if (KeyguardUtil.isKeyguardLocked()) {
                // If the action group is gone, no unlock or jump happens, but the report below is
                // still sent.
                if (weakSettingAction != null && weakSettingAction.get() != null) {
                    weakSettingAction.get().sendControlMessage("UNLOCK_SCREEN", null);
                    ContentSensorUtil.sleepForTime(SLEEP_TIME);
                    jumpSetting();
                }
            } else {
                jumpSetting();
            }
            // 用户点击卡片触发了jump，上报卡片操作
            CommonOperationReport.cardOperationReport("1",
                    "skip", "more", "");
            CommonOperationReport.setExitType("9");
        }
    }

    private void sendResponseToUi(ActionResponse callback) {
        // Display text comes from textResponse while speech comes from ttsResponse, so the two can
        // differ.
        callback.setDisplayText(settingCallbackResult.getTextResponse());
        callback.setSupportInterrupt(true);
        callback.setTtsString(settingCallbackResult.getTtsResponse());
    }

    @Override
    public int handleSwitchCard(SettingSwitchCardPayload payload) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String title = context.getString(R.string.setting_title);
        // "switch" toggles the setting; "withSettings", "item" or the localized title jump to
        // settings. The return value is 0 in every case.
        String clickEntry = payload.getClickResult();
        if ("switch".equals(clickEntry)) {
            // Set before sending so the service's reply is not shown as a new conversation turn.
            isCardOperation = true;
            processSwitchRequest(payload.getSwitchType());
        } else if ("withSettings".equals(clickEntry)
                || "item".equals(clickEntry)
                || title.equals(clickEntry)) {
            processJumpRequest(true);
        } else {
            MvLog.info(TAG, "ignore clickEntry event");
        }
        return 0;
    }

    @Override
    public int handleSeekBarCard(SettingSeekBarCardPayload payload) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String title = context.getString(R.string.setting_title);
        String clickEntry = payload.getClickResult();
        // Unlike the switch card, "item" is not treated as a jump here.
        if ("withSettings".equals(clickEntry)
                || title.equals(clickEntry)) {
            processJumpRequest(true);
        } else if ("seekbar".equals(clickEntry)) {
            // Suppresses the reply to the progress change, as for the switch card.
            isCardOperation = true;
            processSeekBarRequest(payload.getCurProgress());
        } else {
            MvLog.info(TAG, "ignore clickEntry event");
        }
        return 0;
    }

    private void processSeekBarRequest(String curProgress) {
        MvLog.debug(TAG,
                String.format(Locale.ROOT,
                        "process modifySeekBarRequest name=%s, curProgress=%s",
                        settingCallbackResult.getBusinessName(),
                        curProgress));
        CommonOperationReport.cardOperationReport("2",
                "select", curProgress, "");
        // A progress string that cannot be parsed is sent as 0; for example, "abc" gives
        // key_progress_current 0.
        int progressValue = 0;
        try {
            progressValue = Integer.parseInt(curProgress);
        } catch (NumberFormatException exception) {
            MvLog.error(TAG,"progress convert failed");
        }
        Intent settingIntent = new Intent();
        // The target comes from the latest reply rather than the cached settingTarget.
        settingIntent.putExtra("target", settingCallbackResult.getTarget());
        settingIntent.putExtra("action", "onProgressChanged");
        settingIntent.putExtra("key_progress_current", progressValue);
        settingConnectionManager.processSettings(settingIntent);
    }

    private void processSwitchRequest(String switchType) {
        // Only "on" or "off" is forwarded, and only after processSetting has produced a request
        // result; otherwise nothing is sent or reported.
        if (settingDisplayResult == null
                || !("on".equals(switchType)
                || "off".equals(switchType))) {
            return;
        }
        MvLog.debug(TAG, String.format(Locale.ROOT,
                "process modifySwitchRequest name=%s, switchType=%s",
                settingDisplayResult.getBusinessName(), switchType));
        Intent settingIntent = new Intent();
        settingIntent.putExtra("target", settingTarget);
        settingIntent.putExtra("action", switchType);
        settingConnectionManager.processSettings(settingIntent);
        CommonOperationReport.cardOperationReport("3",
                "on_off", switchType, "");
    }

    private void buildSettingCard(SettingDisplayResult settingDisplayResult) {
        MvLog.info(TAG, "buildSettingCard");
        // The result is always a fresh builder in currentCard. It is empty when the view type or
        // its object is missing, or when the view type is unknown.
        if (settingDisplayResult.getViewType() == null
                || settingDisplayResult.getViewTypeObject() == null) {
            currentCard = DisplayCardBuilder.builder();
            return;
        }
        MvLog.debug(TAG, "setting cardType: " + settingDisplayResult.getViewType());
        SettingsCardCreator cardCreator = new SettingsCardCreator();
        // 初始化currentCard
        currentCard = DisplayCardBuilder.builder();
        switch (settingDisplayResult.getViewType()) {
            case "switch":
                cardCreator.createSwitchCard(currentCard, settingDisplayResult);
                break;
            case "hyperlink":
            case NODISTURB:
                // "hyperlink" and no-disturb views share one card layout built from the view
                // object.
                cardCreator.createNoDisturbCard(currentCard, settingDisplayResult.getViewTypeObject());
                break;
            case "seekbar":
                cardCreator.createSeekBarCard(currentCard, settingDisplayResult.getViewTypeObject());
                break;
            default:
                break;
        }
    }

    @Override
    public int jumpSetting() {
        MvLog.info(TAG, "jumpSetting.");
        // 骚扰拦截相关目标优先走跳转规则
        if (HARASS_ACTIONS.containsValue(settingTarget)
                && weakSettingAction != null && weakSettingAction.get() != null) {
            return weakSettingAction.get().executeJumpHarassRule(
                    new HarassPayload(settingTarget));
        }
        if (pendingJumpIntent == null) {
            return 0;
        }
        // The pending intent is cleared before dispatch, so a repeated call returns 0 and sends
        // nothing.
        Intent intent = pendingJumpIntent;
        pendingJumpIntent = null;
        settingConnectionManager.processSettings(intent);
        // Intents built by processJumpRequest always carry "jump", so a dispatched jump also
        // closes the floating window and exits the app.
        if ("jump".equals(intent.getStringExtra("action"))) {
            MvLog.info(TAG, "SystemSettingImpl jumpToSetting, removeFloatWindowView");
            MvLog.info(TAG, "quitApp jumpSetting");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        }
        // Returns 3 after a dispatched jump, unlike the 0 returned when nothing is pending.
        return 3;
    }

    @Override
    public int processSettingSwitchCardResume() {
        // Clears the pause first, so any later "cancel" reply is handled immediately instead of
        // being held.
        isDisturbOnPause.set(false);
        if (!isDisturb.get()) {
            return 0;
        }
        // A held cancel reply is shown by starting a new session and posting its text. If these
        // checks fail, isDisturb stays set for the next resume.
        if (settingCallbackResult != null
                && settingCallbackResult.getErrorCode() == 0
                && "cancel".equals(settingCallbackResult.getAction())
                && !TextUtils.isEmpty(settingCallbackResult.getTextResponse())) {
            MvLog.debug(TAG, "processSettingSwitchCardResume NEWSESSION");
            if (weakSettingAction != null && weakSettingAction.get() != null) {
                weakSettingAction.get().sendControlMessage("NEWSESSION", new Intent());
                weakSettingAction.get().sendRobotContentToUi(settingCallbackResult.getTextResponse());
            }
            isDisturb.set(false);
        }
        return 0;
    }

    @Override
    public int processSettingSwitchCardPause() {
        // While this flag is set, processSettingResult holds "cancel" replies for
        // processSettingSwitchCardResume.
        isDisturbOnPause.set(true);
        return 0;
    }

    @Override
    public boolean isHandleAble(Setting settingPayload) {
        return true;
    }

    private String parseSettingResult(Bundle bundle) {
        // Checks "handle_result", "settings_result" and "manualtip_result" in that order and
        // returns the first non-empty one. A null bundle gives "". If all three are empty, the
        // last lookup is returned, which may be null; convertSettingResult treats null and empty
        // alike.
        String settingsParsedBundle = "";
        if (bundle != null) {
            settingsParsedBundle = bundle
                    .getString("handle_result");
            MvLog.debug(TAG, "settingsParsedBundle：" + settingsParsedBundle);
            if (!TextUtils.isEmpty(settingsParsedBundle)) {
                return settingsParsedBundle;
            }
            settingsParsedBundle = bundle.getString("settings_result");
            MvLog.debug(TAG, "settingsParsedBundle：" + settingsParsedBundle);
            if (!TextUtils.isEmpty(settingsParsedBundle)) {
                return settingsParsedBundle;
            }
            settingsParsedBundle = bundle.getString("manualtip_result");
            MvLog.debug(TAG, "settingsParsedBundle：" + settingsParsedBundle);
            if (!TextUtils.isEmpty(settingsParsedBundle)) {
                return settingsParsedBundle;
            }

        }
        return settingsParsedBundle;
    }

    @Override
    public void release() {
        // After release, replies can no longer reach a callback, and the harassment and unlock
        // paths skip because the weak reference is null.
        if (settingConnectionManager != null) {
            settingConnectionManager.destroy();
            settingConnectionManager = null;
        }
        weakSettingAction = null;
        settingCallback = null;
    }

    @Override
    public void setCallback(SettingCallback callback) {
        this.settingCallback = callback;
    }

    static {
        // Filled once when the class loads; both maps are shared by all instances.
        HARASS_ACTIONS.put("HarassmentSettings.jump",
                "Harass.Set");
        HARASS_ACTIONS.put("HarassmentList.jump",
                "Harass.Check");

        STEAM_TYPES.put("Media", AudioManager.STREAM_MUSIC);
        STEAM_TYPES
                .put("Ringtone", AudioManager.STREAM_RING);
        STEAM_TYPES.put("Alarms", AudioManager.STREAM_ALARM);
        STEAM_TYPES.put("Calls", AudioManager.STREAM_VOICE_CALL);
        STEAM_TYPES.put("Hivoice", SoundConstant.STREAM_TTS);
    }
}
