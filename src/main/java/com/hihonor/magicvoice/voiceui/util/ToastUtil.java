/*
 * Shows a toast-styled view by adding it straight to the WindowManager with a chosen window type,
 * so it can appear over the lock screen. Requests are posted to a main-thread handler, where the
 * view is added and then removed after the given number of milliseconds.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.ToastEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.ClassUtil;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.voiceui.R;

/**
 * 自定义Toast
 *
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";

    /**
     * Millisecond durations for the length argument, not the Toast.LENGTH_ codes.
     */
    public static final int LENGTH_SHORT = 2000;

    public static final int LENGTH_LONG = 3500;

    private static final Handler CUSTOM_TOAST_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtil() {

    }

    /**
     * 显示自定义toast，锁屏时使用锁屏窗口类型
     *
     * @param showText 要显示的文字
     * @param length 显示的时长
     */
    public static void showCustomKeyguardToast(String showText, int length) {
        // Uses a keyguard dialog window when the screen is locked, and an application overlay
        // otherwise.
        if (KeyguardUtil.isKeyguardLocked()) {
            showCustomToast(showText, WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG, length);
        } else {
            showCustomToast(showText, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, length);
        }
    }

    private static void showCustomToast(final String showText, final int type, final int length) {
        // Posting to the main looper lets callers on any thread show the toast.
        CUSTOM_TOAST_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                actualDoShow(showText, type, length);
            }
        });
    }

    private static void actualDoShow(String showText, int type, int length) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The Toast is built only to borrow its window layout params through ToastEx; it is not
        // shown here.
        Toast toast = Toast.makeText(context, showText, Toast.LENGTH_SHORT);
        WindowManager.LayoutParams layoutParams = ToastEx.getWindowParams(toast);
        layoutParams.type = type;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Raises the view above the bottom edge by the 64dp resource.
        layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.cs_64_dp);

        // Nothing is shown if no WindowManager instance comes back.
        ClassUtil.getTargetInstance(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class)
                .ifPresent(manager -> {
                    MvLog.info(TAG, "add custom toast");
                    final View view = getView(showText);
                    manager.addView(view, layoutParams);
                    // Removal runs on the same handler after length ms, and only if the view is
                    // still attached.
                    CUSTOM_TOAST_HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.isAttachedToWindow()) {
                                manager.removeViewImmediate(view);
                            }
                        }
                    }, length);
                });
    }

    /**
     * Inflates the toast_view layout from the app context and fills its text view.
     */
    private static View getView(String content) {
        View view = View.inflate(IAssistantConfig.getInstance().getAppContext(), R.layout.toast_view, null);
        TextView textView = view.findViewById(R.id.text_toast);
        textView.setText(content);
        return view;
    }
}
