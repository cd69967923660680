/*
 * Base class for action groups: it holds a callback to the intention executor and a per-dialog
 * shared data map, and offers helpers that wrap text, cards, chips and commands into
 * VoiceKitMessage objects passed to that callback. init must run first to mark the group running
 * and install the real callback; until then every helper reaches a fallback that only logs.
 * setSharedDataInDialog supplies the map that the typed getters and sendTextToSpeak read. stop and
 * clear here only set isStopped back to true and log.
 */
package com.hihonor.magicvoice.phonebase.action;

import android.content.Intent;
import android.os.Parcelable;

import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 所有自定义动作组的基类
 */
public abstract class BasicBaseActionGroup implements ActionGroupInterface {
    /**
     * Log tag for every message from this class, including those from the fallback callback.
     */
    private static final String TAG = "BasicBaseActionGroup";
    /**
     * 标记动作组是否已停止或尚未初始化
     */
    protected volatile boolean isStopped = true;
    /**
     * 默认生成假回调，避免调用入口未被初始化
     */
    protected IntentionExecutorInterface.CallBack intentionExecutorCallBack =
            new IntentionExecutorInterface.CallBack() {
                // Each fallback method only logs an error and drops the message, so a helper
                // called before init, or after init with a null callback, has no effect beyond the
                // log.
                @Override
                public <T> void onUiProcess(T message) {
                    MvLog.error(TAG, "unexpected method onUiProcess call");
                }

                @Override
                public <T> void onCommanderProcess(
                        IntentionExecutorInterface.CommanderCode code, T message) {
                    MvLog.error(TAG, "unexpected method onCommanderProcess call");
                }

                @Override
                public <T> void onExecutorResult(IntentionExecutorInterface.ExecutorCode code, T message) {
                    MvLog.error(TAG, "unexpected method onExecutorResult call");
                }

                @Override
                public void onError(IntentionExecutorInterface.ErrorCode code, String message) {
                    MvLog.error(TAG, "unexpected method onError call");
                }
            };
    /**
     * Starts as an empty map so the getters work before setSharedDataInDialog; it is then replaced
     * by whatever map is passed in.
     */
    protected Map<String, Object> sharedDataMap = new HashMap<>();

    @Override
    public void init(IntentionExecutorInterface.CallBack intentionExecutorCallBack) {
        // isStopped is cleared before the null check, so a null callback still marks the group
        // running while the fallback callback stays in place.
        isStopped = false;
        if (intentionExecutorCallBack == null) {
            MvLog.error(TAG, "IntentionExecutorInterface callBack null");
            return;
        }
        this.intentionExecutorCallBack = intentionExecutorCallBack;
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> sharedDataMap) {
        // Stores the caller's map reference rather than a copy, so later changes the caller makes
        // are seen by the getters; null is accepted because both getters check for it.
        this.sharedDataMap = sharedDataMap;
    }


