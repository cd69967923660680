/*
 * Shows a small, blurred, non-focusable floating card near the top of the screen that holds one
 * line of text and an icon, and fades it away by itself. One shared instance is used, and init
 * must run first, because it adds the window and looks up the card, text and icon views that the
 * show calls rely on. showAction and showNotSupport act only in vision mode. Each one fills the
 * text and icon, fades the card in and posts a delayed message whose handling fades it out again.
 * deInit removes the window and drops any pending hide.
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
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.visibleoperate.R;

public class DirectiveWindowManager {
    private static final String TAG = "DirectiveWindowManager";

    /**
     * Tag that the handler checks; the same value is used to post, test for and remove a pending
     * hide.
     */
    private static final int MESSAGE_HIDE_VIEW = 0;

    /**
     * Vertical offset from the top edge, since the window gravity is TOP.
     */
    private static final int LAYOUT_PARAMS_Y = 160;

    /**
     * How long the card stays up after the latest show call before the fade-out starts.
     */
    private static final long HIDE_VIEW_DELAY_TIME = 2000;

    /**
     * Length of both the fade-in and the fade-out; setDuration unboxes it.
     */
    private static final Long VIEW_FADE_TIME = 300L;

    private LayoutInflater layoutInflater;

    private WindowManager windowManager;

    private View floatWindowView;

    private ConstraintLayout constraintLayout;

    private HwImageView imageViewAbout;

    private HwTextView textViewDirective;

    /**
     * Latest fade-out, kept so showView can cancel it when a new show arrives during the fade.
     */
    private ObjectAnimator hideAnimator;

    /**
     * Bound to the main looper, so the delayed hide and its animation run on the UI thread
     * whichever thread posted the message.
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
     * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance call, with no
     * explicit locking.
     */
    private static class Holder {
        private static final DirectiveWindowManager INSTANCE = new DirectiveWindowManager();
    }

    public static DirectiveWindowManager getInstance() {
        return DirectiveWindowManager.Holder.INSTANCE;
    }

    /**
     * init
     */
    public void init() {
        layoutInflater = LayoutInflater.from(IAssistantConfig.getInstance().getAppContext());
        windowManager = (WindowManager) IAssistantConfig.getInstance().getAppContext().
                getSystemService(Context.WINDOW_SERVICE);
        // Inflated with a null parent, so the root gets its layout params from
        // getWindowManagerLayoutParams when it is added.
        floatWindowView = layoutInflater.inflate(R.layout.float_window_visible_operate_directive, null);
        windowManager.addView(floatWindowView, getWindowManagerLayoutParams());
        constraintLayout = floatWindowView.findViewById(R.id.constraintLayout);
        // The window itself stays attached; show and hide only change this inner card's visibility
        // and alpha.
        constraintLayout.setVisibility(View.INVISIBLE);
        textViewDirective = floatWindowView.findViewById(R.id.tv_directive);
        imageViewAbout = floatWindowView.findViewById(R.id.image_about);
        //blurView用于虚化方法
        blurView(floatWindowView);
    }

    /**
     * Builds params for a wrap-content window centred horizontally near the top that never takes
     * key focus, and applies the blur setup in floatWindow before returning them to addView.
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
    public void deInit() {
        // Guards against deInit before init or a second deInit; nulling floatWindowView below
        // makes any later call return here.
        if (floatWindowView == null || windowManager == null) {
            return;
        }
        windowManager.removeView(floatWindowView);
        floatWindowView = null;
        // Drops a pending hide so the handler does not start a fade on a view whose window is
        // gone.
        floatWindowViewHandler.removeCallbacksAndMessages(null);
    }

    /**
     * UI showView
     */
    public void showView() {
        if (constraintLayout != null) {
            // Cancel comes before setting VISIBLE: cancelling fires the animator's end callback,
            // which sets the card INVISIBLE, so the reverse order would leave it hidden.
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            constraintLayout.setVisibility(View.VISIBLE);
            // Always starts from alpha 0, so a show during a fade-out jumps to transparent and
            // then fades in fully over 300 ms.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(constraintLayout,
                    "alpha", 0f, 1f);
            animator1.setDuration(VIEW_FADE_TIME);
            animator1.start();
        }
    }

    /**
     * Fades the card from alpha 1 to 0 over 300 ms and marks it INVISIBLE only when the fade ends;
     * the window stays attached.
     */
    public void hideView() {
        if (constraintLayout != null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(constraintLayout,
                    "alpha", 1f, 0f);
            animator1.setDuration(VIEW_FADE_TIME);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    constraintLayout.setVisibility(View.INVISIBLE);
                }
            });
            hideAnimator = animator1;
            animator1.start();
        }
    }

    /**
     * UI showState
     *
     * @param state state
     */
    public void showState(String state) {
        // Only logs; the card is not changed.
        MvLog.info(TAG, "showState: " + state);
    }

    /**
     * UI showAsr
     *
     * @param asr asr
     */
    public void showAsr(String asr) {
        // Only logs the recognized text; the card is not changed.
        MvLog.info(TAG, "showAsr: " + asr);
    }

    /**
     * UI showAction
     *
     * @param action action
     */
    public void showAction(String action) {
        // Outside vision mode nothing happens: no card and no hide timer.
        if (!VoiceSession.isVisionMode()) {
            return;
        }
        // There is no null check, so init must already have run or these view fields are null.
        textViewDirective.setText(action);
        imageViewAbout.setImageDrawable(
                IAssistantConfig.getInstance().getAppContext().getDrawable(R.drawable.ic_voicecontrol_voiceopen_regular));
        showView();
        // Removing a pending hide first restarts the timer. For example, a show at 0 ms and
        // another at 1500 ms start the hide at 3500 ms, and the fade ends at 3800 ms.
        if (floatWindowViewHandler.hasMessages(MESSAGE_HIDE_VIEW)) {
            floatWindowViewHandler.removeMessages(MESSAGE_HIDE_VIEW);
        }
        floatWindowViewHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_VIEW, HIDE_VIEW_DELAY_TIME);
    }

    /**
     * 展示不支持的应用
     */
    public void showNotSupport(String datas) {
        if (!VoiceSession.isVisionMode()) {
            return;
        }
        // Same flow as showAction with the about icon, except that the fade-in starts before the
        // text and icon are set.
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
    public void floatWindow(WindowManager.LayoutParams layoutParams) {
        // The wrapper is not returned, so it works only through the params object passed in, and
        // it must run before those params reach addView.
        WindowManagerEx.LayoutParamsEx mLayoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        mLayoutParamsEx.setDisplaySideMode(1);
        mLayoutParamsEx.addHwFlags(128);
        mLayoutParamsEx.addHwFlags(33554432);
        mLayoutParamsEx.setBlurStyle(1);
    }

    /**
     * 虚化背景
     */
    public void blurView(View blurView) {
        // A null view is ignored.
        if (blurView == null) {
            return;
        }
        // Blur is switched on through both the window helper and the view helper, and the
        // strength, mask and mode calls below act on the same view.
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
