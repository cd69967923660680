/*
 * Runs every incoming voice message on its own HandlerThread. sendMsg, sendMsgDelayed and
 * removeMsg manage Android Messages on msgHandler, and MsgHandler passes each one to
 * processMessage on that thread. processMessage first edits the directive list of each
 * VoiceKitMessage payload through preCheckDirectives. It then sends the message to a handler
 * chosen by the integer message type and, for dialog messages, by the session's message name and
 * by whether the message belongs to the dialog ActionExecutor already holds. init must be called
 * before messages are sent, because the managers and the ActionExecutor are only built inside a
 * runnable it queues on the same thread. Until that runnable has run, processMessage drops every
 * message.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.tts.TtsBean;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceUtil;
import com.hihonor.magicvoice.phonebase.intentionexecutor.MessageHandlerInterface;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.tools.FlowHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntentionExecutor implements MessageHandlerInterface {
    private static final String TAG = "IntentionExecutor";

    private static final String ERR_MSG = "Illegal call with null handler";

    /**
     * Error code that handleDialogErrorResult sends to handleNoInputError instead of the normal
     * error path.
     */
    private static final int ERROR_NO_ASR_TEXT = 10006;

    /**
     * Header key that preCheckDirectives removes from every edited directive list before anything
     * is inserted.
     */
    private static final String DISPLAY_ASR_HEADER_KEY = "UserInteraction.DisplayASR";

    /**
     * Owns the looper behind msgHandler; destroy quits it and sets this field to null.
     */
    private HandlerThread handlerThread;

    /**
     * Stays null if the thread returned no looper; the send and remove methods then only log
     * ERR_MSG.
     */
    private Handler msgHandler;

    /**
     * Set only inside the runnable queued by init, so it is null for any message handled before
     * that runnable.
     */
    private ActionExecutor actionExecutor;

    private AllActionsManager allActionsManager;

    private DirectivesManager directivesManager;

    private IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * Holds the executor through a WeakReference so queued messages do not keep it alive; once it
     * has been collected, incoming messages are ignored.
     */
    private static class MsgHandler extends FlowHandler {
        private final WeakReference<IntentionExecutor> weakReference;

        MsgHandler(Looper looper, IntentionExecutor mgr) {
            super(looper);
            weakReference = new WeakReference<>(mgr);
        }

        /**
         * When the message is received it is processed
         *
         * @param msg The message is processed
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IntentionExecutor module = this.weakReference.get();
            if (module != null) {
                module.processMessage(msg.obj, msg.what);
            }
        }
    }

    /**
     * Starts the thread at once. HandlerThread.getLooper blocks until the looper exists and
     * returns null only if the thread is not alive. The callback is created here so it already
     * exists when init builds ActionExecutor.
     */
    public IntentionExecutor() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        if (looper == null) {
            MvLog.error(TAG, "HandlerThreadModule get looper returns null while initing module IntentionExecutor");
        } else {
            msgHandler = new MsgHandler(looper, this);
        }
        intentionExecutorCallBack = new IntentionExecutorCallBackImpl();
    }

    @Override
    public void init() {
        MvLog.debug(TAG, "[platform init] init start");

        // Building the managers inside a posted runnable puts them on the handler thread and
        // behind any messages already queued.
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                MvLog.debug(TAG, "AllActionsManager onInit start");

                allActionsManager = new AllActionsManager();
                allActionsManager.registerActionManager();
                directivesManager = new DirectivesManager();

                MvLog.debug(TAG, "ActionExecutor onInit continue");
                // ActionExecutor takes the action manager, so it must be created after
                // registerActionManager has run.
                actionExecutor = new ActionExecutor(intentionExecutorCallBack, allActionsManager);
            }
        });
    }

    @Override
    public final void sendMsg(Object receivedMsgObj, int what) {
        if (msgHandler != null) {
            Message msg = msgHandler.obtainMessage(what, receivedMsgObj);
            msgHandler.sendMessage(msg);
        } else {
            MvLog.error(TAG, ERR_MSG);
        }
    }

    @Override
    public final void sendMsgDelayed(Object receivedMsgObj, int what, long delayMs) {
        // Unlike sendMsg, this also rejects a null payload, logging the same ERR_MSG and
        // scheduling nothing.
        if (msgHandler != null && receivedMsgObj != null) {
            Message msg = msgHandler.obtainMessage(what, receivedMsgObj);
            msgHandler.sendMessageDelayed(msg, delayMs);
        } else {
            MvLog.error(TAG, ERR_MSG);
        }
    }

    @Override
    public final void removeMsg(int what) {
        if (msgHandler != null) {
            msgHandler.removeMessages(what);
        } else {
            MvLog.error(TAG, ERR_MSG);
        }
    }

    /**
     * Edits the message's own directive list in place: it removes DisplayASR entries, and it asks
     * DirectivesManager for extra directives. Each extra directive goes before or after the first
     * directive whose header key matches its anchor. A directive with no anchor, or whose anchor
     * is not found, goes to the front.
     */
    private void preCheckDirectives(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            MvLog.warn(TAG, "preCheckDirectives msg is null");
            return;
        }

        List<HeaderPayload> directives = voiceKitMessage.getDirectives();
        // Removal happens before DirectivesManager sees the list, so no DisplayASR entry can serve
        // as an anchor.
        directives.removeIf(i -> i.getHeaderKey().equals(DISPLAY_ASR_HEADER_KEY));
        sendStopBtnHide(voiceKitMessage);
        // DirectivesManager gets a copy, so it cannot change the list that is edited below.
        List<PreDirective> result = directivesManager.preCheckDirectives(voiceKitMessage, new ArrayList<>(directives));
        if (result != null && !result.isEmpty()) {
            // The list is reversed in place and filled back to front, which keeps results that
            // share an anchor in their returned order. Example: directives [A, B] and results [P1
            // before B, P2 before B]. P2 is processed first, finds B at index 1 and gets position
            // 1, giving [A, P2, B]. P1 then finds B at index 2, subtracts the one earlier entry
            // with the same anchor and gets position 1, giving [A, P1, P2, B].
            Collections.reverse(result);
            for (PreDirective i : result) {
                // Default front position, used when there is no anchor or the anchor key is
                // absent.
                int position = 0;
                if (i.getBeforeDirective() != null) {
                    for (int j = 0; j < directives.size(); j++) {
                        if (i.getBeforeDirective().equals(directives.get(j).getHeaderKey())) {
                            position = j - countEarlierBefore(result, i);
                            break;
                        }
                    }
                } else if (i.getAfterDirective() != null) {
                    for (int j = 0; j < directives.size(); j++) {
                        if (i.getAfterDirective().equals(directives.get(j).getHeaderKey())) {
                            // Results after the same anchor all land at anchor+1; because they are
                            // processed in reverse, the last one inserted is the first returned.
                            position = j + 1;
                            break;
                        }
                    }
                }
                directives.add(position, i.getHeaderPayload());
            }
        } else {
            MvLog.warn(TAG, "preCheckDirectives is null or empty");
        }
    }

    /**
     * Counts the entries ahead of current in the processing order that share its before-anchor.
     * Those entries were inserted just in front of the anchor, so subtracting the count places
     * current before them. It compares by identity, and is only called when current has a
     * before-anchor.
     */
    private int countEarlierBefore(List<PreDirective> processed, PreDirective current) {
        int count = 0;
        for (PreDirective p : processed) {
            if (p == current) {
                break;
            }
            if (current.getBeforeDirective().equals(p.getBeforeDirective())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only error codes 100 and 17 post AI_SYNTHESIS_STATUS with value -1 to the voice UI unit; any
     * other code posts nothing.
     */
    private void sendStopBtnHide(VoiceKitMessage voiceKitMessage) {
        MvLog.debug(TAG, "sendStopBtnHide");
        if (voiceKitMessage.getErrorCode() == 100
            || voiceKitMessage.getErrorCode() == 17) {
            VaMessage umMessage = new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, -1);
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, umMessage);
        }
    }

    /**
     * Runs on the handler thread. It records the message type on ActionExecutor, edits directives,
     * then dispatches. Types 304101, 304104, 304105 and 304108 all reach handleDmMessage; type 1
     * goes to stream handling, 304103 to event handling, and the rest go straight to
     * ActionExecutor callbacks. A payload of the wrong class is ignored without a log.
     */
    public void processMessage(Object msgObj, int action) {
        MvLog.info(TAG, "handleMessage begin: msg.what = " + action);
        if (actionExecutor == null) {
            MvLog.warn(TAG, "actionExecutor is null");
            return;
        }

        // Set before any handling, so ActionExecutor already knows the type of the message being
        // processed.
        actionExecutor.setMessageType(action);
        // Editing runs for every VoiceKitMessage payload, even one whose type is unknown.
        tryPreCheckDirectivesInProcess(msgObj);
        if (isDmMessageType(action)) {
            if (msgObj instanceof VoiceKitMessage) {
                VoiceKitMessage voiceResponse = (VoiceKitMessage) msgObj;
                handleDmMessage(voiceResponse);
            }
        } else if (action == 1) {
            if (msgObj instanceof VoiceKitMessage) {
                VoiceKitMessage nlpResponse = (VoiceKitMessage) msgObj;
                handleStreamMessage(nlpResponse);
            }
        } else if (action == 304103) {
            if (msgObj instanceof VoiceKitMessage) {
                VoiceKitMessage nlpResponse = (VoiceKitMessage) msgObj;
                handleEventMessage(nlpResponse);
            }
        } else if (action == 105004) {
            if (msgObj instanceof Boolean) {
                actionExecutor.onDismissGuardCompleted((Boolean) msgObj);
            }
        } else if (action == 307102) {
            if (msgObj instanceof TtsBean) {
                TtsBean ttsBean = (TtsBean) msgObj;
                actionExecutor.onTtsCompleted(ttsBean.utteranceId, ttsBean.session);
            }
        } else if (action == 307103) {
            if (msgObj instanceof Message) {
                actionExecutor.onStreamDisplayCompleted((Message) msgObj);
            }
        } else if (action == 305101) {
            if (msgObj instanceof VoiceKitMessage) {
                actionExecutor.onUiMessageResult((VoiceKitMessage) msgObj);
            }
        } else if (action == 205003) {
            if (msgObj instanceof Boolean) {
                actionExecutor.onCallBackInfo((Boolean) msgObj);
            }
        } else if (action == 205004) {
            if (msgObj instanceof VoiceKitMessage) {
                actionExecutor.onTimerExpired((VoiceKitMessage) msgObj);
            }
        } else if (action == 108005) {
            // This type needs no payload; the abort runs whatever msgObj holds.
            MvLog.info(TAG, "onBusinessAbort");
            actionExecutor.onBusinessAbort();
        } else if (action == 304108) {
            if (msgObj instanceof VoiceKitMessage) {
                VoiceKitMessage nlpResponse = (VoiceKitMessage) msgObj;
                handleDmMessage(nlpResponse);
            }
        } else {
            MvLog.info(TAG, "unknown messageType:" + action);
        }

        MvLog.debug(TAG, "handleMessage end: messageType = " + action);
    }

    /**
     * dialogControl messages skip editing and keep their directives exactly as received before
     * handleControlResult runs them.
     */
    private void tryPreCheckDirectivesInProcess(Object msgObj) {
        if (msgObj instanceof VoiceKitMessage) {
            MvLog.devDebugged(TAG, "handleMessage msg= %s", GsonUtils.toJson(msgObj));
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) msgObj;
            if (!"dialogControl".equals(voiceKitMessage.getSession().getMessageName())) {
                preCheckDirectives(voiceKitMessage);
            }
        }
    }

    /**
     * Caches the task id first, then picks a handler from the session message name. Because
     * caching comes before the directive check, a message with no directives still updates the
     * cache.
     */
    private void handleDmMessage(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            MvLog.error(TAG, "handleDmMessage msg.obj type error");
            return;
        }
        if (voiceResponse.getSession() == null) {
            MvLog.error(TAG, "handleDmMessage voiceResponse session is null");
            return;
        }
        if (TextUtils.isEmpty(voiceResponse.getSession().getTaskId())) {
            MemoryCacheEnhance.remove("YoYo_domain");
            MemoryCacheEnhance.remove("YoYo_taskId");
        } else {
            // Only the first two parts of the split task id are used. "music-42" stores domain
            // "music" and taskId "42". "music" stores the domain and removes taskId. "a-b-c"
            // stores "a" and "b".
            String[] taskParts = voiceResponse.getSession().getTaskId().split("-");
            MemoryCacheEnhance.put("YoYo_domain", taskParts[0]);
            if (taskParts.length > 1) {
                MemoryCacheEnhance.put("YoYo_taskId", taskParts[1]);
            } else {
                MemoryCacheEnhance.remove("YoYo_taskId");
            }
        }

        List<HeaderPayload> directivesList = voiceResponse.getDirectives();
        if (directivesList == null || directivesList.isEmpty()) {
            MvLog.error(TAG, "handleDmMessage invalid voice response");
            return;
        }

        String sessionName = voiceResponse.getSession().getMessageName();
        if (sessionName == null) {
            MvLog.error(TAG, "handleDmMessage messageName empty");
            return;
        }
        MvLog.debug(TAG, "handleDmMessage messageName = " + sessionName);

        // dialogResult, baiduDialogResult and updateVoiceContextRsp share one handler. Unknown
        // names are logged and then treated as dialog results too.
        int messageNameNumber;
        switch (sessionName) {
            case "dialogResult":
                messageNameNumber = 0;
                break;
            case "baiduDialogResult":
                messageNameNumber = 2;
                break;
            case "dialogControl":
                messageNameNumber = 3;
                break;
            case "lowPriorityDialogResult":
                messageNameNumber = 4;
                break;
            case "postResult":
                messageNameNumber = 5;
                break;
            case "updateVoiceContextRsp":
                messageNameNumber = 1;
                break;
            default:
                messageNameNumber = -1;
        }
        switch (messageNameNumber) {
            case 2:
            case 1:
            case 0:
                handleDialogResult(voiceResponse);
                break;
            case 4:
                handleLowPriorityResult(voiceResponse);
                break;
            case 3:
                handleControlResult(voiceResponse);
                break;
            case 5:
                handlePostResult(voiceResponse);
                break;
            default:
                MvLog.warn(TAG, "unknown message name:" + sessionName);
                handleDialogResult(voiceResponse);
                break;
        }
    }

    private void handleNoInputError(VoiceKitMessage msg) {
        MvLog.info(TAG, "handleNoInputError");
        actionExecutor.sendUiControlMessage("NoInput");
        handleEventMessage(msg);
        if (msg.getVoicePayload("UserInteraction", "DialogFinished") != null) {
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED,
                    msg.getSession());
            actionExecutor.sendUiControlMessage("DialogFinished");
        }
    }

    private void handleStreamMessage(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            MvLog.error(TAG, "handleStreamMessage msg.obj type error");
            return;
        }

        if (voiceResponse.getSession() == null) {
            MvLog.error(TAG, "handleStreamMessage voiceResponse session is null");
            return;
        }

        List<HeaderPayload> directivesList = voiceResponse.getDirectives();
        if (directivesList == null || directivesList.isEmpty()) {
            MvLog.error(TAG, "handleStreamMessage invalid voice response");
            return;
        }

        handleStreamResult(voiceResponse);
    }

    /**
     * Stream results for the dialog already held replace its sets and restart at node value 3. A
     * different dialog first has a RUNNING or HOLDING executor destroyed, is reinitialised, and
     * starts at the default node value 1.
     */
    private void handleStreamResult(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            MvLog.error(TAG, "handleStreamResult voiceResponse is null");
            return;
        }

        if (actionExecutor == null) {
            MvLog.error(TAG, "handleStreamResult actionExecutor is null");
            return;
        }

        if (actionExecutor.isSameDialog(voiceResponse)) {
            handleNewDirectiveSet(voiceResponse, 3);
        } else {
            if (actionExecutor.getExecutorState() == ExecutorState.RUNNING
                || actionExecutor.getExecutorState() == ExecutorState.HOLDING) {
                actionExecutor.onDestroy(false);
            }
            actionExecutor.initForEachDialog();
            handleNewDirectiveSet(voiceResponse);
        }
    }

    /**
     * Stores the dialog id under the calendar and media session keys for every dialog result,
     * removing the calendar entry first if it exists, and does this before the error code is
     * checked.
     */
    private void handleDialogResult(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            MvLog.error(TAG, "handleNlpMessage voiceResponse is null");
            return;
        }

        if (actionExecutor == null) {
            MvLog.error(TAG, "executeForNewDialog actionExecutor is null");
            return;
        }

        long fileName = voiceResponse.getSession().getDialogId();
        if (AtomicServiceUtil.getInstance().haveSessionId("calendar_sessionId")) {
            AtomicServiceUtil.getInstance().removeSessionId("calendar_sessionId");
        }
        AtomicServiceUtil.getInstance().storeSessionId("calendar_sessionId", fileName);
        AtomicServiceUtil.getInstance().storeSessionId("media_sessionId", fileName);

        if (voiceResponse.getErrorCode() != 0) {
            handleDialogErrorResult(voiceResponse);
            return;
        } else {
            // A result for the same dialog is dropped while the executor is HOLDING or DESTROYED.
            // A different dialog tears down a RUNNING or HOLDING executor and reinitialises it.
            if (actionExecutor.isSameDialog(voiceResponse)) { // message for the same dialog
                ExecutorState executorState = actionExecutor.getExecutorState();
                if (executorState == ExecutorState.HOLDING || executorState == ExecutorState.DESTROYED) {
                    MvLog.error(TAG, "executor error, dialogId= " + fileName + " state= " + executorState);
                    return;
                }
            } else {
                if (actionExecutor.getExecutorState() == ExecutorState.RUNNING ||
                    actionExecutor.getExecutorState() == ExecutorState.HOLDING) {
                    actionExecutor.onDestroy(false);
                }
                actionExecutor.initForEachDialog();
            }
        }

        handleNewDirectiveSet(voiceResponse);
    }

    /**
     * A no-ASR-text error is handled separately and never reaches directive execution. Otherwise
     * HOLDING is always destroyed, RUNNING only for a different dialog, and reinit happens only if
     * the state reads DESTROYED at that point. A RUNNING executor for the same dialog keeps its
     * state and just gets the new set.
     */
    private void handleDialogErrorResult(VoiceKitMessage voiceResponse) {
        MvLog.error(TAG, "handleNlpMessage: handle error result");
        if (voiceResponse.getErrorCode() == ERROR_NO_ASR_TEXT) {
            handleNoInputError(voiceResponse);
            return;
        }
        if (actionExecutor.getExecutorState() == ExecutorState.HOLDING) {
            actionExecutor.onDestroy(false);
        }
        if (actionExecutor.isSameDialog(voiceResponse) == false
                && actionExecutor.getExecutorState() == ExecutorState.RUNNING) {
            actionExecutor.onDestroy(false);
        }

        if (actionExecutor.getExecutorState() == ExecutorState.DESTROYED) {
            actionExecutor.initForEachDialog();
        }
        handleNewDirectiveSet(voiceResponse);
    }

    private void handleNewDirectiveSet(VoiceKitMessage voiceResponse) {
        handleNewDirectiveSet(voiceResponse, 1);
    }

    /**
     * Existing sets are cleared so the new message replaces what was queued instead of waiting
     * behind it.
     */
    private void handleNewDirectiveSet(VoiceKitMessage voiceResponse, int destNodeValue) {
        MvLog.info(TAG, "handleNewDirectiveSet");
        if (actionExecutor.getAllDirectiveSets().size() > 0) {
            actionExecutor.clearDirectiveSet(); // replace the old dialog
        }
        actionExecutor.addDirectiveSet(voiceResponse);
        actionExecutor.startExecutor(destNodeValue);
    }

    /**
     * Runs control directives through ActionExecutor directly, with no state check and no queue.
     */
    public final void handleControlResult(VoiceKitMessage voiceResponse) {
        actionExecutor.handleImmediateDirectiveSet(voiceResponse);
    }

    /**
     * Dropped only when it belongs to the dialog already held and the executor is HOLDING or
     * DESTROYED; otherwise it is queued behind the current sets.
     */
    public final void handleLowPriorityResult(VoiceKitMessage voiceResponse) {
        if (actionExecutor.isSameDialog(voiceResponse)) {
            ExecutorState executorState = actionExecutor.getExecutorState();
            if (executorState == ExecutorState.HOLDING || executorState == ExecutorState.DESTROYED) {
                MvLog.error(TAG, "executor error, dialogId =  state = " + executorState);
                return;
            }
        }

        handleSequentialDirectiveSet(voiceResponse);
    }

    /**
     * Less strict than the low-priority check: for the same dialog it is dropped only when
     * DESTROYED, so it is still queued while HOLDING.
     */
    public final void handlePostResult(VoiceKitMessage voiceResponse) {
        if (actionExecutor.isSameDialog(voiceResponse)) { // message for the same dialog
            ExecutorState executorState = actionExecutor.getExecutorState();
            if (executorState == ExecutorState.DESTROYED) {
                MvLog.error(TAG, "executor error, dialogId =  state = " + executorState);
                return;
            }
        }

        handleSequentialDirectiveSet(voiceResponse);
    }

    /**
     * Appends without clearing. Execution starts here only when the new set is the only one, so a
     * result that arrives while others are queued is just left in the queue.
     */
    private void handleSequentialDirectiveSet(VoiceKitMessage voiceResponse) {
        actionExecutor.addDirectiveSet(voiceResponse);
        int newSize = actionExecutor.getAllDirectiveSets().size();
        MvLog.info(TAG, "handleSequentialDirectiveSet newSize:" + newSize);

        if (newSize == 1) { // no executor on going, run immediately
            actionExecutor.startExecutor(1);
        }
    }

    /**
     * Requires a non-empty directive list before handing the message to ActionExecutor.
     */
    private void handleEventMessage(VoiceKitMessage msgObj) {
        if (msgObj == null) {
            MvLog.error(TAG, "handleEventMessage: msg.obj type error");
            return;
        }
        List<HeaderPayload> directivesList = msgObj.getDirectives();
        if (directivesList == null || directivesList.isEmpty()) {
            MvLog.error(TAG, "handleEventMessage: invalid voice response");
            return;
        }

        actionExecutor.onEventMessageResult(msgObj);
    }

    /**
     * Only checks the message and its session for null and logs a warning for either; it has no
     * other effect.
     */
    private void reportDelayTimeRecord(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            MvLog.warn(TAG, "reportDelayTimeRecord voiceKitMessage is null");
            return;
        }

        Session session = voiceKitMessage.getSession();
        if (session == null) {
            MvLog.warn(TAG, "reportDelayTimeRecord voiceKitMessage session is null");
            return;
        }
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /**
     * 304108 is not in this set but is sent to handleDmMessage by its own branch in
     * processMessage.
     */
    private boolean isDmMessageType(int type) {
        return type == 304101 || type == 304104
            || type == 304105;
    }

}
