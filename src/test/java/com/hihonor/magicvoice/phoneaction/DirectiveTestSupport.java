package com.hihonor.magicvoice.phoneaction;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.IntentionExecutor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dialog-manager answer handed to the app's directive engine (IntentionExecutor) the way the engine
 * hands it on, and what the app then sends to its UI, as text.
 */
public final class DirectiveTestSupport implements UiMsgProcessorInterface {
    private final List<String> uiMessages = new CopyOnWriteArrayList<>();

    private IntentionExecutor executor;

    /**
     * Starts the directive engine and listens to the UI messages.
     */
    public DirectiveTestSupport start() {
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(this);
        executor = new IntentionExecutor();
        executor.init();
        return this;
    }

    /**
     * Stops the directive engine and lets its thread finish the work it is on. Robolectric's clock only
     * runs while the main looper is idled, and work the engine's thread may still be doing (a preference
     * write waits on that clock) would otherwise hold its locks into the next test.
     */
    public void stop() {
        PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(this);
        executor.destroy();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> "IntentionExecutor".equals(thread.getName()) && thread.isAlive()),
                com.hihonor.magicvoice.Waits.ALLOWANCE_MS);
    }

    /**
     * The assistant's panel (MagicFloatActivity) is the top activity, as while the user talks to it.
     */
    public static void showAssistantPanel(android.app.Application app) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app,
                "com.hihonor.magicvoice.startup.MagicFloatActivity");
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.ActivityManager.class))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /**
     * What the phone's speech engine (Phone.speechEngine) was last asked to say, or null when nothing was
     * said within the time. The engine the app keeps is only seen in the test that made it.
     */
    public static String spokenText(long timeoutMs) {
        String[] spoken = new String[1];
        waitFor(() -> {
            android.speech.tts.TextToSpeech last = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (last == null) {
                return false;
            }
            spoken[0] = org.robolectric.Shadows.shadowOf(last).getLastSpokenText();
            return spoken[0] != null;
        }, timeoutMs);
        return spoken[0];
    }

    /**
     * The dialog manager's answer with one directive, in the engine's message JSON.
     */
    public static VoiceKitMessage dmAnswer(String namespace, String name, String payloadJson) {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},"
                + "\"payload\":" + payloadJson + "}]}";
        return GsonUtils.toBean(json, VoiceKitMessage.class);
    }

    /**
     * The answer with one directive and the recognised intent (the dialog manager's DialogInfo.NLPRecognizer).
     */
    public void sendRecognised(String intentId, String intentName, String namespace, String name, String payloadJson) {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},"
                + "\"payload\":" + payloadJson + "}],"
                + "\"contexts\":[{\"header\":{\"namespace\":\"DialogInfo\",\"name\":\"NLPRecognizer\"},"
                + "\"payload\":{\"intentId\":\"" + intentId + "\",\"intentName\":\"" + intentName + "\"}}]}";
        executor.sendMsg(GsonUtils.toBean(json, VoiceKitMessage.class), 304101);
    }

    /**
     * One directive of an answer, in the engine's message JSON.
     */
    public static String directive(String namespace, String name, String payloadJson) {
        return "{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},\"payload\":"
                + payloadJson + "}";
    }

    /**
     * The answer with these directives, run in their order.
     */
    public void sendAll(String... directives) {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[" + String.join(",", directives) + "]}";
        executor.sendMsg(GsonUtils.toBean(json, VoiceKitMessage.class), 304101);
    }

    public void send(String namespace, String name, String payloadJson) {
        executor.sendMsg(dmAnswer(namespace, name, payloadJson), 304101);
    }

    /**
     * True once a UI message holding the text arrived within the time.
     */
    public boolean uiShows(String text, long timeoutMs) {
        return waitFor(() -> uiMessages.stream().anyMatch(message -> message.contains(text)), timeoutMs);
    }

    /**
     * Lets the main looper's clock run on (messages the app posts with a delay come due) until the
     * condition holds or the time is up.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        return com.hihonor.magicvoice.Waits.waitAdvancing(condition, timeoutMs);
    }

    public List<String> getUiMessages() {
        return uiMessages;
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        String shown;
        try {
            shown = describe(uiPayload);
        } catch (RuntimeException e) {
            shown = String.valueOf(uiPayload);
        }
        uiMessages.add(msgType + " " + shown);
    }

    private static String describe(UiPayload uiPayload) {
        Intent intent = uiPayload.getIntent();
        String text = intent == null ? "" : " text=" + intent.getStringExtra("text");
        if (!(uiPayload instanceof com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload)) {
            return GsonUtils.toJson(uiPayload) + text;
        }
        com.hihonor.magicvoice.phonebase.bean.UiConversationCard card =
                ((com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload) uiPayload).getCard();
        StringBuilder shown = new StringBuilder(card.getTemplateName()).append(" enabled=").append(card.isEnabled());
        if (card.getTemplateAttrs() != null) {
            shown.append(" title=").append(card.getTemplateAttrs().getCardTitle());
        }
        if (card.getTemplateData() != null) {
            shown.append(" text=").append(card.getTemplateData().getText())
                    .append(" data=").append(card.getTemplateData().getDataMap()).append(" rows=");
            for (android.os.Bundle row : card.getTemplateData().getDataList()) {
                for (String key : row.keySet()) {
                    shown.append(key).append('=').append(row.get(key)).append(';');
                }
                shown.append('|');
            }
        }
        return shown.append(text).toString();
    }

    @Override
    public String getName() {
        return "directive-test-ui";
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> types = new EnumMap<>(UiMessageType.class);
        for (UiMessageType type : UiMessageType.values()) {
            types.put(type, true);
        }
        return types;
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }
}
