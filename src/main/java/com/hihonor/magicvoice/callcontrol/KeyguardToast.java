package com.hihonor.magicvoice.callcontrol;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Toast in keyguard.
 *
 */
public class KeyguardToast {
    /**
     * TAG 标签
     */
    private static final String TAG = "KeyguardToast";

    /**
     * GET_WINDOW_PARAMS 反射方法名
     */
    private static final String GET_WINDOW_PARAMS = "getWindowParams";

    /**
     * toast
     */
    private Toast toast;

    /**
     * constructor
     *
     * @param toast toast
     */
    private KeyguardToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * show display instance
     */
    public void show() {
        toast.show();
    }

    /**
     * cancel
     */
    public void cancel() {
        toast.cancel();
    }

    /**
     * make text
     *
     * @param context  content
     * @param text     text
     * @param duration duration
     * @return KeyguardToast
     */
    public static KeyguardToast makeText(Context context, CharSequence text, int duration) {
        // Wrap the platform toast so callers only see show and cancel.
        Toast toast = Toast.makeText(context, text, duration);
        // show the toast above the keyguard
        WindowManager.LayoutParams layoutParams = getToastWindowParams(toast);
        if (layoutParams != null) {
            // The keyguard dialog type lets the toast appear above the lock screen.
            layoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        }
        return new KeyguardToast(toast);
    }

    /**
     * get toast window param
     *
     * @param toast toast
     * @return WindowManager.LayoutParams
     */
    private static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
        WindowManager.LayoutParams layoutParams = null;
        try {
            // getWindowParams is looked up by reflection. If it is missing or the call fails, null
            // is returned and the toast keeps its default window type.
            Method method = Toast.class.getDeclaredMethod(GET_WINDOW_PARAMS);
            if (method.invoke(toast) instanceof WindowManager.LayoutParams) {
                layoutParams = (WindowManager.LayoutParams) method.invoke(toast);
            }
        } catch (IllegalAccessException
                | NoSuchMethodException
                | IllegalArgumentException
                | InvocationTargetException e) {
            MvLog.error(TAG, "getToastWindowParams error");
        }
        return layoutParams;
    }
}
