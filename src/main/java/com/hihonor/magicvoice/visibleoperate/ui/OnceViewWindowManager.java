/*
 * Shows a blurred, non-focusable floating card near the top of the screen for one message and then
 * removes itself. The constructor adds the window at once with the card hidden. showAction or
 * showNotSupport then sets the text and icon, fades the card in and posts a hide for 2000 ms
 * later. When that fade-out ends, deInit removes the window and drops pending messages, after
 * which the same instance shows nothing. Unlike the shared directive card, it has no vision-mode
 * check and is not a singleton.
 */
package com.hihonor.magicvoice.visibleoperate.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.visibleoperate.R;

public class OnceViewWindowManager {
    private static final String TAG = "OnceViewWindowManager";

    private static final int MESSAGE_HIDE_VIEW = 0;

    private static final int LAYOUT_PARAMS_Y = 160;

    private static final long HIDE_VIEW_DELAY_TIME = 2000;

    private static final Long VIEW_FADE_TIME = 300L;

    private LayoutInflater layoutInflater;

    private WindowManager windowManager;

    private View floatWindowView;

    private ConstraintLayout constraintLayout;

    private HwImageView imageViewAbout;

    private HwTextView textViewDirective;

    /**
     * Bound to the main looper, so the hide and the window removal that follows it run on the UI
     * thread.
     */
    private Handler floatWindowViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_HIDE_VIEW) {
                hideView();
            }
        }
    };

    /**
     * init
     */
    public OnceViewWindowManager() {
        // Constructing an instance adds its window immediately, so the window is removed only when
        // the hide path reaches deInit.
        init();
    }

    /**
     * Adds the window before looking up the inner views. The card starts INVISIBLE, so nothing
     * appears until a show call.
     */
    private void init() {
        layoutInflater = LayoutInflater.from(IAssistantConfig.getInstance().getAppContext());
        windowManager = (WindowManager) IAssistantConfig.getInstance().getAppContext().
                getSystemService(Context.WINDOW_SERVICE);
        floatWindowView = layoutInflater.inflate(R.layout.float_window_visible_operate_directive, null);
        windowManager.addView(floatWindowView, getWindowManagerLayoutParams());
        constraintLayout = floatWindowView.findViewById(R.id.constraintLayout);
        constraintLayout.setVisibility(View.INVISIBLE);
        textViewDirective = floatWindowView.findViewById(R.id.tv_directive);
        imageViewAbout = floatWindowView.findViewById(R.id.image_about);
        //blurView用于虚化方法
        blurView(floatWindowView);
    }

    /**
     * Same placement as the shared directive card: centred horizontally, 160 px below the top,
     * wrap-content and never focused, with the blur set up before return.
     */
    private WindowManager.LayoutParams getWindowManagerLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        int type = 2038;
        layoutParams.type = type;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.y = LAYOUT_PARAMS_Y;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //floatWindow用于虚化
        floatWindow(layoutParams);
        return layoutParams;
    }

    /**
     * UI deInit
     */
    private void deInit() {
        // Returns once the window is gone, so the removal runs only once per instance.
        if (floatWindowView == null || windowManager == null) {
            return;
        }
        windowManager.removeView(floatWindowView);
        floatWindowView = null;
        // Clears any hide still queued, since the card it would fade is no longer in a window.
        floatWindowViewHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Fades from alpha 0 to 1 over 300 ms. The animator is not kept, so nothing here stops a
     * fade-out that is already running.
     */
    private void showView() {
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(constraintLayout,
                    "alpha", 0f, 1f);
            animator1.setDuration(VIEW_FADE_TIME);
            animator1.start();
        }
    }

    /**
     * Both branches end in deInit: after the 300 ms fade when the card exists, or at once when it
     * does not.
     */
    private void hideView() {
        if (constraintLayout != null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(constraintLayout,
                    "alpha", 1f, 0f);
            animator1.setDuration(VIEW_FADE_TIME);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    constraintLayout.setVisibility(View.INVISIBLE);
                    deInit();
                }
            });
            animator1.start();
        } else {
            deInit();
        }
        // deInit is called from onAnimationEnd, once the fade has finished. After it,
        // floatWindowView is null and any later deInit returns early.
    }

    /**
     * UI showAction
     *
     * @param action action
     */
    public void showAction(String action) {
        // Returns with no effect when the card views were not found in the inflated layout.
        if (textViewDirective == null || imageViewAbout == null) {
            return;
        }
        showView();
        textViewDirective.setText(action);
        imageViewAbout.setImageDrawable(
                IAssistantConfig.getInstance().getAppContext().getDrawable(R.drawable.ic_voicecontrol_voiceopen_regular));
        // Restarts the 2000 ms timer. For example, a second message 1000 ms after the first moves
        // the hide to 3000 ms, and the window is removed after the fade, at 3300 ms.
        if (floatWindowViewHandler.hasMessages(MESSAGE_HIDE_VIEW)) {
            floatWindowViewHandler.removeMessages(MESSAGE_HIDE_VIEW);
        }
        floatWindowViewHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_VIEW, HIDE_VIEW_DELAY_TIME);
    }

    /**
     * 展示不支持的应用
     */
    public void showNotSupport(String datas) {
        // Same flow as showAction but with the about icon.
        if (textViewDirective == null || imageViewAbout == null) {
            return;
        }
        showView();
        textViewDirective.setText(datas);
        imageViewAbout.setImageDrawable(
                IAssistantConfig.getInstance().getAppContext().getDrawable(R.drawable.icsvg_public_about));
        if (floatWindowViewHandler.hasMessages(MESSAGE_HIDE_VIEW)) {
            floatWindowViewHandler.removeMessages(MESSAGE_HIDE_VIEW);
        }
        floatWindowViewHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_VIEW, HIDE_VIEW_DELAY_TIME);
    }

    /**
     * float Window 使用模糊效果
     *
     * @param layoutParams window layout params
     */
    private void floatWindow(WindowManager.LayoutParams layoutParams) {
        // Called before the params reach addView; nothing is returned, so the wrapper acts only
        // through the params object passed in.
        WindowManagerEx.LayoutParamsEx mLayoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        mLayoutParamsEx.setDisplaySideMode(1);
        mLayoutParamsEx.addHwFlags(128);
        mLayoutParamsEx.addHwFlags(33554432);
        mLayoutParamsEx.setBlurStyle(1);
    }

    /**
     * 虚化背景
     */
    private void blurView(View blurView) {
        // A null view is skipped. Otherwise blur, its strength, the default mask and the mode are
        // all set on the window's root view.
        if (blurView == null) {
            return;
        }
        WindowManagerEx.setBlurEnabled(blurView, true);
        ViewEx.setBlurEnabled(blurView, true);
        // 设置虚化强度
        WindowManagerEx.setBlurProgress(blurView, 1.0f);
        // 设置开启了虚化系统默认遮罩层
        WindowManagerEx.setMaskColorEnabled(blurView, true);
        //设置模糊模式
        WindowManagerEx.setBlurMode(blurView, 4);
    }
}
