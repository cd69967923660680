package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.R;

/**
 * Toasts of the assistant. Every call may come from any thread; the toast is shown on the main
 * thread. The keyguard toast is a window of its own so that it also shows over the lock screen.
 *
 */
public final class ToastUtil {
    private static final String TAG = "ToastUtil";

    private static final int KEYGUARD_TOAST_BOTTOM_DP = 96;

    private static final int KEYGUARD_TOAST_PADDING_DP = 12;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /**
     * Shows a system toast.
     *
     * @param text text
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(String text, int duration) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || text == null || text.isEmpty()) {
            MvLog.warn(TAG, "showToast: no context or text");
            return;
        }
        MAIN_HANDLER.post(() -> Toast.makeText(context, text, duration).show());
    }

    /**
     * Shows a system toast with a string resource.
     *
     * @param resId string resource
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(int resId, int duration) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.warn(TAG, "showToast: no context");
            return;
        }
        showToast(context.getString(resId), duration);
    }

    /**
     * Tells the user the command cannot run during a call.
     */
    public static void showErrorInCallingToast() {
        showToast(R.string.error_in_calling_toast, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a toast that is visible over the keyguard too, for the given time. Where no overlay
     * window may be added, a system toast is shown instead.
     *
     * @param text text
     * @param durationMillis how long it stays, in milliseconds
     */
    public static void showCustomKeyguardToast(String text, int durationMillis) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || text == null || text.isEmpty()) {
            MvLog.warn(TAG, "showCustomKeyguardToast: no context or text");
            return;
        }
        MAIN_HANDLER.post(() -> {
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            TextView toastView = createToastView(context, text);
            try {
                windowManager.addView(toastView, createKeyguardToastParams(context));
            } catch (WindowManager.BadTokenException | SecurityException | NullPointerException e) {
                MvLog.warn(TAG, "keyguard toast window refused, use system toast");
                Toast.makeText(context, text,
                    durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                return;
            }
            MAIN_HANDLER.postDelayed(() -> {
                if (toastView.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(toastView);
                }
            }, Math.max(durationMillis, 0));
        });
    }

    private static TextView createToastView(Context context, String text) {
        TextView textView = new TextView(context);
        int padding = dp2px(context, KEYGUARD_TOAST_PADDING_DP);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackgroundResource(R.drawable.phonebase_keyguard_toast_bg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        return textView;
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams createKeyguardToastParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
            PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = dp2px(context, KEYGUARD_TOAST_BOTTOM_DP);
        params.windowAnimations = android.R.style.Animation_Toast;
        return params;
    }

    private static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
