/*
 * Base for message-bus units that keeps a lock-guarded list of listeners and a flag telling the
 * bus which thread runs the unit. VaMessageStub calls process on a unit and then, for subclasses
 * of this class, calls dispatch. Dispatch hands the same message to each listener in list order.
 * init and release only log.
 */
package com.hihonor.magicvoice.phonebase.messagebus;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端和服务端相互解耦的实现类
 */
public abstract class BaseVaUnit implements VaUnit {
    private static final String TAG = "BaseVaUnit";
    /**
     * 该service运行在主线程还是子线程
     */
    private boolean isRunInMainThread;
    /**
     * 监听者列表
     */
    protected final List<VaEventListener> listeners = new ArrayList<>();
    /**
     * listeners锁
     */
    private final Object lockListeners = new Object();

    /**
     * 初始化
     */
    @Override
    public void init() {
        MvLog.debug(TAG, "init");
    }

    /**
     * 组件释放资源
     */
    @Override
    public void release() {
        MvLog.debug(TAG, "release");
    }

    /**
     * 移除监听者
     *
     * @param listener 监听者
     */
    @Override
    public void unRegister(VaEventListener listener) {
        if (listener == null) {
            MvLog.error(TAG, "unRegister listener is null");
            return;
        }
        MvLog.debug(TAG, "remove listener " + listener.getClass());
        synchronized (lockListeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 注册listener
     *
     * @param listener 监听者
     */
    @Override
    public void register(VaEventListener listener) {
        if (listener == null) {
            MvLog.error(TAG, "register listener is null");
            return;
        }
        MvLog.debug(TAG, "register listener " + listener);
        synchronized (lockListeners) {
            // Registering a listener that is already present moves it to the end of the list
            // instead of adding a duplicate. Each listener therefore receives a message at most
            // once per dispatch.
            if (listeners.contains(listener)) {
                MvLog.warn(TAG, listener + " is already exist, remove first");
                listeners.remove(listener);
            }
            listeners.add(listener);
        }
    }

    /**
     * 获取本service是否运行在主线程
     *
     * @return 是否
     */
    @Override
    public boolean isRunInMainThread() {
        return isRunInMainThread;
    }

    /**
     * 设置本service是否运行在主线程
     *
     * @param runInMainThread 是否
     */
    public void setRunInMainThread(boolean runInMainThread) {
        isRunInMainThread = runInMainThread;
    }

    /**
     * 将消息分发给监听者
     *
     * @param msg 消息
     */
    void dispatch(VaMessage msg) {
        if (msg == null) {
            MvLog.error(TAG, "dispatch message is null!");
            return;
        }

        synchronized (lockListeners) {
            // Iterating over a snapshot lets a listener's onReceive unregister listeners without
            // disturbing the loop. The lock is reentrant, so such calls from the same thread do
            // not block.
            List<VaEventListener> copyListeners = new ArrayList<>(listeners);
            for (int i = 0; i < copyListeners.size(); i++) {
                VaEventListener listener = copyListeners.get(i);
                // A listener removed earlier in this dispatch is skipped. For example, if A's
                // onReceive unregisters B, then B is not called.
                if (listeners.contains(listener)) {
                    listener.onReceive(msg);
                } else {
                    MvLog.warn(TAG, "current listener removed");
                }
            }
        }
    }
}
