package com.hihonor.magicvoice.caption.status;

import com.hihonor.magicvoice.caption.service.CaptionAccessibilityService;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 监听字幕状态通知类
 *
 */
public class CaptionStatusObserver {
    private static final String TAG = "CaptionStatusObserver";

    /**
     * 状态观察者列表
     */
    private final List<CaptionStatusListener> listeners = new ArrayList<>(0);

    /**
     * Held until replaced through setCaptionService; exitCaption uses it when present.
     */
    private CaptionService captionService;

    private CaptionAccessibilityService accessibilityService;

    /**
     * 字幕运行标志
     */
    private volatile boolean isRunning;

    /**
     * Plain flag set and read only through its accessor pair; no listener is told when it changes.
     */
    private boolean isGuideShowing;

    private CaptionStatusObserver() {
    }

    /**
     * 设置captionService用于关闭字幕
     *
     * @param captionService captionService
     */
    public void setCaptionService(CaptionService captionService) {
        this.captionService = captionService;
    }

    /**
     * 设置accessibilityService用于关闭字幕
     *
     * @param accessibilityService accessibilityService
     */
    public void setAccessibilityService(CaptionAccessibilityService accessibilityService) {
        this.accessibilityService = accessibilityService;
    }

    public static CaptionStatusObserver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 进入字幕时更新字幕状态
     */
    public void notifyEnter() {
        MvLog.info(TAG, "notifyEnter");
        // Set before the callbacks so a listener that calls isRunning() already sees the new
        // state.
        isRunning = true;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEnter();
        }
    }

    /**
     * 退出字幕时更新字幕状态
     */
    public void notifyExit() {
        MvLog.info(TAG, "notifyExit");
        // Cleared before the callbacks for the same reason as in notifyEnter.
        isRunning = false;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onExit();
        }
    }

    /**
     * 设置改变通知
     *
     * @param settingType 改变的设置类型
     */
    public void notifySettingChange(int settingType) {
        MvLog.info(TAG, "notifySettingChange " + settingType);
        // Leaves isRunning unchanged; only enter and exit change it.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSettingChange(settingType);
        }
    }

    /**
     * 判断字幕是否正在运行
     *
     * @return 是否正在运行
     */
    public boolean isRunning() {
        // Logs on every call, including the checks from the tile and the accessibility service.
        MvLog.info(TAG, "isRunning: " + isRunning);
        return isRunning;
    }

    /**
     * 退出字幕
     */
    public void exitCaption() {
        MvLog.info(TAG, "exitCaption");
        // No-op when no CaptionService is set. It does not change isRunning or call listeners
        // itself; that happens only through notifyExit.
        Optional.ofNullable(captionService).ifPresent(CaptionService::exitImmediately);
    }

    /**
     * 退出无障碍字幕
     */
    public void exitAccessibilityCaption() {
        MvLog.info(TAG, "exitAccessibilityCaption");
        // disableSelf turns the accessibility service off; no-op when none has been registered.
        Optional.ofNullable(accessibilityService).ifPresent(CaptionAccessibilityService::disableSelf);
    }

    /**
     * 添加观察者
     *
     * @param listener 观察者
     */
    public void addListener(CaptionStatusListener listener) {
        // Duplicates by equals are ignored, so a listener is never called twice for one
        // notification.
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
    public void removeListener(CaptionStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Get GuideShowing
     *
     * @return is GuideShowing
     */
    public boolean isGuideShowing() {
        return isGuideShowing;
    }

    /**
     * Set is GuideShowing
     *
     * @param guideShowing is GuideShowing
     */
    public void setGuideShowing(boolean guideShowing) {
        isGuideShowing = guideShowing;
    }

    private static class SingletonHolder {
        private static final CaptionStatusObserver INSTANCE = new CaptionStatusObserver();
    }
}
