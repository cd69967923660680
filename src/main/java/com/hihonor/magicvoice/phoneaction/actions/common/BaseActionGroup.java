/*
 * Base class for action groups. It holds the executor callback and the map of data shared within
 * the dialog, and offers helpers that show cards, speak text, report robot output, and drive
 * timers and recognition. init must run first to install the real callback and clear isStopped;
 * until then, calls to the callback reach a placeholder that only logs an error. Most helpers wrap
 * a payload in a VoiceKitMessage and hand it to onUiProcess or onCommanderProcess; sendNewSession
 * posts to the dispatcher instead. The shared map is the object passed in by
 * setSharedDataInDialog, so the interrupt Indication written here is read back by the speech
 * helpers and is visible to whoever owns that map.
 */
package com.hihonor.magicvoice.phoneaction.actions.common;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.InterruptUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phoneaction.bean.Indication;
import com.hihonor.magicvoice.phoneaction.bean.InterruptTtsInfo;
import com.hihonor.magicvoice.phoneaction.bean.TimerInfo;
import com.hihonor.magicvoice.phonebase.action.ActionGroupInterface;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public abstract class BaseActionGroup implements ActionGroupInterface {
    /**
     * Shared-map key under which the per-dialog Indication is stored; setBusinessSupportInterrupt
     * writes it and isInterruptAllowed reads its interrupt flag.
     */
    public static final String INDICATION_KEY = "UserInteraction_Indication";

    protected static final String REDIAL_CONTACT_NAME_KEY = "#{contactName}";
    protected static final String REDIAL_PHONENUMBER_KEY = "#{phoneNumber}";
    private static final String TAG = "BaseActionGroup";
    /**
     * Starts true, becomes false in init and true again in stop or clear; volatile so that a
     * change made on one thread is seen by reads on other threads.
     */
    protected volatile boolean isStopped = true;
    /**
     * The placeholder keeps every callback call safe before init or after a null init: calls are
     * logged as errors instead of throwing NullPointerException.
     */
    protected IntentionExecutorInterface.CallBack intentionExecutorCallBack = createPseudoExecutorCallBack();
    /**
     * Replaced wholesale by setSharedDataInDialog, which may set it to null; readers below check
     * for null before use.
     */
    protected Map<String, Object> sharedDataMap = new HashMap<>();

    /**
     * Each of the four methods only logs, so messages sent before a real callback is installed are
     * dropped.
     */
    private IntentionExecutorInterface.CallBack createPseudoExecutorCallBack() {
        return new IntentionExecutorInterface.CallBack() {
            @Override
            public void onUiProcess(Object message) {
                MvLog.error(TAG, "unexpected method onUiProcess call");
            }

            @Override
            public void onCommanderProcess(IntentionExecutorInterface.CommanderCode code, Object object) {
                MvLog.error(TAG, "unexpected method onCommanderProcess call");
            }

            @Override
            public void onExecutorResult(IntentionExecutorInterface.ExecutorCode resultCode, Object object) {
                MvLog.error(TAG, "unexpected method onExecutorResult call");
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode error, String errMsg) {
                MvLog.error(TAG, "unexpected method onError call");
            }
        };
    }

    /**
     * initialize action group
     *
     * @param executorCallBack callBack
     */
    @Override
    public void init(IntentionExecutorInterface.CallBack executorCallBack) {
        // The group is marked running even when the callback is null; in that case the previous
        // callback, by default the placeholder, stays in use.
        isStopped = false;
        if (executorCallBack == null) {
            MvLog.error(TAG, "IntentionExecutorInterface callBack null");
            return;
        }
        this.intentionExecutorCallBack = executorCallBack;
    }

    /**
     * set the data shared within the dialog
     */
    @Override
    public void setSharedDataInDialog(Map<String, Object> dialogVars) {
        // Stores the caller's map itself, not a copy, so later puts such as the Indication in
        // setBusinessSupportInterrupt change the caller's map too.
        this.sharedDataMap = dialogVars;
    }

    /**
     * get the data which is set by setSharedDataInDialog
     */
    public <T> Optional<T> getSharedDataInDialog(String key, Class<T> clazz) {
        // Returns empty when the map is null or has no entry for the key; otherwise
        // BaseUtils.getTargetInstance decides whether the stored value matches clazz.
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), clazz);
        } else {
            return Optional.empty();
        }
    }

    /**
     * get the data which is set by setSharedDataInDialog
     *
     * @param key          dict key
     * @param value        Class of value Type
     * @param defaultValue default value
     * @return value corresponded to the key
     */
    public <T> T getSharedDataInDialog(String key, Class<T> value, T defaultValue) {
        // Same lookup as the Optional overload, but a missing key, a null map or a value that
        // doesn't convert all give defaultValue.
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), value).orElse(defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * display the user's text as a human message card.
     * {@link BaseActionGroup#sendDisplayContentToUi}
     *
     * @param displayText   the displayContent
     * @param isCorrectable whether the displayed text is correctable
     */
    public void sendHumanContentToUi(String displayText, boolean isCorrectable) {
        // The text is recorded as the ASR result for event reporting before it is shown as a
        // HumanMsgCard.
        SpecificEventReport.setAsrText(displayText);
        sendDisplayContentToUi("HumanMsgCard", displayText, isCorrectable);
    }

    /**
     * set broadcastText to display as a robot message card and upload it.
     * {@link BaseActionGroup#sendDisplayContentToUi}
     *
     * @param broadcastText to display
     */
    public void sendRobotContentToUi(String broadcastText) {
        // Robot text is recorded for reporting, shown as a non-correctable RobotMsgCard, then
        // uploaded as a BotMsg voice event with no extra data.
        SpecificEventReport.setOutput(broadcastText);
        sendDisplayContentToUi("RobotMsgCard", broadcastText, false);
        botMsgUpload(broadcastText, null);
    }

    /**
     * display a conversation card
     *
     * @param name        templatename of card
     * @param displayName content
     * @param isHuman     whether the content is correctable
     */
    public void sendDisplayContentToUi(String name, String displayName, boolean isHuman) {
        UiConversationCard robotCard = new UiConversationCard();
        robotCard.setTemplateName(name);
        UiConversationCard.TemplateData robotData = new UiConversationCard.TemplateData();
        robotData.setText(displayName);
        // The third argument becomes the card's correctable flag; sendHumanContentToUi passes its
        // isCorrectable value here and sendRobotContentToUi passes false.
        robotData.setCorrectable(isHuman);
        robotCard.setTemplateData(robotData);
        sendCardMsgToUi(robotCard);
    }

    /**
     * is send TTS Engine
     *
     * @param broadcastText content
     */
    public void sendTextToSpeak(String broadcastText) {
        sendTextToSpeak(broadcastText, null);
    }

    /**
     * send TTS Engine; can not allow cancel
     */
    public void sendTextToSpeakNotCancelable(String broadcastText, Intent ttsIntent) {
        // A caller-supplied intent is modified in place, so the flag stays on it if the caller
        // reuses it.
        if (ttsIntent == null) {
            ttsIntent = new Intent();
        }
        ttsIntent.putExtra("support_back_speak", true);
        sendTextToSpeak(broadcastText, ttsIntent);
    }

    /**
     * send TTS Engine
     */
    public void sendTextToSpeak(String broadcastText, Intent ttsIntent) {
        // Speaks without an explicit utterance id: an empty string is passed to textToSpeak,
        // though an interrupt id may still be put in the intent's extras.
        MvLog.devDebugged(TAG, "speaking action start TTS, text = %s", broadcastText);
        if (ttsIntent == null) {
            ttsIntent = new Intent();
        }
        ttsIntent.putExtra("clientId", "INTENTION_EXECUTOR");
        // The session comes from the shared map; when it is absent, null is put, so the extra is
        // always present.
        ttsIntent.putExtra("recognize_session",
                (Parcelable) getSharedDataInDialog("recognize_session", Session.class).orElse(null));
        // When interruption is allowed, the UI is first told to start recording, with the
        // utterance id, the text and the timeout, so the user can speak over this TTS.
        if (isInterruptAllowed(broadcastText)) {
            String interruptTtsId = ttsIntent.getStringExtra("utteranceId");
            // Reuses an id the caller already put in the intent; otherwise it generates a random
            // UUID and writes it back, so the TTS engine and the START_RECORD message share the
            // same id.
            if (TextUtils.isEmpty(interruptTtsId)) {
                interruptTtsId = UUID.randomUUID().toString();
                ttsIntent.putExtra("utteranceId", interruptTtsId);
            }
            InterruptTtsInfo interruptTtsInfo = new InterruptTtsInfo(interruptTtsId, broadcastText,
                    InterruptUtil.getInterruptTimeOut());
            MvLog.debug(TAG, "interruptTtsId: " + interruptTtsId);
            Intent statusIntent = new Intent();
            statusIntent.putExtra("interruptInfo", interruptTtsInfo);
            sendControlMessage("START_RECORD", statusIntent);
        }
        // Any speech in progress is cancelled before the new text is queued.
        PlatformAppMgr.SDK.getTtsAbility().cancelSpeak();
        if (!TextUtils.isEmpty(broadcastText)) {
            // Reporting happens before the text-recognize check, so the report keeps the real text
            // even when nothing is spoken.
            SpecificEventReport.setBroadcastOutput(broadcastText);
            SpecificEventReport.reportRobotContent();
        }
        // In text-recognize mode the text is blanked but textToSpeak is still called with the same
        // intent, so the TTS request and its extras still go out.
        if (IaUtils.isTextRecognize()) {
            MvLog.info(TAG, "textRecognize not speak");
            broadcastText = "";
        }
        PlatformAppMgr.SDK.getTtsAbility().textToSpeak(broadcastText, "", ttsIntent, false);
    }

    @Override
    public void stop() {
        MvLog.info(TAG, "stop actiongroup");
        isStopped = true;

    }

    @Override
    public void clear() {
        // clear goes through stop, so a subclass that overrides stop also gets its cleanup when
        // clear is called.
        stop();
        MvLog.info(TAG, "clear actiongroup");
    }

    /**
     * send control message to view module
     */
    public void sendControlMessage(String control, Intent intent) {
        // Wraps a control keyword such as START_RECORD or START_FULL_SCREEN and an optional intent
        // as a CONTROL UI message.
        UiPayload tmpUiPayload = new UiPayload();
        tmpUiPayload.setContent(control);
        tmpUiPayload.setIntent(intent);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, tmpUiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    public void sendReleaseEngineMessage(String message) {
        UiPayload tmpUiPayload = new UiPayload();
        tmpUiPayload.setContent(message);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.RELEASE_ENGINE, tmpUiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    public void sendInitEngine() {
        UiPayload tmpUiPayload = new UiPayload();
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.INIT_ENGINE, tmpUiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    public void sendTextRecognizeMessage(String content, Intent intent) {
        UiPayload tmpUiPayload = new UiPayload();
        tmpUiPayload.setContent(content);
        tmpUiPayload.setIntent(intent);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.START_TEXT_RECOGNIZE, tmpUiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    /**
     * send card content to view module
     */
    protected void sendCardMsgToUi(UiConversationCard card) {
        // Every card, human or robot, reaches the UI through this path as a CARD_DISPLAY message.
        DisplayCardPayload tmp = new DisplayCardPayload();
        tmp.setCard(card);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, tmp);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    public void sendCardMsgToUi(UiMessageType uiMessageType, UiPayload uiPayload) {
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(uiMessageType, uiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    /**
     * send chips content to view module
     */
    protected void sendChipsMsgToUi(UiPayload uiPayload) {
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CHIPS_DISPLAY, uiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    /**
     * send SpeakContent and display content
     *
     * @param broadcastText SpeakContent
     */
    protected void displayAndSpeakRobotContent(String broadcastText) {
        // Display and upload come first, then speech; the call passes no intent and no utterance
        // id.
        sendRobotContentToUi(broadcastText);
        sendTextToSpeak(broadcastText);
    }
    /**
     * can not cancel
     * {@link BaseActionGroup#displayAndSpeakRobotContent}
     */
    protected void displayAndSpeakNotCancelable(String broadcastText, Intent ttsIntent) {
        sendRobotContentToUi(broadcastText);
        sendTextToSpeakNotCancelable(broadcastText, ttsIntent);
    }

    /**
     * send new session control message to the dispatcher
     */
    protected void sendNewSession() {
        // Unlike the other senders, this one posts a NEWSESSION control message straight to the
        // dispatcher, not through the executor callback.
        MvLog.info(TAG, "sendNewSession has set");
        UiPayload tmpUiPayload = new UiPayload();
        tmpUiPayload.setContent("NEWSESSION");
        tmpUiPayload.setIntent(null);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, tmpUiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(msg);
    }

    /**
     * send message to recognize
     *
     * @param message message
     */
    protected void sendTextToRecognize(String message) {
        // The text is put under the "text" extra and handed to the executor as a
        // START_INTENT_ACQUISITION command.
        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("text", message);
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION, tmpIntent);
    }

    /**
     * stop Timer
     */
    protected void removeTimer(int requestCode) {
        // requestCode should match the ringRequestCode given to startTimer for the timer to
        // cancel.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, requestCode);
    }

    /**
     * start a Timer
     *
     * @param ringTimerMillis mini second
     * @param ringRequestCode code
     */
    protected void startTimer(long ringTimerMillis, int ringRequestCode) {
        // Duration and request code are packed into a TimerInfo for the executor's START_TIMER
        // command.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_TIMER,
                new TimerInfo(ringTimerMillis, ringRequestCode));
    }

    /**
     * set app support interrupt, user can speak when process TTS
     *
     * @param isSupport true: allow user can speak when process TTS, false: can not
     */
    protected void setBusinessSupportInterrupt(boolean isSupport) {
        MvLog.info(TAG, "setSupportInterrupt =" + isSupport);
        Optional<Indication> iIndication = getSharedDataInDialog(INDICATION_KEY, Indication.class);
        // If an Indication is already stored, only its interrupt flag is changed; its wait time is
        // left as it was.
        if (iIndication.isPresent()) {
            iIndication.get().setInterrupt(isSupport);
        } else {
            // A new Indication gets the global interrupt timeout as its wait time, and a map is
            // created if the dialog supplied none.
            Indication businessIndication = new Indication();
            businessIndication.setInterrupt(isSupport);
            businessIndication.setInterruptWaitTime(InterruptUtil.getInterruptTimeOut());
            if (sharedDataMap == null) {
                sharedDataMap = new HashMap<>();
            }
            sharedDataMap.put(INDICATION_KEY, businessIndication);
        }
    }

    /**
     * check it is allow user speak interrupt
     */
    private boolean isInterruptAllowed(String broadcastText) {
        // Three checks in order: a valid length of 4 or less refuses, as does a device without
        // interrupt support; otherwise the dialog's Indication flag decides, defaulting to false
        // when no Indication is stored. For example, text with a valid length of 4 never starts
        // recording.
        int textLength = StringUtils.getValidLength(broadcastText);
        if (textLength <= 4) {
            MvLog.info(TAG, "isInterruptAllowed tts length = " + textLength);
            return false;
        }
        if (!InterruptUtil.isSupportInterrupt()) {
            MvLog.info(TAG, "isInterruptAllowed InterruptUtil not support");
            return false;
        }
        boolean isSupportInterrupt = getSharedDataInDialog(INDICATION_KEY, Indication.class).map(Indication::isInterrupt)
                .orElse(false);
        MvLog.info(TAG, "isInterruptAllowed isIndicationAllowed=" + isSupportInterrupt);
        return isSupportInterrupt;
    }

    /**
     * send message to executor module
     */
    protected void sendMessageToExecutor(VoiceKitMessage message) {
        // Routes a message to the executor module as a SEND_ACTION_TO_EXECUTOR command instead of
        // to the UI.
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR,
                message);
    }

    /**
     * send SpeakContent and display content
     *
     * @param broadcastText SpeakContent
     */
    protected void displayAndSpeakRobotContent(String broadcastText, String utterenceId) {
        sendRobotContentToUi(broadcastText);
        sendTextToSpeak(broadcastText, utterenceId, null);
    }

    /**
     * Same as displayAndSpeakNotCancelable, with an utterance id passed through to the TTS engine.
     */
    protected void displayAndSpeakRobotContentNotCancelable(String broadcastText, String utterenceId, Intent ttsIntent) {
        sendRobotContentToUi(broadcastText);
        if (ttsIntent == null) {
            ttsIntent = new Intent();
        }
        ttsIntent.putExtra("support_back_speak", true);
        sendTextToSpeak(broadcastText, utterenceId, ttsIntent);
    }

    /**
     * send TTS Engine advance
     */
    public void sendTextToSpeak(String broadcastText, String utterenceId, Intent ttsIntent) {
        // Mirrors the two-argument sendTextToSpeak, except that utterenceId goes to textToSpeak;
        // the interrupt id still comes from the intent's "utteranceId" extra, or a fresh UUID if
        // that extra is missing.
        MvLog.devDebugged(TAG, "speaking action start TTS, text = %s, utteranceId:%s", broadcastText, utterenceId);
        if (ttsIntent == null) {
            ttsIntent = new Intent();
        }
        ttsIntent.putExtra("clientId", "INTENTION_EXECUTOR");
        ttsIntent.putExtra("recognize_session",
                (Parcelable) getSharedDataInDialog("recognize_session", Session.class).orElse(null));
        if (isInterruptAllowed(broadcastText)) {
            String interruptTtsId = ttsIntent.getStringExtra("utteranceId");
            if (TextUtils.isEmpty(interruptTtsId)) {
                interruptTtsId = UUID.randomUUID().toString();
                ttsIntent.putExtra("utteranceId", interruptTtsId);
            }
            InterruptTtsInfo interruptTtsInfo = new InterruptTtsInfo(interruptTtsId, broadcastText,
                    InterruptUtil.getInterruptTimeOut());
            MvLog.debug(TAG, "interruptTtsId: " + interruptTtsId);
            Intent statusIntent = new Intent();
            statusIntent.putExtra("interruptInfo", interruptTtsInfo);
            sendControlMessage("START_RECORD", statusIntent);
        }
        PlatformAppMgr.SDK.getTtsAbility().cancelSpeak();
        if (!TextUtils.isEmpty(broadcastText)) {
            SpecificEventReport.setBroadcastOutput(broadcastText);
            SpecificEventReport.reportRobotContent();
        }
        if (IaUtils.isTextRecognize()) {
            MvLog.info(TAG, "textRecognize not speak");
            broadcastText = "";
        }
        // utterenceId is passed as given; the third parameter is the intent carrying clientId,
        // session and any interrupt id.
        PlatformAppMgr.SDK.getTtsAbility().textToSpeak(broadcastText, utterenceId, ttsIntent, false);
    }

    public void botMsgUpload(String robotMessage, JsonObject extra) {
        // Empty or null messages are not uploaded.
        if (TextUtils.isEmpty(robotMessage)) {
            return;
        }
        JsonObject customAffairs = new JsonObject();
        customAffairs.addProperty("msg", robotMessage);
        // The current scene label comes from the memory cache, with "Normal" as the default.
        customAffairs.addProperty("currentLabel", MemoryCacheEnhance.get("recognizeScene", "Normal"));
        // With no map or no entry, the flag is false; when true, it is added to extra, creating
        // extra if needed and changing any extra the caller passed.
        Object needClearDialogHistory = sharedDataMap == null
                ? false : sharedDataMap.getOrDefault("needClearDialogHistory", false);
        if ((boolean) needClearDialogHistory) {
            if (extra == null) {
                extra = new JsonObject();
            }
            extra.addProperty("needClearDialogHistory", true);
        }
        // extra is sent as a JSON string, or an empty string when there is none.
        customAffairs.addProperty("extra", extra == null ? "" : extra.toString());
        PlatformAppMgr.SDK.updateVoiceEvent(
                DialogContextUtil.buildVoiceEvent(
                        "System",
                        "BotMsg",
                        customAffairs));
    }
}
