/*
 * Receives voice-kit messages from any thread, queues them onto the main looper, and routes each
 * UI directive to processors registered under a target:type key. Messages enter through
 * onReceiveMsg or onReceiveOverrideMsg into uiThreadHandler, whose handleMessage calls dispatch,
 * which runs handleDirective for each directive after stale or intercepted card messages are
 * filtered out. Processors registered for the key run first, then every processor registered for
 * all messages. When a key has no processor, payloads are buffered per processor name for names
 * prepared by initMessageCache or by unregistering, and registerMsgProcessor replays and then
 * discards that buffer.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.PayloadExtras;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tools.FlowHandler;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ai Ui消息分发器
 *
 */
public class KitUiMessageDispatcher {

    private static final String TAG = "KitUiMessageDispatcher";

    /**
     * Target used in keys when a processor or payload has no target; for example, an empty target
     * and type name T give "platform:T".
     */
    private static final String PLATFORM_MSG = "platform";

    /**
     * The what value of ordinary posts; onReceiveOverrideMsg rejects it so its removeMessages call
     * cannot clear the regular queue.
     */
    private static final int MESSAGE_WHAT_DEFAULT = 0;

    /**
     * Public non-zero what value that can be passed to onReceiveOverrideMsg.
     */
    public static final int MESSAGE_WHAT_STREAM_DISPLAY = 1001;

    /**
     * Initial capacity of lowPriorityProcessors.
     */
    private static final int ALL_MSG_LEN = 16;

    /**
     * Number of parts a key must split into at ':' for getMsgTypeFromKey to return the type.
     */
    private static final int MSGTYPEKEY_SPLITSIZE = 2;


    /**
     * Types left out of the per-directive debug log in handleDirective; volume messages are still
     * dispatched, only unlogged.
     */
    private static final Set<String> NOLOG_MESSAGE_TYPE = new HashSet<String>() {{
            add(UiMessageType.VOICE_VOLUME_DISPLAY.getName());
        }};

    /**
     * 消息缓存条数
     */
    private final int cacheSize = 100;

    /**
     * 消息类型key格式化
     */
    private final String keyFormatStr = "%s:%s";

    /**
     * 消息处理器map
     */
    private Map<String, List<UiMsgProcessorInterface>> msgProcessorMap = new ConcurrentHashMap<>();

    /**
     * 如果某个消息处理器未注册，需要为该消息建立缓存list
     */
    private Map<String, Map<String, List<UiPayload>>> msgCacheMap = new ConcurrentHashMap<>();

    /**
     * 低优先级消息处理器
     */
    private List<UiMsgProcessorInterface> lowPriorityProcessors =
            Collections.synchronizedList(new ArrayList<>(ALL_MSG_LEN));

