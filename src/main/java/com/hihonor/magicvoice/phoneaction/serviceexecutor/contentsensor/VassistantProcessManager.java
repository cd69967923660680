/*
 * Keeps one shared registry of submitted VassistantProcess objects in a list guarded by mLock, and
 * sends the current foreground activity and window mode to each of them. submitTask drops a
 * process that equals one submitted less than 500 ms earlier. It also prunes finished processes
 * and those older than five minutes, then arms the first-command timeout and starts the process.
 * activityResumed records the new component and window mode and pushes them to every listed
 * process and to ComponentManager. cancelRunCmds, pauseRunCmds and resumeRunCmds fan out to every
 * listed process. A HandlerThread is also owned here and recreated when it has stopped.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor;

import android.content.ComponentName;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;
import com.hihonor.magicvoice.phonebase.contentsensor.ActivityStateListener;
import com.hihonor.magicvoice.visibleoperate.fetch.ComponentManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * VassistantProcessManager
 *
 */
public class VassistantProcessManager implements ActivityStateListener {
    private static final String TAG = "VassistantProcessManager";
    private static final long MAX_CMD_INTERVAL_TIME = 500;
    /**
     * 5 * 60 * 1000 = 300000 ms; listed processes older than this, by uptime, are pruned on the
     * next submit.
     */
    private static final long MAX_WAIT_TIME = 5 * 60 * 1000;
    private static final Object LOCK_INSTANCE = new Object();
    private static VassistantProcessManager sVassistantProcessManager;
    private ComponentName mCurComponentName;
    /**
     * Holds 1 until the first activityResumed call supplies a real window mode.
     */
    private int curComponentWindowMode = 1;
    private final Object mLock = new Object();
    private List<VassistantProcess> mProcessList = new LinkedList<>();
    private HandlerThread mHandlerThread;

    /**
     * 构造函数
     */
    private VassistantProcessManager() {
        createHandlerThread();
        // Seeds the current component with the top app at creation, before any activityResumed
        // callback arrives.
        mCurComponentName = NodeUtil.getTopApp(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * 功能描述：getInstance
     *
     * @return VassistantProcessManager
     */
    public static VassistantProcessManager getInstance() {
        // The lock makes the lazy creation happen once, even when several threads call first at
        // the same moment.
        synchronized (LOCK_INSTANCE) {
            if (sVassistantProcessManager == null) {
                sVassistantProcessManager = new VassistantProcessManager();
            }
            return sVassistantProcessManager;
        }
    }

    /**
     * 功能描述：getCurComponentName()
     *
     * @return ComponentName
     */
    public ComponentName getCurComponentName() {
        return mCurComponentName;
    }

    /**
     * 功能描述：submitTask()
     *
     * @param process 命令过程
     */
    public void submitTask(VassistantProcess process) {
        synchronized (mLock) {
            MvLog.debug(TAG,"submitExecTask VassistantProcess " + process);
            // 相同命令过程在500ms内重复提交时不再加入列表
            if (!checkAndRemoveExpireTask(process)) {
                return;
            }
            mProcessList.add(process);
        }

        // The timeout is armed and the first command started outside mLock, so process start-up
        // never holds up the list operations.
        process.setFirstCmdTimeout();
        process.startCmd(curComponentWindowMode);
    }

    private boolean checkAndRemoveExpireTask(VassistantProcess process) {
        Iterator<VassistantProcess> iterator = mProcessList.iterator();
        while (iterator.hasNext()) {
            VassistantProcess item = iterator.next();
            // 判断是否是相同进程，且间隔小于MAX_CMD_INTERVAL_TIME
            if (item.equals(process) && (process.getCreateTime() - item.getCreateTime() < MAX_CMD_INTERVAL_TIME)) {
                MvLog.debug(TAG, "Conflict commands in "
                    + MAX_CMD_INTERVAL_TIME + "ms. CMDS: " + item.getCommands());
                return false;
            }

            // 超时或已完成的进程从列表中移除
            if ((SystemClock.uptimeMillis() - item.getCreateTime()) > MAX_WAIT_TIME || item.isCompleted()) {
                iterator.remove();
            }
        }
        MvLog.debug(TAG, "After removeExpireTask: " + mProcessList.size());
        return true;
    }

    private void updateComponentName(ComponentName componentName, int windowMode) {
        synchronized (mLock) {
            for (VassistantProcess process : mProcessList) {
                process.setComponentName(componentName,windowMode);
            }
        }
    }

    /**
     * 功能描述：cancelRunCmds()
     */
    public void cancelRunCmds() {
        synchronized (mLock) {
            for (VassistantProcess process : mProcessList) {
                process.cancelRunCmd();
            }
        }
    }

    /**
     * 功能描述：pauseRunCmds()
     */
    public void pauseRunCmds() {
        synchronized (mLock) {
            for (VassistantProcess process : mProcessList) {
                process.pauseRunCmd();
            }
        }
    }

    /**
     * 功能描述：resumeRunCmds()
     */
    public void resumeRunCmds() {
        synchronized (mLock) {
            for (VassistantProcess process : mProcessList) {
                process.resumeRunCmd();
            }
        }
    }

    @Override
    public void activityResumed(ComponentName cn,int windowMode) {
        MvLog.debug(TAG, "activityResumed = " + cn.getClassName());
        // The window mode stored here is what later submitTask calls pass to startCmd.
        mCurComponentName = cn;
        curComponentWindowMode = windowMode;
        updateComponentName(cn,windowMode);
        ComponentManager.getInstance().setComponentName(cn);
    }

    @Override
    public void activityPaused(ComponentName activityName) {
    }

    private void createHandlerThread() {
        MvLog.debug(TAG, "createHandleThread");
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
    }

    /**
     * 功能描述：getHandlerThread
     *
     * @return HandlerThread
     */
    public HandlerThread getHandlerThread() {
        // A new thread is created when none exists or the old one is no longer alive, so callers
        // always get a started thread.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            createHandlerThread();
        }
        return mHandlerThread;
    }


}
