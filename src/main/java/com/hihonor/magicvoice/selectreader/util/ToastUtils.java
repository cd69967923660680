/*
 * Shows short toast messages through one shared Toast instance created on first use. Callers may
 * call toast from any thread: off the main thread the call is reposted to the main handler.
 */
package com.hihonor.magicvoice.selectreader.util;

import android.os.Looper;
import android.widget.Toast;

import com.hihonor.magicvoice.app.ReaderModuleApplication;

/**
 * ToastUtils
 */
public class ToastUtils {
    private static Toast sToast;

    private ToastUtils() {
    }

    /**
     * toast
     *
     * @param msg msg
     */
    public static void toast(String msg) {
        // Toasts are created and shown only on the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (sToast == null) {
                // Created once with empty text and reused, so each new message replaces the text
                // of the toast already showing.
                sToast = Toast.makeText(ReaderModuleApplication.getAppContext(), "", Toast.LENGTH_SHORT);
            }
            sToast.setText(msg);
            sToast.show();
        } else {
            ReaderModuleApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted with no delay; the call re-enters toast on the main thread and takes
                    // the branch above.
                    toast(msg);
                }
            }, 0L);
        }
    }

    /**
     * releaseContext
     */
    public static void releaseContext() {
        if (sToast != null) {
            sToast.cancel();
            // Clearing the field makes the next toast create a fresh instance.
            sToast = null;
        }
    }
}
