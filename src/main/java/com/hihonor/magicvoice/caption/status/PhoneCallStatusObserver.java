package com.hihonor.magicvoice.caption.status;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话状态监听
 *
 */
public class PhoneCallStatusObserver {
    private static final String TAG = "PhoneCallStatusObserver";

    /**
     * 状态观察者列表
     */
    private final List<PhoneCallStatusListener> listeners = new ArrayList<>(0);

    private PhoneCallStatusObserver() {
    }

    public static PhoneCallStatusObserver getInstance() {
        return PhoneCallStatusObserver.SingletonHolder.INSTANCE;
    }

    /**
     * 电话空闲时更新状态
     */
    public void notifyIdleStatus() {
        MvLog.info(TAG, "notifyIdleStatus");
        // Called in registration order; a listener removing itself during a notification makes the
        // next one be skipped.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCallIdle();
        }
    }

    /**
     * 电话忙碌时更新状态
     */
    public void notifyBusyStatus() {
        MvLog.info(TAG, "notifyBusyStatus");
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCallBusy();
        }
    }

    /**
     * 添加观察者
     *
     * @param listener 观察者
     */
    public void addListener(PhoneCallStatusListener listener) {
        // Duplicates by equals are ignored, so each listener gets one callback per change.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 移除观察者
     *
     * @param listener 观察者
     */
    public void removeListener(PhoneCallStatusListener listener) {
        // Removing a listener that was never added is a no-op.
        listeners.remove(listener);
    }

    /**
     * The holder class creates the single instance on the first getInstance.
     */
    private static class SingletonHolder {
        private static final PhoneCallStatusObserver INSTANCE = new PhoneCallStatusObserver();
    }
}