    /**
     *  使用主线程Handler异步处理消息
     */
    private Handler uiThreadHandler = new FlowHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread; dispatch is called only when getTargetInstance yields a
            // VoiceKitMessage for msg.obj.
            IaUtils.getTargetInstance(msg.obj, VoiceKitMessage.class).ifPresent(voiceKitMessage -> {
                KitUiMessageDispatcher.this.dispatch(voiceKitMessage);
            });
        }
    };

    /**
     * Handles the message's directives in list order; a null directive ends the loop, so
     * directives after it in the same message are not handled.
     */
    private void dispatch(VoiceKitMessage msg) {
        List<HeaderPayload> headerPayloads = msg.getDirectives();
        if (headerPayloads != null && !headerPayloads.isEmpty()) {
            for (HeaderPayload directive : headerPayloads) {
                if (directive == null) {
                    MvLog.error(TAG, "directive is null");
                    return;
                }
                handleDirective(msg, directive);
            }
        } else {
            MvLog.info(TAG, "dispatch, but msg.getDirectives is empty");
        }
    }

    /**
     * Order of steps: reject an empty type or a non-UiPayload, drop stream cards with a mismatched
     * checkId, drop cards while the session says to intercept unless they are stop cards, cache
     * report info on flow-state messages, forward card displays to the floating window, then run
     * keyed processors or buffer the payload, and finally run the low-priority processors.
     */
    private void handleDirective(VoiceKitMessage msg, HeaderPayload directive) {
        String msgType = directive.getHeader().getName();
        if (TextUtils.isEmpty(msgType)) {
            MvLog.error(TAG, "msgType is empty");
            return;
        }
        if (!(directive.getPayload() instanceof UiPayload)) {
            MvLog.error(TAG, "error ui payload type, payload class: "
                    + directive.getPayload().getClass() + ", msgType" + msgType);
            return;
        }

        UiPayload uiPayload = (UiPayload) directive.getPayload();

        // A stream card whose extras carry a checkId other than the session's current one is
        // dropped before any processor sees it.
        if (UiMessageType.CARD_STREAM_DISPLAY.getName().equals(msgType) && inValidCheckId(uiPayload)) {
            MvLog.info(TAG, "CARD_STREAM_DISPLAY check id is not equal return");
            return;
        }

        // Applies only when the message has a session; stop cards recognized by isStopCard still
        // pass.
        if ((msg.getSession() != null)
                && (UiMessageType.CARD_STREAM_DISPLAY.getName().equals(msgType)
                || UiMessageType.CARD_DISPLAY.getName().equals(msgType))
                && VoiceSession.isAiNeedIntercept()
                && !isStopCard(uiPayload)) {
            MvLog.warn(TAG, "click stop btn to intercept CARD_STREAM_DISPLAY msg");
            return;
        }

        if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
            MvReportHelper.getInstance().cacheDialogInfo(msg.getSession());
        }

        if (!NOLOG_MESSAGE_TYPE.contains(msgType)) {
            MvLog.debug(TAG, "process msgType: " + msgType);
        }
        // 卡片需要发给悬浮窗
        if (TextUtils.equals(UiMessageType.CARD_DISPLAY.getName(), msgType)) {
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.FLOAT_CARD_DISPLAY, uiPayload));
        }

        // An empty payload target maps to the platform key, matching processors whose getTarget is
        // empty.
        String msgTypeKey = formatMsgTypeKey(uiPayload.getTarget(), msgType);
        List<UiMsgProcessorInterface> processors =
                new ArrayList<>(msgProcessorMap.getOrDefault(msgTypeKey, Collections.emptyList()));
        if (processors.isEmpty()) {
            MvLog.debug(TAG, "no processors: " + msgTypeKey);
            // Goes only to buffers already prepared for this key; if there are none, the payload
            // is not kept.
            cacheMessage(msgTypeKey, uiPayload);
        } else {
            for (UiMsgProcessorInterface umpi : processors) {
                processMsg(umpi, msgType, uiPayload);
            }
        }
        // 全局类型的优先级最低，需要放到最后
        lowPriorityProcessors.forEach(umpi -> processMsg(umpi, msgType, uiPayload));
    }

    /**
     * True only when payload extras are present and their checkId, empty if absent, differs from
     * VoiceSession.getCheckId(); a payload without extras is not treated as mismatched.
     */
    private boolean inValidCheckId(UiPayload uiPayload) {
        Optional<PayloadExtras> payloadExtras = PayloadExtras.parsePayloadExtras(uiPayload);
        if (payloadExtras.isPresent()) {
            String checkId = payloadExtras.get().getString("checkId", "");
            return !TextUtils.equals(VoiceSession.getCheckId(), checkId);
        }
        return false;
    }

    /**
     * True only for a DisplayCardPayload whose card template is RobotMsgCard and whose text equals
     * one of two stop strings from the app resources; a null card or null template data gives
     * false.
     */
    private boolean isStopCard(UiPayload uiPayload) {
        boolean flag = false;
        if (uiPayload instanceof DisplayCardPayload) {
            DisplayCardPayload displayCardPayload = (DisplayCardPayload) uiPayload;
            UiConversationCard card = displayCardPayload.getCard();
            if (card != null) {
                UiConversationCard.TemplateData templateData = card.getTemplateData();
                if (TextUtils.equals("RobotMsgCard", card.getTemplateName())) {
                    if ((templateData != null)
                            && (TextUtils.equals(templateData.getText(), IAssistantConfig.getInstance()
                                .getAppContext().getResources().getString(R.string.loading_card_stop_return))
                            || TextUtils.equals(templateData.getText(), IAssistantConfig.getInstance()
                                    .getAppContext().getResources().getString(R.string.calendar_user_stop)))) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * isUiLoop processors run inline on the main thread in list order; the others are handed to
     * the shared single-thread pool, so they run off the main thread and may still be running when
     * later processors start.
     */
    private void processMsg(UiMsgProcessorInterface umpi, String msgType, UiPayload uiPayload) {
        if(umpi.isUiLoop()){
            // 在 ui 线程直接处理
            umpi.process(msgType, uiPayload);
            return;
        }
        // 非 ui loop 的处理放到工作线程
        PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(() -> umpi.process(msgType, uiPayload), "processMsg");
    }

    /**
     * 接受消息
     *
     * @param msg StandardMessage
     */
    public synchronized void onReceiveMsg(VoiceKitMessage msg) {
        // Any thread may post here; dispatch happens later on the main thread in posting order.
        uiThreadHandler.obtainMessage(MESSAGE_WHAT_DEFAULT, msg).sendToTarget();
    }

    /**
     * 覆盖接受消息
     *
     * @param what 同一批的消息标识，相同的会覆盖，可以为指定消息定义值，不能为0
     * @param msg StandardMessage
     */
    public synchronized void onReceiveOverrideMsg(int what, VoiceKitMessage msg) {
        // 0 is the what value of every ordinary message, so removeMessages(0) would discard them
        // all; it is therefore refused.
        if (what == MESSAGE_WHAT_DEFAULT) {
            MvLog.warn(TAG, "invalid 0 message");
            return;
        }
        // Drops any still-queued message with the same what first, so from a burst only the newest
        // is dispatched; a message already being handled is unaffected.
        uiThreadHandler.removeMessages(what);
        uiThreadHandler.obtainMessage(what, msg).sendToTarget();
    }

    /**
     * 给所有消息注册处理器
     *
     * @param umpi UiMsgProcessorInterface
     */
    public void registerAllMsgProcessor(UiMsgProcessorInterface umpi) {
        MvLog.debug(TAG, "registerAllMsgProcessor");
        // A processor registered twice still runs once per message.
        if (umpi == null || lowPriorityProcessors.contains(umpi)) {
            return;
        }

        // These processors receive every directive after the keyed ones, whatever its target or
        // type.
        lowPriorityProcessors.add(umpi);
    }

    /**
     * 解绑所有消息的处理器
     *
     * @param umpi UiMsgProcessorInterface
     */
    public void unRegisterAllMsgProcessor(UiMsgProcessorInterface umpi) {
        MvLog.debug(TAG, "unRegisterAllMsgProcessor");
        if (umpi == null) {
            return;
        }

        // Removes by equals; a processor that was never added is ignored.
        lowPriorityProcessors.remove(umpi);
    }

    /**
     * 注册消息处理器
     *
     * @param umpi UiMsgProcessorInterface
     */
    public synchronized void registerMsgProcessor(UiMsgProcessorInterface umpi) {
        if (umpi == null) {
            return;
        }
        String processorName = umpi.getName();
        String processTarget = umpi.getTarget();
        // Each accepted type is registered under target:type; the Boolean value says whether that
        // type uses the buffer, which is replayed here and prepared again on unregister.
        Map<UiMessageType, Boolean> msgTypes = umpi.getAcceptMsgTypes();
        for (Map.Entry<UiMessageType, Boolean> msgType : msgTypes.entrySet()) {
            String msgTypeKey = formatMsgTypeKey(processTarget, msgType.getKey().getName());
            List<UiMsgProcessorInterface> processorList = msgProcessorMap.get(msgTypeKey);
            if (processorList == null) {
                processorList = new LinkedList<>();
            }
            // Duplicates are detected by equals, so the same processor appears once per key.
            if (!processorList.contains(umpi)) {
                processorList.add(umpi);
                // The put is needed because a newly created list is not yet in the map.
                msgProcessorMap.put(msgTypeKey, processorList);
                MvLog.debug(TAG, msgTypeKey + " register msg processor:" + processorName);
            } else {
                MvLog.warn(TAG, msgTypeKey + " contain process:" + processorName);
            }

            if (msgType.getValue()) {
                // The replay calls process directly on the registering thread, whatever isUiLoop
                // returns.
                handleMessageCache(msgTypeKey, umpi);
                // 消息处理器注册时发现有缓存则直接处理，然后移除缓存
            }
        }
    }

    /**
     * 移除指定消息处理器
     *
     * @param umpi UiMsgProcessorInterface
     */
    public synchronized void removeMsgProcessor(UiMsgProcessorInterface umpi) {
        // Unregisters and also discards this processor's buffers, so later messages for its keys
        // are not kept for it.
        unRegisterMsgProcessor(umpi, true);
    }

    /**
     * 解绑指定消息处理器
     *
     * @param umpi UiMsgProcessorInterface 如果传入的对象是一个新对象，需要在getName中实现，不能使用super的实现
     */
    public synchronized void unRegisterMsgProcessor(UiMsgProcessorInterface umpi) {
        // Unregisters and, for buffered types, prepares a buffer so that messages arriving in the
        // meantime are replayed on the next registration.
        unRegisterMsgProcessor(umpi, false);
    }

    /**
     * 解绑消息处理器
     *
     * @param umpi UiMsgProcessorInterface
     * @param isRemove boolean
     */
    private void unRegisterMsgProcessor(UiMsgProcessorInterface umpi, boolean isRemove) {
        if (umpi == null || umpi.getAcceptMsgTypes() == null) {
            MvLog.error(TAG, "unRegisterMsgProcessor processor is null or msg types is null");
            return;
        }
        String processorName = umpi.getName();
        String processTarget = umpi.getTarget();
        for (Map.Entry<UiMessageType, Boolean> msgType : umpi.getAcceptMsgTypes().entrySet()) {
            String msgTypeKey = formatMsgTypeKey(processTarget, msgType.getKey().getName());
            List<UiMsgProcessorInterface> processorList = msgProcessorMap.get(msgTypeKey);
            if (processorList != null) {
                // The emptied list stays in the map, so later directives for this key count as
                // having no processor and are buffered.
                processorList.remove(umpi);
            }
            MvLog.debug(TAG, msgTypeKey + " unregister msg processor:" + processorName);

            if (isRemove) {
                if (msgCacheMap.get(msgTypeKey) != null) {
                    msgCacheMap.get(msgTypeKey).remove(processorName);
                }
                continue;
            }

            // initMessageCache skips this when another processor with the same name is still
            // registered for the key.
            if (msgType.getValue()) {
                // 移除消息处理器后，为该消息初始化缓存
                initMessageCache(processTarget, msgType.getKey(), processorName);
            }
        }
    }

    /**
     * Replays a snapshot of the processor's buffered payloads oldest first, then removes its whole
     * buffer entry, so nothing is buffered for it again until initMessageCache runs.
     */
    private void handleMessageCache(String msgTypeKey, UiMsgProcessorInterface processor) {
        String processorName = processor.getName();
        Map<String, List<UiPayload>> nameMap = msgCacheMap.get(msgTypeKey);
        if (nameMap == null || nameMap.get(processorName) == null) {
            return;
        }
        List<UiPayload> cachedMsgList =
                new ArrayList<>(nameMap.getOrDefault(processorName, Collections.emptyList()));
        for (UiPayload uiPayload : cachedMsgList) {
            // message type在格式化时已经存入map key值中，此处需要从msgTypeKey中带回
            processor.process(getMsgTypeFromKey(msgTypeKey), uiPayload);
        }
        nameMap.remove(processorName);
    }

    /**
     * Recovers the type from a key; for example, "platform:T" gives "T". A target that contains
     * ':' splits into more than two parts and gives an empty type.
     */
    private String getMsgTypeFromKey(String msgTypeKey) {
        if (TextUtils.isEmpty(msgTypeKey)) {
            return "";
        }
        String[] keys = msgTypeKey.split(":");
        if (keys.length == MSGTYPEKEY_SPLITSIZE) {
            return keys[1];
        }
        return "";
    }

    /**
     * 初始化消息处理器的消息缓存
     *
     * @param processTarget eg: module name
     * @param msgType UiMessageType 枚举
     * @param processorName 消息处理器名称
     */
    public void initMessageCache(String processTarget, UiMessageType msgType, String processorName) {
        if (msgType == null) {
            return;
        }

        String msgTypeKey = formatMsgTypeKey(processTarget, msgType.getName());
        // Matched by name: if a processor with this name is registered for the key, no buffer is
        // needed.
        if (containsProcessor(msgTypeKey, processorName)) {
            MvLog.info(TAG, "msg processor " + processorName + " has exists, don't need msg cache list");
            return;
        }

        // An existing buffer map is reused, and an existing list for this name is not reset; the
        // put below stores the map in case it is new.
        Map<String, List<UiPayload>> nameMap = msgCacheMap.get(msgTypeKey);
        if (nameMap == null) {
            nameMap = new HashMap<>();
        }
        if (nameMap.get(processorName) == null) {
            nameMap.put(processorName, new ArrayList<>());
        }

        msgCacheMap.put(msgTypeKey, nameMap);
    }

    /**
     * Adds the payload to the list of every prepared name; a list that already holds 100 entries
     * (cacheSize) ignores new payloads, so it keeps the first 100.
     */
    private void cacheMessage(String msgTypeKey, UiPayload uiPayload) {
        Map<String, List<UiPayload>> nameMap = msgCacheMap.get(msgTypeKey);
        if (nameMap != null) {
            for (Map.Entry<String, List<UiPayload>> entry : nameMap.entrySet()) {
                List<UiPayload> uiPayloadList = entry.getValue();
                if (uiPayloadList != null && uiPayloadList.size() < cacheSize) {
                    uiPayloadList.add(uiPayload);
                    MvLog.debug(TAG, "cache msg [" + msgTypeKey + "] - " + entry.getKey());
                }
            }
        }
    }

    /**
     * Empties the buffers but keeps the name entries, so buffering for this key continues
     * afterwards.
     */
    private void clearMessageCache(String msgTypeKey) {
        Map<String, List<UiPayload>> nameMap = msgCacheMap.get(msgTypeKey);
        if (nameMap != null) {
            for (Map.Entry<String, List<UiPayload>> entry : nameMap.entrySet()) {
                List<UiPayload> uiPayloadList = entry.getValue();
                uiPayloadList.clear();
                MvLog.debug(TAG, "clear msg cache [" + msgTypeKey + "] - " + entry.getKey());
            }
        }
    }

    /**
     * 清除消息缓存
     *
     * @param processTarget eg: module name
     * @param msgType UiMessageType 枚举
     */
    public void clearMessageCache(String processTarget, UiMessageType msgType) {
        String msgTypeKey = formatMsgTypeKey(processTarget, msgType.getName());
        clearMessageCache(msgTypeKey);
    }

    /**
     * Drops all keyed and low-priority processors and all buffers; nothing is replayed.
     */
    public void removeAllUiProcessAndCache() {
        msgCacheMap.clear();
        msgProcessorMap.clear();
        lowPriorityProcessors.clear();
    }

    /**
     * Compares by getName, unlike the list's contains, which uses equals.
     */
    private boolean containsProcessor(String msgTypeKey, String processorName) {
        List<UiMsgProcessorInterface> processorList = msgProcessorMap.get(msgTypeKey);
        if (processorList == null) {
            return false;
        }

        for (UiMsgProcessorInterface processor : processorList) {
            if (TextUtils.equals(processor.getName(), processorName)) {
                return true;
            }
        }
        return false;
    }

    private String formatMsgTypeKey(String processTarget, String msgType) {
        // An empty target becomes "platform"; Locale.ROOT keeps the key format independent of the
        // device locale.
        String target = TextUtils.isEmpty(processTarget) ? PLATFORM_MSG : processTarget;
        return String.format(Locale.ROOT, keyFormatStr, target, msgType);
    }
}
