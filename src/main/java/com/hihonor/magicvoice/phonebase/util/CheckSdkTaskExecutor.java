/*
 * Runs a task at once when the platform SDK and DM both report ready; otherwise it queues the task
 * and registers a UI message processor that runs the queue when an ON_INIT or ON_DM_INIT message
 * arrives after both are ready. Tasks from earlier calls that have not run yet are chained ahead
 * of the new one, so they run in the order they were submitted. After registering, readiness is
 * checked again to catch a change between the first check and registration. The pending task, the
 * isExecuted flag and the processor are guarded by EXECUTE_LOCK, and in the deferred paths the
 * task runs while that lock is held.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供检查Sdk以及DmReady的状态，当都处于Ready时执行任务
 */
public class CheckSdkTaskExecutor {
    private static final String TAG = "CheckSdkTaskExecutor";
    /**
     * Static, so this one lock is shared by every executor instance, not just this one.
     */
    private static final Object EXECUTE_LOCK = new Object();

    /**
     * Starts true, meaning nothing is pending; it is false only while a queued task is waiting to
     * run.
     */
    private volatile boolean isExecuted = true;
    private Runnable pendingTask;
    private UiMsgProcessor uiMsgProcessor;

    /**
     * 执行任务
     *
     * @param task 任务
     */
    public void execute(Runnable task) {
        MvLog.info(TAG, "executor");
        if (isSdkReadyAndDmReady()) {
            MvLog.info(TAG, "sdk and dm are all ready");
            if (task != null) {
                task.run();
            }
        } else {
            MvLog.info(TAG, "sdk and dm are not all ready");
            synchronized (EXECUTE_LOCK) {
                // An earlier pending task is kept only if it has not run yet; once it has run, the
                // next queue starts fresh.
                Runnable previousTask = isExecuted ? null : pendingTask;
                if (uiMsgProcessor != null) {
                    // Unregisters the previous processor before creating a new one, so each
                    // executor has at most one registered at a time.
                    PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(uiMsgProcessor);
                }
                isExecuted = false;
                uiMsgProcessor = new UiMsgProcessor();
                PlatformAppMgr.DISPATCHER.registerMsgProcessor(uiMsgProcessor);
                // The chain runs the earlier task first, then the new one; if either is null the
                // other is used alone.
                this.pendingTask = chainTasks(previousTask, task);
            }

            // Readiness may arrive between the first check and registration, and that message
            // would then be missed, so the state is checked again here.
            if (isSdkReadyAndDmReady()) {
                MvLog.info(TAG, "sdk and dm are all ready 2");
                synchronized (EXECUTE_LOCK) {
                    // The isExecuted check keeps this path and the message processor from both
                    // running the same queued task.
                    if (pendingTask != null && !isExecuted) {
                        pendingTask.run();
                        isExecuted = true;
                    }
                    PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(uiMsgProcessor);
                }
            }
        }
    }

    private boolean isSdkReadyAndDmReady() {
        return PlatformAppMgr.SDK.isSdkReady() && PlatformAppMgr.SDK.isDmReady();
    }

    /**
     * Returns null only when both arguments are null.
     */
    private static Runnable chainTasks(final Runnable first, final Runnable second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return new Runnable() {
            @Override
            public void run() {
                first.run();
                second.run();
            }
        };
    }

    private class UiMsgProcessor implements UiMsgProcessorInterface {
        UiMsgProcessor() {
        }

        @Override
        public void process(String msgType, UiPayload uiPayload) {
            if (TextUtils.isEmpty(msgType)) {
                MvLog.info(TAG, "msgType is null");
                return;
            }

            // Ignores either message until both flags are true, so the processor stays registered
            // for a later message.
            if (!isSdkReadyAndDmReady()) {
                MvLog.info(TAG, "isSdkReadyAndDmReady is false");
                return;
            }

            MvLog.info(TAG, "msgType: " + msgType);
            if (UiMessageType.ON_INIT.getName().equals(msgType)
                    || UiMessageType.ON_DM_INIT.getName().equals(msgType)) {
                synchronized (EXECUTE_LOCK) {
                    if (pendingTask != null && !isExecuted) {
                        pendingTask.run();
                        pendingTask = null;
                        isExecuted = true;
                    }
                    // Unregisters after an init message even when nothing was pending, because the
                    // work it waited for is done.
                    PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(uiMsgProcessor);
                }
            }
        }

        @Override
        public String getName() {
            return "CheckSdkTaskExecutor.UiMsgProcessor";
        }

        @Override
        public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
            Map<UiMessageType, Boolean> msgTypeMap = new HashMap<>();
            msgTypeMap.put(UiMessageType.ON_INIT, false);
            msgTypeMap.put(UiMessageType.ON_DM_INIT, false);
            return msgTypeMap;
        }
    }
}
