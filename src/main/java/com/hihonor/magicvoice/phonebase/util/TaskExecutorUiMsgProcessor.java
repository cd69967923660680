/*
 * Relays UI messages to a TaskExecutorMsgListener. getAcceptMsgTypes declares the single message
 * type this processor handles. process calls the listener's onServiceConnected when a message with
 * that type's name arrives and ignores every other name.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutorUiMsgProcessor implements UiMsgProcessorInterface {

    private static final String TAG = "TaskExecutorUiMsgProcessor";

    /**
     * Receives the onServiceConnected callback; it is set once in the constructor.
     */
    private TaskExecutorMsgListener taskExecutorMsgListener;

    public TaskExecutorUiMsgProcessor(TaskExecutorMsgListener taskExecutorMsgListener) {
        this.taskExecutorMsgListener = taskExecutorMsgListener;
    }

    @Override
    public void process(String msgType, UiPayload payload) {
        // A null or empty type is logged and dropped before any comparison is made.
        if (TextUtils.isEmpty(msgType)) {
            MvLog.info(TAG, "msgType is null");
            return;
        }
        MvLog.debug(TAG, "msgType = " + msgType + " payload = " + payload);
        // Matching uses the enum's name string, because messages arrive as plain strings.
        boolean messageIsMatch = UiMessageType.ON_SERVICE_CONNECTED.getName().equals(msgType);
        if (messageIsMatch) {
            taskExecutorMsgListener.onServiceConnected();
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> acceptMsgTypes = new HashMap<>();
        // Only ON_SERVICE_CONNECTED is registered, and the map is rebuilt on every call.
        acceptMsgTypes.put(UiMessageType.ON_SERVICE_CONNECTED, false);
        return acceptMsgTypes;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 此接口用于在告知SDK界面初始化完成后想再做一些事时可实现，建议采用DEFAULT方式（接口提供的默认实现方法）
     */
    public interface TaskExecutorMsgListener {
        /**
         * The default body only logs, so an implementer overrides it only when extra work is
         * needed after the connection.
         */
        default void onServiceConnected() {
            MvLog.info(TAG, "onServiceConnected");
        }
    }
}
