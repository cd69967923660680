/*
 * Base for phone action groups that sends cards, UI control messages, speech and text recognition
 * requests out of an action. Card and background messages are wrapped in a VoiceKitMessage and
 * handed to the inherited intentionExecutorCallBack through onUiProcess, while control strings go
 * through the inherited sendControlMessage. Speech and recognition both build an Intent with
 * extras before delegating. State shared across calls lives in the inherited sharedDataMap and in
 * the AppAdapter float-ball active flag, which the float-view methods read and set.
 */
package com.hihonor.magicvoice.phoneaction.actions.common;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.DisplayLoading;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;

import java.util.Optional;

/**
 * 常用功能基类
 */
public abstract class PhoneBaseActionGroup extends BaseActionGroup {
    private static final String TAG = "PhoneBaseActionGroup";
    protected static final String PHONE_NUMBER_KEY = "#{phoneNumber}";
    protected static final String TALK_BACK_PHONE_NUMBER_KEY = "#{number1}";
    protected static final String CONTACT_NAME_KEY = "#{contactName}";
    protected static final String CONTACT_LIST_KEY = "contactlistkey";
    protected static final String PROFILE_HOME_NAME_KEY = "#{homeAddress}";
    protected static final String PROFILE_COMPANY_NAME_KEY = "#{companyAddress}";
    protected static final String PROFILE_PARKING_NAME_KEY = "#{parkingAddress}";


    /**
     * 发送卡片到ui
     *
     * @param text            卡片展示消息
     * @param cardTemplateKey 卡片模板
     */
    public void sendDisplayContentToUi(String cardTemplateKey, String text) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(cardTemplateKey);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(text);
        card.setTemplateData(templateData);
        // The id is the current time in milliseconds as a decimal string, so two cards built
        // within the same millisecond get the same id.
        card.setId(Long.toString(System.currentTimeMillis()));
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        // Routed through the overridable sendCardMsgToUi, so a subclass override of that method
        // also changes this path.
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * 发送ui控制消息
     *
     * @param uiMessage ui
     */
    protected void sendUiControlMessage(String uiMessage) {
        sendControlMessage(uiMessage, null);
    }

    /**
     * 后台播报卡片ui
     *
     * @param ttsText 播报内容
     * @param intent intent
     */
    public void sendCacheableMsgToUi(String ttsText, Intent intent) {
        MvLog.info(TAG, "Send cacheable message to ui");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(ttsText);
        uiPayload.setIntent(intent);
        // Unlike sendCardMsgToUi, this builds and dispatches the message directly, so overrides of
        // sendCardMsgToUi do not affect background messages.
        VoiceKitMessage newMsg = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, uiPayload);
        intentionExecutorCallBack.onUiProcess(newMsg);
    }

    @Override
    public void sendCardMsgToUi(UiMessageType type, UiPayload payload) {
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(type, payload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    @Override
    protected void sendTextToRecognize(String text) {
        // The one-argument form always marks the text as keyboard input.
        sendTextToRecognize(text, true);
    }

    protected void sendTextToRecognize(String text, boolean isInputFromKeyboard) {
        Intent intent = new Intent();
        intent.putExtra("text", text);
        intent.putExtra("isInputFromKeyboard", isInputFromKeyboard);
        // The client_context extra is added only when the dialog's shared data holds a String
        // under that key; otherwise the intent is sent without it.
        getSharedDataInDialog("client_context", String.class).ifPresent(
                clientContext -> intent.putExtra("client_context", clientContext));
        PlatformAppMgr.RECOGNIZE.startTextRecognize(intent);
    }

    @Override
    public void sendTextToSpeak(String tts) {
        // Passes a null intent so the two-argument version creates a fresh one.
        sendTextToSpeak(tts, null);
    }

    @Override
    public void sendTextToSpeak(String tts, Intent intent) {
        // A caller-supplied intent is modified in place, and the streamType extra overwrites any
        // value it already had.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("streamType", SoundConstant.STREAM_TTS);
        super.sendTextToSpeak(tts, intent);
    }

    protected void removeFloatView() {
        sendControlMessage("REMOVE_FLOATVIEW", null);
    }

    protected void startFloatView() {
        // The active flag guards against starting the float view twice. It is set before the
        // messages are sent, and START_FLOAT_VIEW always goes out before RM_FLOATWINDOWTIMER.
        if (!AppAdapter.getInstance().isFloatBallActive()) {
            AppAdapter.getInstance().setFloatBallActive(true);
            sendUiControlMessage("START_FLOAT_VIEW");
            sendUiControlMessage("RM_FLOATWINDOWTIMER");
        }
    }

    /**
     * 解锁后重新渲染float ball
     */
    protected void startFloatViewByUnlock() {
        // Skips the active check of startFloatView, so the view is re-rendered after unlock even
        // when the flag is already true.
        AppAdapter.getInstance().setFloatBallActive(true);
        sendUiControlMessage("START_FLOAT_VIEW_UNLOCK");
        sendUiControlMessage("RM_FLOATWINDOWTIMER");
    }

    protected void sendLoadingCardToUi(DisplayLoading loadingCard) {
        DisplayCardBuilder cardBuilder = DisplayCardBuilder.builder();
        cardBuilder.setTemplateName("LoadingCard").setCardTitle("loading").setCardTitleImg("icon_default");
        // The loading bean is serialized to JSON and carried as the card's text.
        cardBuilder.getTemplateData().setText(JsonUtil.beanToJson(loadingCard));
        DisplayCardPayload payload = cardBuilder.build();
        this.sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
        // The SDK loading flag is raised only after the card has been dispatched, stamped with the
        // current time.
        PlatformAppMgr.SDK.setLoading(true, System.currentTimeMillis());
    }

    public <T> void shareDataInDialog(String key, T value) {
        // When sharedDataMap is null the write is skipped silently; an existing key is
        // overwritten.
        Optional.ofNullable(sharedDataMap).ifPresent(map -> map.put(key, value));
    }

    public void setMoveTaskToBack() {
        MvLog.info(TAG, "setMoveTaskToBack true");
        // Writes to the map directly, so sharedDataMap must be non-null when this is called.
        sharedDataMap.put("MOVE_TASK_TO_BACK", true);
    }
}
