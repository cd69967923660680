/*
 * Keeps the IDs of the current voice session in one lazily created, process-wide instance: the
 * session, dialog, interaction counter, check and task IDs. Every field is volatile so that a
 * write on one thread is seen by later reads on others, while setSessionId, addInteractionId and
 * getSessionId are synchronized because they do compound steps. Starting a session resets the
 * interaction counter to -1 and the dialog ID to 0, so the first addInteractionId after it returns
 * 0.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import com.hihonor.aipluginengine.voiceservice.common.utils.IALog;
import com.hihonor.aipluginengine.voiceservice.common.utils.UuidUtils;

/**
 * 维护一个语音交互会话中的公共ID
 */
public class BusinessFlowId {
    private static final String TAG = "BusinessFlowId";

    private static final byte RESET_INTERACTION_ID = -1;

    private volatile String sessionId = "";

    private volatile long dialogId = 0L;

    /**
     * Starts at -1 so that the first increment gives 0.
     */
    private volatile short interactionId = RESET_INTERACTION_ID;

    private volatile String checkId = "";

    private volatile String taskId = "";

    private BusinessFlowId() {}

    /**
     * 更新本轮会话sessionId
     *
     * @param id 会话ID
     */
    public synchronized void setSessionId(String id) {
        IALog.info(TAG, "setSessionId");
        // Holds the object lock across these writes, so a concurrent addInteractionId sees either
        // the old session or the fully reset one.
        sessionId = id;
        newInteractionId();
        updateDialogId(0);
    }

    /**
     * 更新本轮会话dialogId
     *
     * @param id 事件ID
     */
    public void updateDialogId(long id) {
        dialogId = id;
        IALog.info(TAG, "addDialogId=" + dialogId);
    }

    /**
     * 更新本轮会话interactionId
     */
    public void newInteractionId() {
        interactionId = RESET_INTERACTION_ID;
    }

    /**
     * 更新交互ID
     *
     * @param id 交互ID
     */
    public void updateInteractionId(short id) {
        interactionId = id;
        IALog.info(TAG, "updateInteractionId=" + interactionId);
    }

    /**
     * 递增本轮会话interactionId
     *
     * @return 交互ID
     */
    public synchronized short addInteractionId() {
        // This is short arithmetic: after 32767 the next value wraps to -32768.
        interactionId++;
        IALog.info(TAG, "addInteractionId=" + interactionId);
        return interactionId;
    }

    /**
     * 更新本轮会话checkId
     *
     * @param id 校验ID
     */
    public void updateCheckId(String id) {
        checkId = id;
        IALog.info(TAG, "updateCheckId=" + checkId);
    }

    /**
     * 更新本轮会话taskId
     *
     * @param id 任务ID
     */
    public void updateTaskId(String id) {
        taskId = id;
        IALog.info(TAG, "updateTaskId=" + taskId);
    }

    /**
     * 获取本轮会话sessionId
     *
     * @return 会话ID
     */
    public synchronized String getSessionId() {
        String res;
        // An empty ID is replaced by a new UUID and kept, so later calls return that same value
        // until setSessionId changes it.
        if (sessionId.isEmpty()) {
            IALog.warn(TAG,"sessionId is empty, try to regenerate.");
            sessionId = UuidUtils.getUuid();
            res = sessionId;
        } else {
            res = sessionId;
        }
        return res;
    }

    /**
     * 获取本轮会话dialogId
     *
     * @return 事件ID
     */
    public long getDialogId() {
        return dialogId;
    }

    /**
     * 获取本轮会话interactionId
     *
     * @return 交互ID
     */
    public short getInteractionId() {
        return interactionId;
    }

    /**
     * 获取本轮会话checkId
     *
     * @return ID检测
     */
    public String getCheckId() {
        return checkId;
    }

    /**
     * 获取本轮会话taskId
     *
     * @return 任务ID
     */
    public String getTaskId() {
        return taskId;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call through the holder class, which the JVM initializes
         * once.
         */
        private static final BusinessFlowId INSTANCE = new BusinessFlowId();
    }

    public static BusinessFlowId getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
