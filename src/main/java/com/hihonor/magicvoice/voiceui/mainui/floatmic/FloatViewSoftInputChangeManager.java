/*
 * Detects the soft keyboard appearing, disappearing or changing height, and reports each change to
 * a SoftInputListener as a shown flag and a height. Each global layout of the watched view
 * recomputes the covered height as screen height minus the bottom of the visible window frame. A
 * value above a quarter of the screen counts as shown. On flip main screens an IME inset animation
 * callback also records the keyboard height, and once that animation ends the recorded height
 * replaces the measured one. mIsSoftInputShow, mSoftInputHeight and mLastOrientation carry state
 * between passes. startListen must run before any reports, and stopListen detaches both listeners.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

import java.util.List;

/**
 * @Desc: 键盘变化管理类
 */

public class FloatViewSoftInputChangeManager {
    private static final String TAG = "FloatViewSoftInputChangeManager";

    //默认键盘高度
    private static final int DEFAULT_IME_HEIGHT = 917;
    private InputMethodManager mInputMethodManager;
    /**
     * Height last passed to notifyShow; a shown keyboard is reported again only when this value
     * differs.
     */
    private int mSoftInputHeight = 0;
    private boolean mIsSoftInputShow = false;
    private SoftInputListener mSoftInputListener;
    private int mLastOrientation;
    private Rect mVisWindowRect = new Rect();
    /**
     * Largest IME bottom inset seen during the inset animation; it only grows, and once isEnd is
     * true it stops changing.
     */
    private int mSubHeight;
    private View childOfContent;
    private boolean isEnd;

