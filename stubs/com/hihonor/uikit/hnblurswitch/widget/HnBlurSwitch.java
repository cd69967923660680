// Stand-in for com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch of the Honor UI kit (a vendor library no registry
// serves): switches the background blur of one view on or off. Without the device's blur engine the blurred state is
// shown by the window's background blur radius where Android offers it (API 31+), else by nothing.
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class HnBlurSwitch {
    private static final int BLUR_RADIUS = 60;

    private final Context mContext;
    private final View mView;
    private final int mBlurType;
    private boolean mBlurEnabled;

    public HnBlurSwitch(Context context, View view, int blurType) {
        mContext = context;
        mView = view;
        mBlurType = blurType;
    }

    /** Whether the device can blur behind windows (Android's cross-window blur switch). */
    public static boolean isDeviceBlurAbilityOn(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }

    public void setViewBlurEnable(boolean enable) {
        mBlurEnabled = enable && isDeviceBlurAbilityOn(mContext);
        if (mView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        android.view.ViewGroup.LayoutParams params = mView.getRootView().getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
            lp.setBlurBehindRadius(mBlurEnabled ? BLUR_RADIUS : 0);
            if (mBlurEnabled) {
                lp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            } else {
                lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            }
            mView.getRootView().setLayoutParams(lp);
        }
    }
}