    /**
     * 从map中使用已协商key获取value值，如不存在或value值转换错误均会返回为optional空对象
     *
     * @param key  协商key
     * @param type 协商type
     * @param <T>  泛型，自动推断
     * @return 返回使用Optional包装的数值
     */
    public <T> Optional<T> getSharedDataInDialog(String key, Class<T> type) {
        // containsKey is checked first, so a missing key returns empty without calling the
        // converter, while a key mapped to null still reaches BaseUtils.getTargetInstance.
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), type);
        }
        return Optional.empty();
    }

    /**
     * 从map中使用已协商key获取value值，如不存在或value值转换错误均会返回为默认值
     *
     * @param key          协商key
     * @param type         协商type
     * @param defaultValue 默认值
     * @param <T>          泛型，自动推断
     * @return 返回取值结果或默认值
     */
    public <T> T getSharedDataInDialog(String key, Class<T> type, T defaultValue) {
        // Same lookup as the Optional variant: an absent key returns defaultValue directly, and a
        // present key whose conversion yields empty also returns defaultValue through orElse.
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), type).orElse(defaultValue);
        }
        return defaultValue;
    }

    /**
     * 发送人说的内容到ui侧，ui侧会绘制UI卡片
     *
     * @param content     输出内容
     * @param correctable 是否可编辑
     */
    public void sendHumanContentToUi(String content, boolean correctable) {
        // Human cards use template "HumanMsgCard" and pass the correctable flag through; robot
        // cards use "RobotMsgCard" with correctable fixed to false.
        sendDisplayContentToUi("HumanMsgCard", content, correctable);
    }

    /**
     * 发送机器人说的内容到ui侧，ui侧会绘制UI卡片
     *
     * @param content 输出内容
     */
    public void sendRobotContentToUi(String content) {
        sendDisplayContentToUi("RobotMsgCard", content, false);
    }

    /**
     * 模拟对话，不进行TTS播放
     *
     * @param templateName     ui侧渲染的名称
     * @param content     输出到界面的内容
     * @param correctable 是否可编辑
     */
    public void sendDisplayContentToUi(String templateName, String content, boolean correctable) {
        // Builds the card from the template name plus TemplateData holding text and the
        // correctable flag, then sends it as CARD_DISPLAY through sendCardMsgToUi; no TTS is
        // involved.
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(templateName);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(content);
        templateData.setCorrectable(correctable);
        card.setTemplateData(templateData);
        sendCardMsgToUi(card);
    }

    /**
     * 传递文本内容给核心，用以进行TTS播报
     *
     * @param content 输出内容
     */
    public void sendTextToSpeak(String content) {
        sendTextToSpeak(content, null);
    }

    /**
     * 传递文本内容给核心，用以进行TTS播报
     *
     * @param content 输出内容
     * @param intent  意图
     */
    public void sendTextToSpeak(String content, Intent intent) {
        MvLog.debug(TAG, "speaking action start TTS, text = " + content);
        // A null intent is replaced by a new one, while a caller-supplied intent is changed in
        // place by the putExtra calls below.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("clientId", "INTENTION_EXECUTOR");
        // Reads "recognize_session" from shared data as a Session; if absent or not convertible
        // the extra is null. The cast selects the Parcelable overload of putExtra.
        intent.putExtra("recognize_session",
                (Parcelable) getSharedDataInDialog("recognize_session", Session.class).orElse(null));
        // cancelSpeak is called before textToSpeak, so each call first asks the TTS ability to
        // cancel any current speech.
        PlatformAppMgr.SDK.getTtsAbility().cancelSpeak();
        PlatformAppMgr.SDK.getTtsAbility().textToSpeak(content, "", intent, false);
    }

    @Override
    public void stop() {
        MvLog.info(TAG, "stop actiongroup");
        // Only sets the flag; nothing is released and the callback stays installed.
        isStopped = true;
    }

    @Override
    public void clear() {
        // clear goes through stop, so a subclass that overrides stop also changes what clear does.
        stop();
        MvLog.info(TAG, "clear actiongroup");
    }

    /**
     * 传递控制消息到ui侧
     *
     * @param content 控制内容
     * @param intent  其他内容
     */
    public void sendControlMessage(String content, Intent intent) {
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        payload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        // Control messages go out as UiMessageType.CONTROL with both content and intent inside a
        // UiPayload.
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递释放引擎的指令给核心
     *
     * @param content 输出内容
     */
    public void sendReleaseEngineMessage(String content) {
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        // RELEASE_ENGINE carries content only; sendInitEngine sends INIT_ENGINE with an empty
        // payload.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.RELEASE_ENGINE, payload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递初始化引擎的指令给核心
     */
    public void sendInitEngine() {
        UiPayload payload = new UiPayload();
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.INIT_ENGINE, payload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递文本识别信息给核心，开始文本识别
     *
     * @param content 输出到界面的内容
     * @param extros  其他内容
     */
    public void sendTextRecognizeMessage(String content, Intent extros) {
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        payload.setIntent(extros);
        // START_TEXT_RECOGNIZE goes through onUiProcess, unlike sendTextToRecognize, which sends a
        // command through onCommanderProcess.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.START_TEXT_RECOGNIZE, payload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递模板卡片消息给核心，用以进行模板卡片渲染
     *
     * @param card 模板消息体
     */
    protected void sendCardMsgToUi(UiConversationCard card) {
        // Used by sendDisplayContentToUi: the card is wrapped in a DisplayCardPayload and tagged
        // CARD_DISPLAY.
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递消息体给核心，用以进行卡片渲染
     *
     * @param type           UiMessageType
     * @param uiPayloadValue 传递的消息体
     */
    public void sendCardMsgToUi(UiMessageType type, UiPayload uiPayloadValue) {
        // This overload sends any UiMessageType with the payload unchanged, so it is not limited
        // to card display.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(type, uiPayloadValue);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递模板卡片消息给核心，用以进行chips渲染
     *
     * @param cardPayload 模板消息体
     */
    protected void sendChipsMsgToUi(UiPayload cardPayload) {
        // Chips payloads are sent unchanged, tagged CHIPS_DISPLAY.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CHIPS_DISPLAY, cardPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 传递文本内容给核心，用以进行文本识别
     *
     * @param content 输出内容
     */
    protected void sendTextToRecognize(String content) {
        Intent intent = new Intent();
        // The text travels in the "text" extra of a new Intent sent as a START_INTENT_ACQUISITION
        // command.
        intent.putExtra("text", content);
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION, intent);
    }

    /**
     * 将消息发送给Executor来处理
     *
     * @param message 传递的消息
     */
    protected void sendMessageToExecutor(VoiceKitMessage message) {
        // The message is forwarded unchanged as a SEND_ACTION_TO_EXECUTOR command.
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR, message);
    }
}
