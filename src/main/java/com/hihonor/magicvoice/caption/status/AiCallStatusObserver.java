package com.hihonor.magicvoice.caption.status;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听Aicall状态通知类
 *
 */
public class AiCallStatusObserver {
    private static final String TAG = "AiCallStatusObserver";

    /**
     * 状态观察者列表
     */
    private final List<AiCallStatusListener> listeners = new ArrayList<>(0);

    /**
     * aicall通话标志
     */
    private volatile boolean isRunning;

    /**
     * Private constructor; the single instance is created on the first getInstance through the
     * holder class, which the JVM initialises once.
     */
    private AiCallStatusObserver() {
    }

    public static AiCallStatusObserver getInstance() {
        return AiCallStatusObserver.SingletonHolder.INSTANCE;
    }

    /**
     * 进入AiCall会话时更新 AiCall状态
     */
    public void notifyEnter() {
        MvLog.info(TAG, "aicall notifyEnter");
        isRunning = true;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAiCallEnter();
        }
    }

    /**
     * 退出AiCall会话时更新 AiCall状态
     */
    public void notifyExit() {
        MvLog.info(TAG, "aicall notifyExit");
        isRunning = false;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAiCallExit();
        }
    }

    /**
     * 添加观察者
     *
     * @param listener 观察者
     */
    public void addListener(AiCallStatusListener listener) {
        // Duplicates by equals are ignored, so each listener is called once per notification.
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
    public void removeListener(AiCallStatusListener listener) {
        // Removing a listener that was never added is a no-op.
        listeners.remove(listener);
    }

    private static class SingletonHolder {
        private static final AiCallStatusObserver INSTANCE = new AiCallStatusObserver();
    }
}
