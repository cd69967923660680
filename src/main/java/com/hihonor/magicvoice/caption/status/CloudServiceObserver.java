package com.hihonor.magicvoice.caption.status;

import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听服务状态通知类
 *
 */
public class CloudServiceObserver {
    private static final String TAG = "CaptionStatusObserver";

    /**
     * 状态观察者列表
     */
    private final List<CloudServiceListener> listeners = new ArrayList<>(0);

    /**
     * 服务运行标志
     */
    private volatile boolean isRunning;

    /**
     * Private constructor; the only instance comes from the holder class on the first getInstance.
     */
    private CloudServiceObserver() {
    }

    public static CloudServiceObserver getInstance() {
        return CloudServiceObserver.SingletonHolder.INSTANCE;
    }

    /**
     * 添加观察者
     *
     * @param listener 观察者
     */
    public void addListener(CloudServiceListener listener) {
        // Duplicates by equals are ignored.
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
    public void removeListener(CloudServiceListener listener) {
        // Removing a listener that is not registered is a no-op.
        listeners.remove(listener);
    }


    /**
     * 通知服务错误状态
     *
     * @param type 错误类型
     * @param message 错误信息
     */
    public void notifyError(AbilityCallback.ErrorType type, String message) {
        MvLog.info(TAG, "notifyEnter");
        isRunning = true;
        for (int i = 0; i < listeners.size(); i++) {
            // Every listener receives the same error type and message, and the message may be
            // null.
            listeners.get(i).onServiceError(type, message);
        }
    }

    /**
     * 通知服务成功状态
     */
    public void notifySuccess() {
        MvLog.info(TAG, "notifySuccess");
        isRunning = true;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onServiceSuccess();
        }
    }

    private static class SingletonHolder {
        private static final CloudServiceObserver INSTANCE = new CloudServiceObserver();
    }
}