    /**
     * Runs on every layout pass of the watched view, so repeated passes with the same result
     * produce no repeated callbacks.
     */
    private OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            floatViewSoftInputChangeManager();
        }
    };

    public interface SoftInputListener {
        void softStatusChange(boolean isShow, int softInputHeight);
    }

    /**
     * 开始监听键盘变化
     *
     * @param parentView          父类View
     * @param softInputListener 监听接口
     */
    public void startListen(View parentView, SoftInputListener softInputListener) {
        // With a null view nothing is registered and the listener is not stored.
        if (parentView == null) {
            MvLog.warn(TAG, "startListen:parentView is null");
            return;
        }
        MvLog.debug(TAG, "startListen");
        mSoftInputListener = softInputListener;
        childOfContent = parentView;
        // Baseline orientation, so the first layout pass is compared against the current
        // orientation.
        mLastOrientation = getOrientation();
        // The IME animation callback is installed only on flip main screens; the method is
        // annotated as needing API level R.
        if (FoldScreenManagerFwk.isFlipMain()) {
            initImeListener();
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Kept for notifyShow, which withholds a show report when this manager says input is not
        // active.
        Object inputManager = parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager instanceof InputMethodManager) {
            mInputMethodManager = (InputMethodManager) inputManager;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void initImeListener() {
        // If the floating activity is present, its window stops fitting system windows, so the app
        // handles the IME insets itself.
        FloatWindowManager.getInstance().getMagicFloatActivity().ifPresent(
                it -> it.getWindow().setDecorFitsSystemWindows(false)
        );
        WindowInsetsAnimationCompat.Callback callback = new WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
        ) {
            @Override
            public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                                                 @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                // Example: progress insets of 300, 600 and 917 leave mSubHeight at 917; a later
                // 500 is ignored, and once isEnd is true every value is ignored.
                if (FloatViewSoftInputChangeManager.this.isEnd || imeBottom <= FloatViewSoftInputChangeManager.this.mSubHeight) {
                    return insets;
                }
                FloatViewSoftInputChangeManager.this.mSubHeight = imeBottom;
                return insets;
            }

            @Override
            public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
                MvLog.info(TAG, "onEnd");
                // isEnd becomes true once any positive height has been recorded, and stays true
                // because mSubHeight never falls; only then is a recomputation forced.
                FloatViewSoftInputChangeManager.this.isEnd = FloatViewSoftInputChangeManager.this.mSubHeight > 0;
                if (FloatViewSoftInputChangeManager.this.isEnd) {
                    floatViewSoftInputChangeManager();
                }
                super.onEnd(animation);
            }
        };
        ViewCompat.setWindowInsetsAnimationCallback(childOfContent, callback);
    }

    /**
     * 停止监听键盘变化
     */
    public void stopListen() {
        // Safe to call without a prior successful startListen, in which case it only logs.
        if (childOfContent == null) {
            MvLog.warn(TAG, "stopListen:childOfContent is null");
            return;
        }
        MvLog.debug(TAG, "stopListen");
        childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (FoldScreenManagerFwk.isFlipMain()) {
            // Clears the inset animation callback that startListen installed under the same
            // flip-screen condition.
            ViewCompat.setWindowInsetsAnimationCallback(childOfContent, null);
        }
        // Once childOfContent is null, any later recomputation returns at its first check.
        mSoftInputListener = null;
        childOfContent = null;
    }

    /**
     * 计算键盘高度
     */
    public void floatViewSoftInputChangeManager() {
        if (childOfContent == null) {
            MvLog.warn(TAG, "calculateSoftInputHeight:childOfContent is null");
            return;
        }
        // 计算布局可视区域底部位置
        int usefulHeight = computeUsableHeight();
        // 计算当前屏幕方向
        int currentOrientation = getOrientation();

        // 屏幕高度减去可视区域底部位置即为被遮挡的高度
        int screenHeight = VaUtils.getScreenHeight();
        int subHeight = screenHeight - usefulHeight;
        if (FoldScreenManagerFwk.isFlipMain() && subHeight > 0) {
            MvLog.debug(TAG, "isEnd = " + isEnd);
            subHeight = this.isEnd ? mSubHeight : DEFAULT_IME_HEIGHT;
        }
        // 以屏幕高度四分之一作为键盘弹出的判断依据
        int deHeight = screenHeight / 4;
        boolean isShow = subHeight > deHeight;
        MvLog.debug(TAG, "screenHeight:%s,computeUsableHeight:%s,subHeight:%s,deHeight:%s,mIsSoftInputShow:%s, mSoftInputHeight:%s",
                screenHeight, usefulHeight, subHeight, deHeight, mIsSoftInputShow, mSoftInputHeight);

        // 屏幕方向没变化,（弹出时）subHeight > deHeight or （隐藏时）subHeight < deHeight
        if (currentOrientation == mLastOrientation) {
            // Same orientation: hidden to shown reports show; hidden staying hidden does nothing;
            // shown to hidden reports hide; shown with a new height reports show again with that
            // height.
            if (!mIsSoftInputShow && isShow) {
                notifyShow(subHeight);
            } else if (!mIsSoftInputShow) {
                MvLog.debug(TAG, "do nothing");
            } else if (!isShow) {
                notifyHide();
            } else if (mSoftInputHeight != subHeight) {
                notifyShow(subHeight);
            }
        } else { // 屏幕方向发生了变化
            // After a rotation, only a keyboard that is still shown (subHeight at least the
            // threshold) is reported again with its new height; no hide is sent in this branch.
            if (mIsSoftInputShow && subHeight >= deHeight) {
                notifyShow(subHeight);
            }
        }
        // Stored after every pass so the next pass compares against this orientation.
        mLastOrientation = currentOrientation;
    }

    /**
     * 计算布局可视区域底部位置
     *
     * @return 可视区域底部位置
     */
    private int computeUsableHeight() {
        if (childOfContent == null) {
            return 0;
        }
        // The rect is reused between calls, so it is cleared before being filled.
        mVisWindowRect.setEmpty();
        childOfContent.getWindowVisibleDisplayFrame(mVisWindowRect);
        return mVisWindowRect.bottom;
    }

    /**
     * 显示回调
     */
    private void notifyShow(int subHeight) {
        // State is updated before the active check, so a show that is withheld still counts as
        // shown, and a later pass with the same height will not report it.
        mIsSoftInputShow = true;
        mSoftInputHeight = subHeight;

        if (null != mInputMethodManager && !mInputMethodManager.isActive()) {
            MvLog.warn(TAG, "soft is show, but inputManager not active");
            return;
        }
        if (mSoftInputListener != null) {
            mSoftInputListener.softStatusChange(true, subHeight);
        }
    }

    /**
     * 隐藏回调
     */
    private void notifyHide() {
        // mSoftInputHeight keeps its old value; the listener is given 0 as the height.
        mIsSoftInputShow = false;
        if (mSoftInputListener != null) {
            mSoftInputListener.softStatusChange(false, 0);
        }
    }

    /**
     * 获取当前屏幕方向
     *
     * @return 方向
     */
    private int getOrientation() {
        // Read from the application context configuration, not from the watched view.
        return IAssistantConfig.getInstance().getAppContext().getResources().getConfiguration().orientation;
    }
}
