/*
 * Turns ActionExecutor callbacks into calls on the platform SDK and the UI dispatcher. Several
 * branches feed messages back into the IntentionExecutor returned by
 * PlatformAppMgr.SDK.getIntentionExecutor, using types that its processMessage dispatches on:
 * 305101, 304101, 105004 and 205003. Every branch checks the payload's class first and does
 * nothing when it does not match.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.bean.TimerInfo;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;

import java.util.Map;
import java.util.Optional;

public class IntentionExecutorCallBackImpl implements IntentionExecutorInterface.CallBack {

    private static final String TAG = "IntentionExecutorCallBackImpl";

    /**
     * Only a VoiceKitMessage is logged as JSON and forwarded to the dispatcher; any other object
     * is logged as an error.
     */
    @Override
    public void onUiProcess(Object msgObj) {
        MvLog.info(TAG, "onUiProcess: ");
        if (msgObj instanceof VoiceKitMessage) {
            MvLog.info(TAG, "onUiProcess: " + GsonUtils.toJson(msgObj));
            PlatformAppMgr.DISPATCHER.onReceiveMsg((VoiceKitMessage) msgObj);
        } else {
            MvLog.error(TAG, "onUiProcess parameter error");
        }
    }

    @Override
    public void onCommanderProcess(IntentionExecutorInterface.CommanderCode type, Object msgObj) {
        switch (type) {
            // Caches report data and updates the round count before starting acquisition, all only
            // for an Intent payload.
            case START_ACQUISITION:
                if (msgObj instanceof Intent) {
                    MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "2");
                    MagicVoiceConfig.getInstance().updateRoundsNumber();
                    PlatformAppMgr.SDK.startAcquisition((Intent) msgObj);
                }
                break;
            case EXECUTOR_FINISHED:
                if (msgObj instanceof Session) {
                    PlatformAppMgr.SDK.handleBusinessFinished((Session) msgObj);
                }
                break;
            // Queued again as type 305101, which processMessage hands to
            // ActionExecutor.onUiMessageResult on the handler thread.
            case SEND_ACTION_TO_EXECUTOR:
                if (msgObj instanceof VoiceKitMessage) {
                    PlatformAppMgr.SDK.getIntentionExecutor().sendMsg(msgObj, 305101);
                }
                break;
            case START_INTENT_ACQUISITION:
                if (msgObj instanceof Intent) {
                    PlatformAppMgr.SDK.startIntentAcquisition((Intent) msgObj);
                }
                break;
            // The Optional chain skips null and anything that is not a TimerInfo. It then passes
            // the timer code as the message type, a null payload and the delay length to
            // sendMsgDelayed.
            case START_TIMER:
                Optional.ofNullable(msgObj).filter(obj -> obj instanceof TimerInfo)
                        .map(obj -> (TimerInfo) obj).ifPresent(timerInfo -> {
                            MvLog.debug(TAG, "onCommanderProcess START_TIMER " + timerInfo.getTimerCode() +
                                    " " + timerInfo.getDelayTimeLength());
                            PlatformAppMgr.SDK.getIntentionExecutor().sendMsgDelayed(null, timerInfo.getTimerCode(),
                                    timerInfo.getDelayTimeLength());
                });
                break;
            case REMOVE_TIMER:
                // An Integer timer code removes every pending message of that type from the
                // executor's queue.
                Optional.ofNullable(msgObj).filter(obj -> obj instanceof Integer)
                    .map(obj -> (Integer) obj).ifPresent(timerCode -> {
                        MvLog.debug(TAG, "onCommanderProcess REMOVE_TIMER " + String.valueOf(timerCode));
                        PlatformAppMgr.SDK.getIntentionExecutor().removeMsg(timerCode);
                });
                break;
            case SEND_INSERT_RESULT:
                // 304101 is one of the dialog message types, so the result goes through directive
                // editing and handleDmMessage.
                if (msgObj instanceof VoiceKitMessage) {
                    PlatformAppMgr.SDK.getIntentionExecutor().sendMsg(msgObj, 304101);
                }
                break;
            case UPDATE_VOICE_CONTEXT:
                if (msgObj instanceof String) {
                    PlatformAppMgr.SDK.updateVoiceContext((String) msgObj);
                }
                break;
            case UPLOAD_CLIENT_INFO:
                // Reads the "session" key of the raw map; a missing key passes null, and a value
                // that is not a Session throws ClassCastException.
                if (msgObj instanceof Map) {
                    PlatformAppMgr.SDK.uploadClientInfo((Session) ((Map) msgObj).get("session"), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecutorResult(IntentionExecutorInterface.ExecutorCode type, Object msgObj) {
        switch (type) {
            // Both results are queued back on the executor thread: 105004 reaches
            // onDismissGuardCompleted and 205003 reaches onCallBackInfo.
            case DISMISS_GUARD:
                if (msgObj instanceof Boolean) {
                    PlatformAppMgr.SDK.getIntentionExecutor().sendMsg((Boolean) msgObj,
                            105004);
                }
                break;
            case CALLBACK_RESULT:
                if (msgObj instanceof Boolean) {
                    PlatformAppMgr.SDK.getIntentionExecutor().sendMsg((Boolean) msgObj, 205003);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(IntentionExecutorInterface.ErrorCode type, String message) {
        MvLog.info(TAG, "onError = " + type + " ,errMsg: " + message);
    }
}
