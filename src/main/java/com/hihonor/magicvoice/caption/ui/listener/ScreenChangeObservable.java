/*
 * Infers the soft keyboard showing and hiding from height changes of a view, observed through a
 * global layout listener attached in the constructor. Each layout compares the view height with
 * the last accepted height. A shrink of at least THRESHOLD_NUMBER reports a show, a growth of the
 * same size reports a hide, and an orientation change only resets the baseline. Reports carry the
 * current orientation.
 */
package com.hihonor.magicvoice.caption.ui.listener;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.Optional;

/**
 * 监听窗口变化
 *
 */
public class ScreenChangeObservable {
    /**
     * Smallest height change, in pixels, taken as the keyboard opening or closing.
     */
    private static final int THRESHOLD_NUMBER = 300;

    private static final String TAG = "ScreenChangeObservable";

    // 最近一次视图高度
    private int lastHeight;

    private Optional<ScreenChangeListener> listener;

    private int screenHeight;

    private int screenWidth;

    private int lastOrientation;

    private Context context;

    /**
     * 构造函数
     * @param view view
     */
    public ScreenChangeObservable(View view) {
        context = view.getContext();
        screenHeight = IaUtils.getScreenHeight();
        screenWidth = IaUtils.getScreenWidth();
        lastOrientation = getOrientation();

        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int currentHeight = view.getHeight();
            int orientation = getOrientation();
            // A stored height of 0 means no baseline yet, so this layout only records values, also
            // while the view is still 0 high.
            if (lastHeight == 0) {
                lastHeight = currentHeight;
                lastOrientation = orientation;
            } else if (orientation != lastOrientation) {
                lastOrientation = orientation;
                lastHeight = currentHeight;
            } else {
                int heightDiff = Math.abs(currentHeight - lastHeight);
                // Rejected changes leave lastHeight as it was, so small steps add up against the
                // old baseline: with 2000 stored, 1850 is ignored, then 1600 (diff 400) reports a
                // show.
                if (heightDiff == Math.abs(screenHeight - screenWidth) || heightDiff < THRESHOLD_NUMBER) {
                    return;
                }

                // 窗口高度变小，软键盘打开的场景
                if (currentHeight < lastHeight) {
                    doNotifyShowSoftInput();
                }
                // 窗口高度变大，软键盘关闭的场景
                if (currentHeight > lastHeight) {
                    doNotifyHideSoftInput();
                }
                lastOrientation = orientation;
                lastHeight = currentHeight;
            }
        });
    }

    /**
     * Call this before the first qualifying height change, because listener starts out null;
     * passing null turns notifications off.
     */
    public void setListener(ScreenChangeListener listener) {
        this.listener = Optional.ofNullable(listener);
    }

    private void doNotifyShowSoftInput() {
        MvLog.debug(TAG, " doNotifyShowSoftInput");
        this.listener.ifPresent(listener -> listener.onSoftInputChange(true, getOrientation()));
    }

    private void doNotifyHideSoftInput() {
        MvLog.debug(TAG, " doNotifyHideSoftInput");
        this.listener.ifPresent(listener -> listener.onSoftInputChange(false, getOrientation()));
    }

    private int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public interface ScreenChangeListener {
        void onSoftInputChange(boolean isShow, int orientation);
    }
}
