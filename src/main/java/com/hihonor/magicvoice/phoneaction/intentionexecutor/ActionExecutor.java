/*
 * Runs queued groups of voice directives in order by dispatching each directive name to a
 * reflected method on an action-group object, and moves an executor state between INITIAL,
 * RUNNING, HOLDING and DESTROYED as the actions report. Messages add directive sets through
 * addDirectiveSet, and startExecutor takes them from the head of the list and polls their
 * directives one at a time. Each action's integer result decides whether execution continues,
 * suspends until a callback such as TTS completion resumes it, clears the rest of the set, stops,
 * or destroys. Action groups are created once per declaring class and share one map of dialog
 * data. Results, UI control messages and commander events go out through the intention-executor
 * callback.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.action.ActionGroupInterface;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.tts.TtsAbilityInterface;
import com.hihonor.magicvoice.voiceui.common.util.ArrayUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.util.StreamTtsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ActionExecutor {
    private static final String TAG = "ActionExecutor";

    /**
     * Take the current head set from the queue as a new current set and run it.
     */
    static final int EXECUTE_MODE_NEXT = 1;

    /**
     * Continue polling the current set where it was suspended, without taking a new head set on
     * the first pass.
     */
    static final int EXECUTE_MODE_RESUME = 2;

    /**
     * Take the head set as current but do not send the NEWSESSION UI message for any group in that
     * call.
     */
    static final int EXECUTE_MODE_STREAM = 3;

    /**
     * Queue of pending directive sets; index 0 is the set being run, and it is removed only once
     * its result code says it is done.
     */
    private List<DirectiveSet> allDirectiveSets;

    /**
     * Action-group instances keyed by the fully qualified name of the class declaring the action
     * method, so that actions from the same class reuse one instance until clear() empties the
     * map.
     */
    private Map<String, ActionGroupInterface> runningActionGroups;

    /**
     * 存储各个action group之间的共享数据
     */
    private Map<String, Object> sharedDataMap = new HashMap<>();

    /**
     * intentionExecutor和ActionExecutor之间通信的回调接口
     */
    private IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * Source of the map from directive header key to the reflected action method.
     */
    private AllActionsManager allActionsManager;

    /**
     * Only compared with 1 in startExecutor: any other value triggers the session timing report
     * after each set.
     */
    private int messageType;

    /**
     * Volatile so that state written by one thread is visible to threads reading getExecutorState;
     * it is reset to INITIAL only by initForEachDialog.
     */
    private volatile ExecutorState executorState;

    // 当前DirectiveSet
    private DirectiveSet currentDirectiveSet;

    /**
     * Guards EXECUTOR_FINISHED so it is sent at most once between calls to clear(), even if both
     * onStop and onDestroy run.
     */
    private boolean isSendFinishToAssistantCommander;

    public ActionExecutor(IntentionExecutorInterface.CallBack intentionExecutorCallBack,
            AllActionsManager allActionsManager) {
        this.intentionExecutorCallBack = intentionExecutorCallBack;
        this.allActionsManager = allActionsManager;
        this.runningActionGroups = new HashMap<>();
        this.currentDirectiveSet = null;
        this.allDirectiveSets = new ArrayList<>();
        // State starts as INITIAL so the first traversal switches it to RUNNING.
        initForEachDialog();
    }

    public final ExecutorState getExecutorState() {
        return executorState;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * update ExecutorState
     */
    private void setExecutorState(ExecutorState newState) {
        MvLog.info(TAG, "setExecutorState: " + this.executorState + " => " + newState);
        this.executorState = newState;
    }

    /**
     * add directiveSet
     *
     * @param iaKitMessage message whose directives are queued as a new set
     */
    public void addDirectiveSet(VoiceKitMessage iaKitMessage) {
        // A message without directives adds nothing, so startExecutor will not see an empty
        // placeholder set for it.
        if (iaKitMessage.getDirectives() == null) {
            return;
        }
        MvLog.info(TAG, "addDirectiveSet curr size:" + allDirectiveSets.size());

        allDirectiveSets.add(new DirectiveSet(
                iaKitMessage.getSession(),
                iaKitMessage.getDirectives(),
                iaKitMessage.getResultSourceType())
        );
    }

    /**
     * clear all queued directive sets
     */
    public void clearDirectiveSet() {
        MvLog.info(TAG, "clearDirectiveSet");
        this.allDirectiveSets.clear();
    }

    public List<DirectiveSet> getAllDirectiveSets() {
        return this.allDirectiveSets;
    }

    /**
     * startExecutor
     *
     * @param executeMode EXECUTE_MODE_NEXT:Start executing actions from the next group directive
     *                    EXECUTE_MODE_RESUME:Resume actions from the suspension points of the current group directive
     *                    EXECUTE_MODE_STREAM:streaming package added to current group and executed immediately
     */
    public final void startExecutor(int executeMode) {
        // Loops while sets are queued, with the result code of each traversal deciding whether the
        // head set is dropped, kept for resumption (code 1 returns at once), or removed together
        // with sets of the same session.
        MvLog.info(TAG, "startExecutor begin executeMode " + executeMode + ", size = " + this.allDirectiveSets.size());
        // Set once per call and never set back to true, so in stream mode every group taken during
        // this call skips NEWSESSION.
        boolean resumeOrCreateGroup = true;

        // Filter multiple DirectiveSet groups and execute in batches
        while (!this.allDirectiveSets.isEmpty()) {
            // whether the next group is taken as the current one
            boolean isUpdateGroup = true;
            // RESUME and STREAM only affect the first iteration; the mode is then reset to NEXT so
            // later iterations take fresh head sets.
            switch (executeMode) {
                case EXECUTE_MODE_NEXT:
                    break;
                case EXECUTE_MODE_RESUME:
                    isUpdateGroup = false;
                    executeMode = EXECUTE_MODE_NEXT; // reset mode
                    break;
                case EXECUTE_MODE_STREAM:
                    resumeOrCreateGroup = false;
                    executeMode = EXECUTE_MODE_NEXT; // reset mode
                    break;
                default:
                    MvLog.error(TAG, "unknown execute mode:" + EXECUTE_MODE_NEXT);
                    isUpdateGroup = false;
                    executeMode = EXECUTE_MODE_NEXT; // reset mode
                    break;
            }

            // For example, with mode RESUME and two queued sets, the first iteration continues the
            // suspended current set; after it finishes and is removed, the second iteration takes
            // the next set and reinitialises the turn.
            if (isUpdateGroup) {
                // update data
                this.currentDirectiveSet = new DirectiveSet(this.allDirectiveSets.get(0));
                if (this.currentDirectiveSet != null) {
                    MvLog.info(TAG, "start execute sess:" + this.currentDirectiveSet.getSession());
                }

                // initial for each dialog
                initialForEachTurn(resumeOrCreateGroup);
            }

            // Codes 0 and 2 mean the set is done and its head entry is dropped. Code 1 means an
            // action is waiting for a callback, so the set stays queued and the method returns.
            // Codes 3 and 4 drop every queued set of this session and dialog and empty the current
            // set.
            int retCode = traversingActionsAndExecute();
            MvLog.info(TAG, "this directiveset result:" + retCode);
            switch (retCode) {
                case 0:
                    this.allDirectiveSets.remove(0);
                    break;
                case 1:
                    return;
                case 2:
                    this.allDirectiveSets.remove(0);
                    break;
                case 3:
                case 4:
                    // The loop then continues with whatever sets removeDirectiveSet left in the
                    // queue; under HOLDING those run only if their message name is postResult.
                    MvLog.info(TAG, "stop and destroy:" + this.currentDirectiveSet);
                    if (this.currentDirectiveSet != null) {
                        removeDirectiveSet(this.currentDirectiveSet.getSession());
                        ArrayUtil.clearDeque(this.currentDirectiveSet.getAllDirectives());
                    }
                    break;
                default:
                    MvLog.warn(TAG, "the return code is error");
                    break;
            }

            MvLog.info(TAG, "directive set execute finished");
            // Reports the directive finish time and the voice session for every finished set
            // unless messageType is 1.
            if (messageType != 1) {
                CommonOperationReport.setDirectiveFinishTime(System.currentTimeMillis());
                CommonOperationReport.voiceSessionReport();
            }
            // send uploadClientInfo msg to assistant when directiveSet finished
            if (this.currentDirectiveSet != null) {
                // The session is stored in the shared map so that the UPLOAD_CLIENT_INFO handler
                // receives it together with the rest of the dialog data.
                this.sharedDataMap.put("session", this.currentDirectiveSet.getSession());
                this.intentionExecutorCallBack
                        .onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO,
                                this.sharedDataMap);
            }
        }
    }

    /**
     * traversingActionsAndExecute
     *
     * @return 0 when all actions were executed or nothing was executed, otherwise the first non-zero action result
     */
    private int traversingActionsAndExecute() {
        // Returning 0 for a missing or empty set makes startExecutor drop the head entry, so an
        // empty set cannot stall the queue.
        if (this.currentDirectiveSet == null) {
            MvLog.debug(TAG, "traversingActionsAndExecute currentDirectiveSet null");
            return 0;
        }
        if (this.currentDirectiveSet.getAllDirectives() == null) {
            MvLog.warn(TAG, "traversingActionsAndExecute got no directiveSet");
            return 0;
        }
        if (this.currentDirectiveSet.getAllDirectives().size() == 0) {
            MvLog.info(TAG, "traversingActionsAndExecute got no directiveSet");
            return 0;
        }

        int retCode = 0;
        ExecutorState state = getExecutorState();
        String msgName = this.currentDirectiveSet.getSession().getMessageName();
        MvLog.info(TAG, "traversingActionsAndExecute state:" + state + " msgName:" + msgName);

        // While HOLDING, only postResult messages may run actions; other sets return 0 and are
        // therefore discarded by startExecutor without running. A DESTROYED executor also runs
        // nothing.
        if (state == ExecutorState.HOLDING && !"postResult".equals(msgName)) {
            return retCode;
        }
        if (state == ExecutorState.DESTROYED) {
            return retCode;
        }
        // HOLDING is not changed here, so a postResult set runs while the executor stays HOLDING.
        if (state == ExecutorState.INITIAL) {
            setExecutorState(ExecutorState.RUNNING);
        }

        HeaderPayload headerPayload;
        while (true) {
            // traversing all actions
            headerPayload = this.currentDirectiveSet.getAllDirectives().poll();
            if (headerPayload == null) {
                // all actions executed
                return retCode;
            }
            retCode = executeAction(headerPayload);
            MvLog.info(TAG, "executeAction result = " + retCode + ", left action size is "
                    + this.currentDirectiveSet.getAllDirectives().size());
            // Only a result of 0 moves on to the next directive; any other code ends this
            // traversal and is returned to startExecutor.
            if (retCode == 0) {
                continue;
            }

            // Code 1 leaves the remaining directives in place for resumption, and code 2 discards
            // them. Code 3 puts the executor into HOLDING, while code 4 and unknown codes destroy
            // it and send the finish notice.
            switch (retCode) {
                case 1:
                    break;
                case 2:
                    this.currentDirectiveSet.getAllDirectives().clear();
                    break;
                case 3: // STOP
                    onStop(headerPayload);
                    break;
                case 4: // ABORT
                    onDestroy(true);
                    break;
                default:
                    MvLog.warn(TAG, "the return code is error");
                    onDestroy(true);
                    break;
            }
            return retCode;
        }
    }


    /**
     * Removes every queued set whose session id and dialog id match the given session. A
     * postResult set is kept unless the executor is DESTROYED, so a pending result can still be
     * delivered after a stop.
     */
    private void removeDirectiveSet(Session session) {
        if (this.allDirectiveSets == null) {
            MvLog.warn(TAG, "removeDirectiveSet allDirectiveSets is null");
            return;
        }
        if (session == null) {
            MvLog.warn(TAG, "removeDirectiveSet session is null");
            return;
        }

        // Walks from the last index down so that removing an element never shifts an index not yet
        // visited; for example, with sets at indices 0 to 2 and matches at 2 and 0, index 2 is
        // removed, then 1 is checked, then 0 is removed.
        int listSize = this.allDirectiveSets.size() - 1;
        MvLog.info(TAG, "removeDirectiveSet index=" + listSize);

        while (!allDirectiveSets.isEmpty() && listSize >= 0) {
            DirectiveSet directiveSet = this.allDirectiveSets.get(listSize);
            if (TextUtils.equals(directiveSet.getSession().getSessionId(), session.getSessionId())
                    && directiveSet.getSession().getDialogId() == session.getDialogId()
                    && (getExecutorState() == ExecutorState.DESTROYED
                            || !"postResult".equals(directiveSet.getSession().getMessageName()))) {
                MvLog.info(TAG, "removeDirectiveSet index:" + listSize + " sess:" + directiveSet.getSession());
                this.allDirectiveSets.remove(listSize);
            }
            listSize--;
        }
    }

    /**
     * 播报结束完成后调用
     */
    public final void onTtsCompleted(String ttsId, Session session) {
        // While streaming speech is running, the completion of an individual TTS segment does not
        // resume execution.
        if (StreamTtsUtil.isSpeakStreamRunning()) {
            MvLog.info(TAG, "onTtsCompleted isSpeakStreamRunning is true");
            return;
        }
        MvLog.info(TAG, "onTtsCompleted" + getExecutorState());

        // 忽略特殊tts播报完成，直接return
        String ignoreTtsId = String.valueOf(sharedDataMap.get("ignoreTtsId"));
        if (TextUtils.isEmpty(ttsId)) {
            ttsId = "";
        }
        if (TextUtils.equals(ignoreTtsId, ttsId)) {
            MvLog.info(TAG, "onTtsCompleted, ignoreTtsId： " + ignoreTtsId);
            return;
        }

        if (isNeedWaitInterrupt(ttsId)) {
            MvLog.info(TAG, "onTtsCompleted needWaitInterrupt");
            return;
        }
        // Completion of TTS from an earlier interaction (a smaller interaction id than the current
        // set's) must not resume the newer session's directives.
        if (currentDirectiveSet != null && session != null && currentDirectiveSet.getSession() != null
                && session.getInteractionId() < currentDirectiveSet.getSession().getInteractionId()) {
            MvLog.info(TAG, " old tts complete can not start new session directives");
            return;
        }

        // A pending voice context is forwarded once and removed, so later TTS completions do not
        // send it again.
        String voiceContext = Optional.ofNullable(sharedDataMap.get("voiceContext"))
                .map(obj -> String.valueOf(obj)).orElse(null);
        if (!TextUtils.isEmpty(voiceContext)) {
            MvLog.info(TAG, "onTtsCompleted updateVoiceContext " + voiceContext);
            intentionExecutorCallBack
                    .onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT, voiceContext);
            sharedDataMap.remove("voiceContext");
        }

        MvLog.info(TAG, "onTtsCompleted completed session=" + session);
        // While stream display is in progress, resumption is left to onStreamDisplayCompleted.
        if (FloatWindowManager.getInstance().isStreamDisplaying()) {
            MvLog.info(TAG, "in stream display");
            return;
        }
        // Resumes the set that was suspended by an action returning 1 and waiting for this TTS to
        // finish.
        startExecutor(EXECUTE_MODE_RESUME);
    }

    private boolean isNeedWaitInterrupt(String ttsId) {
        MvLog.info(TAG, "noNeedWaitInterrupt");
        return false;
    }

    /**
     * 流式显示完成后，若没有流式播报则继续执行
     */
    public void onStreamDisplayCompleted(Message msg) {
        MvLog.info(TAG, "onStreamDisplayCompleted" + getExecutorState());
        // Execution is resumed only if streaming speech is not running at the same moment.
        if (StreamTtsUtil.isStreamSpeaking()) {
            MvLog.info(TAG, "in stream speak");
            return;
        }
        startExecutor(EXECUTE_MODE_RESUME);
    }

    /**
     * 跳转到解锁界面后续结果回调。失败时清空后续指令并停止播报，随后继续执行。
     *
     * @param result 是否解锁成功
     */
    public final void onDismissGuardCompleted(boolean result) {
        MvLog.info(TAG, "onDismissGuardCompleted CurrentState = " + getExecutorState());
        // When unlocking fails, the remaining directives are dropped and speech is cancelled.
        // Resuming then finds the set empty, so startExecutor removes it and moves to the next
        // queued set.
        if (!result) {
            MvLog.info(TAG, "message error in dismissing keyguard");
            if (this.currentDirectiveSet != null) {
                ArrayUtil.clearDeque(this.currentDirectiveSet.getAllDirectives());
            }
            TtsAbilityInterface ttsAbility = PlatformAppMgr.SDK.getTtsAbility();
            if (ttsAbility != null) {
                ttsAbility.cancelSpeak();
            }
        }
        startExecutor(EXECUTE_MODE_RESUME);
    }

    /**
     * 接口调用完成后调用
     */
    public final void onCallBackInfo(boolean isFinish) {
        MvLog.info(TAG, "onCallBackInfo CurrentState = " + getExecutorState());
        // Either way the executor resumes. On failure the emptied set returns 0 and is removed.
        if (!isFinish) {
            // 没有处理完成，清空后续的allDirective.
            MvLog.info(TAG, "onCallBackInfo false");
            if (this.currentDirectiveSet != null) {
                ArrayUtil.clearDeque(this.currentDirectiveSet.getAllDirectives());
            }
        }
        startExecutor(EXECUTE_MODE_RESUME);
    }

    public final void onUiMessageResult(VoiceKitMessage uiMessage) {
        MvLog.info(TAG, "onUiMessageResult CurrentState = " + getExecutorState());
        if (uiMessage != null) {
            // These directives run outside the queue. Only a result of 2 affects the queued work:
            // it empties the current set and resumes, so that set is dropped. Other results,
            // including 1, are ignored here.
            uiMessage.getDirectives().forEach(headerPayload -> {
                int retCode = executeAction(headerPayload);
                if (retCode == 2) {
                    if (this.currentDirectiveSet != null) {
                        ArrayUtil.clearDeque(this.currentDirectiveSet.getAllDirectives());
                    }
                    startExecutor(EXECUTE_MODE_RESUME);
                }
            });
        }
    }

    /**
     * 处理独立于directiveSet的message
     *
     * @param uiMessage 独立于directiveSet的message
     */
    public final void handleImmediateDirectiveSet(VoiceKitMessage uiMessage) {
        // Same handling as onUiMessageResult, but a null message is skipped through Optional
        // instead of an explicit check.
        MvLog.info(TAG, "onUiMessageResult CurrentState = " + getExecutorState());
        Optional.ofNullable(uiMessage).ifPresent((uiMsg) -> {
            uiMsg.getDirectives().forEach(headerPayload -> {
                int retCode = executeAction(headerPayload);
                if (retCode == 2) {
                    if (this.currentDirectiveSet != null) {
                        ArrayUtil.clearDeque(this.currentDirectiveSet.getAllDirectives());
                    }
                    startExecutor(EXECUTE_MODE_RESUME);
                }
            });
        });
    }

    public final void onEventMessageResult(VoiceKitMessage iaKitMessage) {
        MvLog.info(TAG, "onEventMessageResult");
        if (iaKitMessage == null) {
            MvLog.info(TAG, "iaKitMessage is null");
            return;
        }
        // Every directive is executed and its result code is ignored, so event directives never
        // suspend, stop or change the queue.
        iaKitMessage.getDirectives().forEach(this::executeAction);
    }

    // time超时处理
    public final void onTimerExpired(VoiceKitMessage iaKitMessage) {
        if (iaKitMessage == null) {
            return;
        }
        MvLog.info(TAG, "onTimerExpired CurrentState = " + getExecutorState());
        // Only message type 205004 resumes execution, and only when the message belongs to the
        // interaction that BusinessFlowId currently holds, so a stale timer cannot advance a newer
        // dialog. The same value is what REMOVE_TIMER receives.
        if (iaKitMessage.getMessageType() == 205004) {
            if (BusinessFlowId.getInstance().getInteractionId() != iaKitMessage.getSession().getInteractionId()) {
                MvLog.info(TAG, "time expired but interaction is different");
                return;
            }
            startExecutor(EXECUTE_MODE_RESUME);
        }

    }

    /**
     * 中止当前业务，清空待执行的directiveSet并停止所有action group。
     * 正常的停止消息使用onStop或者onDestroy
     */
    public final void onBusinessAbort() {
        MvLog.info(TAG, "onBusinessAbort");
        // Neither the executor state nor the current set is changed here; action groups are
        // stopped but kept in runningActionGroups.
        this.allDirectiveSets.clear();

        this.runningActionGroups.values().forEach(ActionGroupInterface::stop);
    }

    /**
     * 暂停此次执行，等待下一次专门的唤醒去执行后续的directive
     */
    private void onStop(HeaderPayload headerPayload) {
        MvLog.info(TAG, "onStop CurrentState = " + getExecutorState());
        // Also prevents the finish notice, the group stop and the DialogFinished message from
        // being sent again for a second STOP.
        if (getExecutorState() == ExecutorState.HOLDING) {
            // 防止重复处理HOLDING状态
            return;
        }

        // EXECUTOR_FINISHED is sent before the state changes and the groups stop.
        if (!isSendFinishToAssistantCommander) {
            handleExecutorFinished();
        }

        setExecutorState(ExecutorState.HOLDING);
        this.runningActionGroups.values().forEach(ActionGroupInterface::stop);

        // 停止后，该通知关闭
        sendUiControlMessage("DialogFinished");
    }

    /**
     * 停止当前所有正在执行的任务。
     *
     * @param isFinish 是否发送finish给assistant
     */
    public final void onDestroy(boolean isFinish) {
        MvLog.info(TAG, "onDestroy CurrentState = " + getExecutorState());
        // A second destroy is ignored until initForEachDialog resets the state to INITIAL.
        if (getExecutorState() == ExecutorState.DESTROYED) {
            // 防止重复处理DESTROYED状态
            return;
        }

        // With isFinish false, resources are cleared without notifying the commander.
        if (!isSendFinishToAssistantCommander && isFinish) {
            handleExecutorFinished();
        }

        // clear() runs while the state is not yet DESTROYED, so removeDirectiveSet still keeps
        // postResult sets of this session.
        clear();
        setExecutorState(ExecutorState.DESTROYED);
    }

    private void handleExecutorFinished() {
        // The flag is set even if there is no current set, which suppresses later finish notices
        // until clear() resets it.
        isSendFinishToAssistantCommander = true;
        if (this.currentDirectiveSet != null) {
            this.intentionExecutorCallBack
                    .onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED,
                            this.currentDirectiveSet.getSession());
        }
    }

    /**
     * 每段对话初始化
     */
    public final void initForEachDialog() {
        // Writes the field directly, so the previous state does not appear in the log the way it
        // does in setExecutorState.
        executorState = ExecutorState.INITIAL;
        MvLog.info(TAG, "setExecutorState: " + executorState);
    }

    private void initialForEachTurn(boolean resumeOrCreateGroup) {
        // Each new turn cancels the pending timer of type 205004, so a timer left from the
        // previous group cannot trigger a resume.
        intentionExecutorCallBack
                .onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);

        if (resumeOrCreateGroup) {
            // 通知界面开始新的会话
            sendUiControlMessage("NEWSESSION");
        }
        // Drops the previous turn's user-interaction indication and records the new set's session
        // for recognition use by the action groups.
        sharedDataMap.remove("UserInteraction_Indication");
        if (this.currentDirectiveSet != null && this.currentDirectiveSet.getSession() != null) {
            sharedDataMap.put("recognize_session", this.currentDirectiveSet.getSession());
        }
    }

    /**
     * Resets the finish flag, removes queued sets of the current session, empties the current set,
     * clears and discards every action group, wipes the shared data, cancels speech and removes
     * the timer.
     */
    private void clear() {
        this.isSendFinishToAssistantCommander = false;
        if (this.currentDirectiveSet != null) {
            removeDirectiveSet(this.currentDirectiveSet.getSession());
            ArrayUtil.clearDeque(this.currentDirectiveSet.getAllDirectives());
        }
        // Groups are cleared before the map is emptied, so each instance gets its clear call once
        // before it is dropped.
        this.runningActionGroups.values().forEach(ActionGroupInterface::clear);
        this.runningActionGroups.clear();
        this.sharedDataMap.clear();

        TtsAbilityInterface ttsAbility = PlatformAppMgr.SDK.getTtsAbility();
        if (ttsAbility != null) {
            ttsAbility.cancelSpeak();
        } else {
            MvLog.info(TAG, "clear but ttsAbility is null");
        }
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER,
                205004);
    }

    /**
     * 执行一个命令。
     *
     * @param headerPayload {name:"actionName"; payload:"json payload"}
     * @return the action's result code, 0 when the action could not be run
     */
    private int executeAction(HeaderPayload headerPayload) {
        // A rejected action counts as 0, so an unknown directive is skipped and traversal
        // continues.
        if (isInvalidAction(headerPayload)) {
            return 0;
        }
        String headerKey = headerPayload.getHeaderKey();
        Map<String, Method> actionMap = this.allActionsManager.getAllMethodMap();
        Method actionMethod = actionMap.get(headerKey);
        try {
            // 获取声明actionName对应方法的类
            Class<?> actionClass = actionMethod.getDeclaringClass();
            MvLog.debug(TAG, "actionClass： " + actionClass);
            String actionClassName = actionClass.getName();

            // 实例化对应的ActionGroup
            // 声明actionName对应方法的类需要实现ActionGroup接口
            if (ActionGroupInterface.class.isAssignableFrom(actionClass)) {
                ActionGroupInterface actionGroupInterface;
                if (this.runningActionGroups.containsKey(actionClassName)) {
                    actionGroupInterface = this.runningActionGroups.get(actionClassName);
                } else {
                    actionGroupInterface = BaseUtils
                            .getTargetInstance(actionClass.newInstance(), ActionGroupInterface.class)
                            .orElse(null);
                }
                // init and the shared map are applied on every action, including to reused
                // instances, so each call sees the current callback and map.
                if (actionGroupInterface != null) {
                    actionGroupInterface.init(this.intentionExecutorCallBack);
                    actionGroupInterface.setSharedDataInDialog(this.sharedDataMap);
                }

                // putIfAbsent keeps the first instance stored for a class, so later actions of
                // that class reuse it.
                this.runningActionGroups.putIfAbsent(actionClassName, actionGroupInterface);

                return invokeActionMethod(actionMethod, actionGroupInterface, headerPayload);
            } else {
                MvLog.warn(TAG, "executeAction error, actionname = " + headerKey);
                return 0;
            }
        } catch (IllegalAccessException | InstantiationException | IllegalArgumentException err) {
            MvLog.error(TAG, err.getClass().getName(), err);
        } catch (InvocationTargetException err) {
            MvLog.error(TAG, "InvocationTargetException error " + Log.getStackTraceString(err));
        }
        return 0;
    }

    private int invokeActionMethod(Method actionMethod, ActionGroupInterface actionGroupInterface,
            HeaderPayload headerPayload) throws InvocationTargetException, IllegalAccessException {
        // A group that could not be created arrives here as null and yields 0.
        if (actionMethod == null || actionGroupInterface == null || headerPayload == null) {
            MvLog.warn(TAG, "invokeActionMethod param null");
            return 0;
        }
        Object targetParameter;
        // Stream actions receive the raw payload object. All others get the payload JSON converted
        // into the method's single parameter type, and 0 is returned if that conversion gives
        // null.
        if (isStreamAction(headerPayload.getHeaderKey())) {
            targetParameter = headerPayload.getPayload();
        } else {
            Class<?> actionParameterClazz = actionMethod.getParameterTypes()[0];
            targetParameter = GsonUtils.toBean(headerPayload.getPayload().getJsonObject(), actionParameterClazz);
            if (targetParameter == null) {
                MvLog.error(TAG, "invalid targetParameter:" + headerPayload.getPayload() + " to "
                        + actionParameterClazz);
                return 0;
            }
        }
        Object invokeActionGroupResult = actionMethod.invoke(actionGroupInterface, targetParameter);
        // Action methods signal flow control by returning an Integer; any other return value,
        // including void, is treated as 0 (continue).
        if (invokeActionGroupResult instanceof Integer) {
            return (int) invokeActionGroupResult;
        } else {
            MvLog.debug(TAG, "actionPayload: " + targetParameter);
        }
        return 0;
    }

    private boolean isStreamAction(String name) {
        return "UiDisplay.cardStreamDisplay".equals(name) || "UserInteraction.SpeakStream".equals(name);
    }

    /**
     * An action is valid only if the method map is non-empty, its header key is registered, and
     * its method takes exactly one parameter, which invokeActionMethod fills from the payload.
     */
    private boolean isInvalidAction(HeaderPayload headerPayload) {
        Map<String, Method> actionMap = this.allActionsManager.getAllMethodMap();
        if (actionMap.isEmpty()) {
            MvLog.error(TAG, "executeAction allMethodMap is empty");
            return true;
        }
        String headerKey = headerPayload.getHeaderKey();

        MvLog.info(TAG, "executeAction name = " + headerKey);
        Method actionMethod = actionMap.get(headerKey);
        // Checked with containsKey before the method is used, so an unregistered key never reaches
        // getParameterTypes.
        if (!actionMap.containsKey(headerKey)) {
            MvLog.error(TAG, "unknown action");
            return true;
        }
        Class<?>[] targetParameters = actionMethod.getParameterTypes();
        if (targetParameters == null) {
            MvLog.error(TAG, "targetParameter is null");
            return true;
        } else if (targetParameters.length == 1) {
            return false;
        } else {
            MvLog.error(TAG, "Number of targetParameter is too many: " + targetParameters.length);
            return true;
        }
    }

    /**
     * send a control message with the given content to the UI
     */
    public void sendUiControlMessage(String msg) {
        // Wraps the text in a UI payload and sends it as a CONTROL message; this file sends
        // NEWSESSION at turn start and DialogFinished after a stop.
        MvLog.info(TAG, "sendUiControlMessage =" + msg);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(msg);

        // 构建界面控制消息并交给回调处理
        VoiceKitMessage iaKitUiMessage = VoiceKitMessage
                .buildUiMessage(UiMessageType.CONTROL, uiPayload);
        this.intentionExecutorCallBack.onUiProcess(iaKitUiMessage);
    }

    /**
     * whether same conversation
     *
     * @param currentMsg Indicates the current received message.
     */
    boolean isSameDialog(VoiceKitMessage currentMsg) {
        // Returns true only if there is a current set and the message has the same result source
        // type, the same session id and the same dialog id; a null on either side gives false.
        if (currentDirectiveSet == null) {
            MvLog.info(TAG, "isSameDialog previous is null");
            return false;
        }
        if (currentMsg == null) {
            MvLog.info(TAG, "isSameDialog current is null");
            return false;
        }
        if (currentDirectiveSet.getResultSourceType() != currentMsg.getResultSourceType()) {
            MvLog.info(TAG, "isSameDialog getResultSourceType is different"
                    + currentDirectiveSet.getResultSourceType() + " vs " + currentMsg.getResultSourceType());
            return false;
        }

        String previousSessionId = currentDirectiveSet.getSession().getSessionId();
        long previousDialogId = currentDirectiveSet.getSession().getDialogId();
        String currentSessionId = currentMsg.getSession().getSessionId();
        long currentDialogId = currentMsg.getSession().getDialogId();

        MvLog.debug(TAG, "Previous ids: sessionId=" + previousSessionId + " dialogId=" + previousDialogId
                + " Current ids: sessionId=" + currentSessionId + " dialogId=" + currentDialogId);
        // TextUtils.equals treats two null session ids as equal, and the dialog ids are compared
        // as long values.
        return TextUtils.equals(previousSessionId, currentSessionId) && previousDialogId == currentDialogId;
    }
}
