/*
 * Pads the bottom of a bound view by the height the soft keyboard hides, so its content sits above
 * the keyboard, but only in phone landscape (not tablet, not square screen). In every other case
 * the bottom padding is set to 0. addListener hooks a global layout listener on the view, and each
 * layout pass compares the window's visible frame with the root view height. removeListener
 * detaches it and clears every reference. The last seen visible bottom, width and display rotation
 * are cached so repeated unchanged layouts return early.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;

/**
 * 用于解决底部键盘遮挡住ia场景卡片的问题
 */
public class ResizeKeyboardBackground {
    /**
     * Divisor: a height loss of more than a quarter of the available height is treated as a
     * keyboard.
     */
    private static final int FOUR = 4;
    private Activity mActivity;
    private View mTargetView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Visible-frame bottom from the last processed pass; starting at 0, a first pass with a
     * non-empty frame is not taken as unchanged.
     */
    private int mUsableHeightPrevious;
    private int mUsableWidthPrevious;
    /**
     * Last display rotation, so padding is recomputed when the frame size stays the same but the
     * screen turns.
     */
    private int mRotate;

    public ResizeKeyboardBackground(Activity activity) {
        mActivity = activity;
    }

    /**
     * 添加一个监听，监听View布局的变化
     *
     * @param bindView bindView
     */
    public void addListener(View bindView) {
        // With a null activity or view nothing is registered, and removeListener then does
        // nothing.
        if (mActivity == null || bindView == null) {
            return;
        }
        mTargetView = bindView;
        mGlobalLayoutListener = () -> {
            possiblyResizeChildOfContent();
        };
        mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * removeListener
     */
    public void removeListener() {
        if (mTargetView != null && mGlobalLayoutListener != null) {
            mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            // After this, mActivity is null, so addListener returns early and this object cannot
            // be bound again.
            mGlobalLayoutListener = null;
            mTargetView = null;
            mActivity = null;
        }
    }

    private void possiblyResizeChildOfContent() {
        // Only phone landscape qualifies; tablets and square screens take the reset branch.
        boolean landscapeMode = IaUtils.isLandscape() && !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        if (!landscapeMode) {
            // Keeps start, top and end padding and drops only the keyboard padding; the cached
            // size is not updated on this path.
            mTargetView.setPaddingRelative(mTargetView.getPaddingStart(), mTargetView.getPaddingTop(),
                    mTargetView.getPaddingEnd(), 0);
            return;
        }

        // This path runs only in landscape, where getNaviBarHeight returns 0, so the full root
        // height is the baseline.
        int naviBarHeight = getNaviBarHeight();
        int usableHeightNow = this.computeUsableHeight();
        int usableWidthNow = this.computeUsableWidth();

        // Unchanged size: only continue when the display rotation has changed.
        if (usableHeightNow == mUsableHeightPrevious && usableWidthNow == mUsableWidthPrevious) {
            // Same frame size: continue only if the rotation differs, recording the new one first.
            int notchWidth = HwCutoutUtil.getDisplayRotate(mActivity);
            if (mRotate != notchWidth) {
                mRotate = notchWidth;
            } else {
                return;
            }
        }
        // Example: root height 1080, visible bottom 600 gives a difference of 480, above 1080 / 4
        // = 270, so the bottom padding becomes 480; a visible bottom of 1000 (difference 80)
        // resets it to 0.
        int usableHeightSansKeyboard = this.mTargetView.getRootView().getHeight() - naviBarHeight;
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        int paddingStart = this.mTargetView.getPaddingStart();
        int paddingTop = this.mTargetView.getPaddingTop();
        int paddingEnd = this.mTargetView.getPaddingEnd();
        if (heightDifference > (usableHeightSansKeyboard / FOUR)) {
            // Keyboard probably just became visible.
            int paddingBottom = heightDifference;
            // The padding is set only when it differs from the current bottom padding.
            if (this.mTargetView.getPaddingBottom() != paddingBottom) {
                this.mTargetView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        } else {
            if (this.mTargetView.getPaddingBottom() != 0) {
                this.mTargetView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, 0);
            }
        }
        // Stored only after the padding is decided, so the next pass compares against the frame
        // this padding came from.
        mUsableHeightPrevious = usableHeightNow;
        mUsableWidthPrevious = usableWidthNow;
    }

    /**
     * Uses the frame's bottom edge, not its height, so a top inset does not count toward the
     * difference.
     */
    private int computeUsableHeight() {
        Rect visibleDisplayFrame = new Rect();
        this.mTargetView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        return visibleDisplayFrame.bottom;
    }

    /**
     * Width serves only to detect a changed frame; it never affects the padding amount.
     */
    private int computeUsableWidth() {
        Rect visibleDisplayFrame = new Rect();
        this.mTargetView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        return visibleDisplayFrame.right - visibleDisplayFrame.left;
    }

    /**
     * Status bar height in portrait outside multi-window, otherwise 0.
     */
    private int getNaviBarHeight() {
        int navigationBarHeight;
        boolean inMultiWindowMode = mActivity.isInMultiWindowMode();
        if (!IaUtils.isLandscape() && !inMultiWindowMode) {
            navigationBarHeight = ScreenSizeUtil.getStatusBarHeight(this.mActivity);
        } else {
            navigationBarHeight = 0;
        }
        return navigationBarHeight;
    }
}
