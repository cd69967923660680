/*
 * Detects the soft keyboard showing and hiding for an activity by watching its content view's
 * layouts, and reports each change with the keyboard height to one SoftInputListener. startListen
 * must run before stopListen. It records the orientation, attaches the constructor-made listener
 * to the first child of the content frame and fetches the InputMethodManager. stopListen detaches
 * the listener and drops the callback. On each layout the visible window height is compared with
 * the previous one, and a loss of more than a quarter of the root height counts as shown.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 软键盘显示隐藏管理类
 */
public class SoftInputChangeManager {
    private static final String TAG = "SoftInputChangeManager";

    private static final int SOFTINPUT_SCREEN_SCALE = 4;

    /**
     * 软键盘状态变化监听接口
     */
    public interface SoftInputListener {

        /**
         * softStatusChange
         *
         * @param show 软键盘是否显示
         * @param height 键盘高度
         */
        void softStatusChange(boolean show, int height);
    }

    /**
     * A single instance made in the constructor, so stopListen removes exactly what startListen
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private View childOfContent;

    /**
     * 0 means no layout has been seen yet; the first pass seeds it and reports nothing.
     */
    private int usableHeightPrevious;

    private int lastOrientation;

    private SoftInputListener softInputListener;

    private InputMethodManager inputMethodManager;

    public SoftInputChangeManager() {
        MvLog.debug(TAG, "SoftInputChangeManager");
        globalLayoutListener = () -> {
            calculateSoftInputHeight();
        };
    }

    /**
     * 开启软键盘监听
     *
     * @param activity 当前页面
     * @param listener 状态变化回调
     */
    public void startListen(Activity activity, SoftInputListener listener) {
        MvLog.debug(TAG, "startListen");
        this.softInputListener = listener;
        lastOrientation = getOrientation();
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        // Expects the activity's layout to be set; with an empty content frame getChildAt gives
        // null and the next line throws.
        childOfContent = frameLayout.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        Object inputService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is not an InputMethodManager, the field stays null and notifyShow skips
        // its active check.
        if (inputService instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager)inputService;
        }
    }

    /**
     * 关闭软键盘监听
     */
    public void stopListen() {
        MvLog.debug(TAG, "stopListen");
        childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        softInputListener = null;
    }

    private void calculateSoftInputHeight() {
        int usableHeightNow = computeUsableHeight();
        int orientation = getOrientation();
        if (usableHeightPrevious == 0) {
            usableHeightPrevious = usableHeightNow;
        }
        // 可视区域高度变化且屏幕方向不变时才计算键盘，横竖屏切换时不计算
        if (usableHeightNow != usableHeightPrevious && lastOrientation == orientation) {
            // Example: root 2400 and visible height 1500 gives 900, above 600, so show is reported
            // with 900; visible height 2300 gives 100, so hide is reported.
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 可视区域高度相差超过usableHeightSansKeyboard / 4，认为键盘升起了
            if (heightDifference > (usableHeightSansKeyboard / SOFTINPUT_SCREEN_SCALE)) {
                MvLog.debug(TAG, "soft is show, heightDifference : " + heightDifference);
                notifyShow(heightDifference);
            } else {
                MvLog.debug(TAG, "soft is hide");
                notifyHide();
            }
        }
        // Both values update on every pass, so a rotation pass is skipped and later changes
        // compare against the post-rotation height.
        usableHeightPrevious = usableHeightNow;
        lastOrientation = orientation;
    }

    private int computeUsableHeight() {
        Rect visibleDisplayFrame = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        // Visible height (bottom minus top) is measured against the full root height, so with no
        // keyboard the difference equals the top inset.
        return visibleDisplayFrame.bottom - visibleDisplayFrame.top;
    }

    private void notifyShow(int height) {
        // A show is dropped when the input method reports no active view; hides are forwarded
        // without this check.
        if (inputMethodManager != null && !inputMethodManager.isActive()) {
            MvLog.warn(TAG, "soft is show, but inputManager not active");
            return;
        }
        if (softInputListener != null) {
            softInputListener.softStatusChange(true, height);
        }
    }

    private void notifyHide() {
        if (softInputListener != null) {
            softInputListener.softStatusChange(false, 0);
        }
    }

    /**
     * Reads the application context's configuration, not the activity's.
     */
    private int getOrientation() {
        return IAssistantConfig.getInstance().getAppContext().getResources().getConfiguration().orientation;
    }
}
