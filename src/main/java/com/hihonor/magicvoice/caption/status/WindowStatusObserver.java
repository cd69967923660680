package com.hihonor.magicvoice.caption.status;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听字幕窗口状态
 *
 */
public class WindowStatusObserver {
    private static final String TAG = "WindowStatusObserver";

    /**
     * 状态观察者列表
     */
    private final List<CaptionWindowListener> listeners = new ArrayList<>(0);

    /**
     * 字幕窗口是否展示
     */
    private volatile boolean isShow;

    private WindowStatusObserver() {
    }

    public static WindowStatusObserver getInstance() {
        return WindowStatusObserver.SingletonHolder.INSTANCE;
    }

    /**
     * 展示窗口
     */
    public void notifyShow() {
        MvLog.info(TAG, "window show");
        isShow = true;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onShow();
        }
    }

    /**
     * 移除窗口
     */
    public void notifyRemove() {
        MvLog.info(TAG, "window remove");
        isShow = false;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRemove();
        }
    }


    /**
     * 添加观察者
     *
     * @param listener 观察者
     */
    public void addListener(CaptionWindowListener listener) {
        // Duplicates by equals are ignored, so show and remove reach each listener once.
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
    public void removeListener(CaptionWindowListener listener) {
        // Removing a listener that is not registered is a no-op.
        listeners.remove(listener);
    }

    /**
     * The holder class creates the single instance on the first getInstance.
     */
    private static class SingletonHolder {
        private static final WindowStatusObserver INSTANCE = new WindowStatusObserver();
    }
}
