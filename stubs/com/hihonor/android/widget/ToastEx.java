// Stand-in for the Honor widget SDK class com.hihonor.android.widget.ToastEx, over the hidden
// Toast.getWindowParams.
package com.hihonor.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    private ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
