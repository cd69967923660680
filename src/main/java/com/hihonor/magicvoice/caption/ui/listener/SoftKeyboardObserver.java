/*
 * Follows the IME show and hide animation of a view and reports its start, per-frame height and
 * end to an OnKeyboardListener. registerObserver installs this object as the view's insets
 * animation callback, and onApplyWindowInsets records the latest insets. onPrepare raises
 * deferredInsets for an IME animation, and onProgress reports the height only while it is set.
 * onEnd clears it, reports the final visibility and re-dispatches the recorded insets.
 * mOnKeyboardListener is called without a null check, so it must be set before any IME animation
 * runs.
 */
package com.hihonor.magicvoice.caption.ui.listener;

import android.view.View;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnKeyboardChangedListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnKeyboardListener;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;
import java.util.Optional;

/**
 * 监听键盘变化
 *
 */
public class SoftKeyboardObserver extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {
    private static final String TAG = "SoftKeyboardObserver";
    private static final int INSET_TYPE_IME = WindowInsetsCompat.Type.ime();
    private boolean isKeyboardBouncing = false;
    /**
     * True from onPrepare of an IME animation until its onEnd; it gates the height reports in
     * onProgress.
     */
    private boolean deferredInsets = false;
    private View view;
    private WindowInsetsCompat lastWindowInsets;
    private OnKeyboardListener mOnKeyboardListener;
    private OnKeyboardChangedListener onKeyboardChangedListener;

    /**
     * 构造函数
     * @param attributes layouparams
     * @param dispatchMode dispatchMode
     * @param view 监听窗口
     */
    public SoftKeyboardObserver(WindowManager.LayoutParams attributes, int dispatchMode, View view) {
        super(dispatchMode);
        this.view = view;
    }

    public void setKeyboardListener(OnKeyboardListener keyboardListener) {
        mOnKeyboardListener = keyboardListener;
    }

    /**
     * 注册监听
     */
    public void registerObserver() {
        MvLog.info(TAG, "registerObserver");
        ViewCompat.setWindowInsetsAnimationCallback(view, this);
    }

    /**
     * 取消监听
     */
    public void unRegisterObserver() {
        MvLog.info(TAG, "unRegisterObserver");
    }

    public void setOnKeyboardChangedListener(OnKeyboardChangedListener onKeyboardChangedListener) {
        this.onKeyboardChangedListener = onKeyboardChangedListener;
    }

    /**
     * 设置键盘动画标记
     * @param keyboardBouncing keyboardBouncing
     */
    public void setKeyboardBouncing(boolean keyboardBouncing) {
        isKeyboardBouncing = keyboardBouncing;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        this.view = view;
        this.lastWindowInsets = insets;
        // Returning CONSUMED keeps these insets from reaching the view's children; they are only
        // stored for the visibility checks and the re-dispatch in onEnd.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        if (deferredInsets && view != null) {
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // subtract and max work edge by edge, so bottom is the IME height above the system
            // bars and is never negative: IME 900 and bars 120 give 780, while a closed IME with
            // bars 120 gives -120, clamped to 0.
            Insets barsToIme = Insets.subtract(imeInsets, navigationBarInsets);
            barsToIme = Insets.max(barsToIme, Insets.NONE);
            mOnKeyboardListener.onKeyBoardHeightChange(barsToIme.bottom);
        }
        return insets;
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        if ((animation.getTypeMask() & INSET_TYPE_IME) != 0) {
            this.deferredInsets = true;
            // Visibility is read from the insets recorded last, not from the animation object.
            boolean imeVisible = lastWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
            mOnKeyboardListener.onKeyBoardAnimStart(imeVisible);
        }
    }

    @Override
    public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation,
            WindowInsetsAnimationCompat.BoundsCompat bounds) {
        return super.onStart(animation, bounds);
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        // Both checks are needed so that the end of a non-IME animation cannot clear the flag
        // raised by an IME one.
        if (this.deferredInsets && ((animation.getTypeMask() & INSET_TYPE_IME) != 0)) {
            this.deferredInsets = false;
            if (lastWindowInsets != null) {
                boolean imeVisible = lastWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
                if (!imeVisible) {
                    Optional.ofNullable(onKeyboardChangedListener)
                        .ifPresent(OnKeyboardChangedListener::keyboardFold);
                }
                mOnKeyboardListener.onKeyBoardAnimEnd(imeVisible);
            }
            if (lastWindowInsets != null) {
                ViewCompat.dispatchApplyWindowInsets(view, lastWindowInsets);
            }
        }
    }
}
