/*
 * LinearLayout used as a full-screen window root. Once inflated, it requests stable full-screen
 * layout behind the navigation bar with sticky immersive mode, and it logs each window-insets pass
 * without changing it. On configuration changes it resizes its window to the real size of the
 * default display, but only when the view was added straight through a WindowManager, which it
 * detects from the type of its layout params.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

public class FloatBackgroundView extends LinearLayout {
    private static final String TAG = "FloatBackgroudView";

    public static final int SYSTEM_UI_FLAGS = SYSTEM_UI_FLAG_LAYOUT_STABLE
            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public FloatBackgroundView(Context context) {
        super(context);
    }

    public FloatBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MvLog.debug(TAG, "onFinishInflate, fitsSystemWindows false FULLSCREEN"
                + " SYSTEM_UI_FLAG_HIDE_NAVIGATION");
        // ORing keeps whatever flags the view already had and adds these four, rather than
        // replacing them.
        int mySystemUiFlags = getSystemUiVisibility() | SYSTEM_UI_FLAGS;
        setSystemUiVisibility(mySystemUiFlags);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        MvLog.debug(TAG, "onApplyWindowInsets, insets=" + insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        MvLog.debug(TAG, "dispatchApplyWindowInsets, insets=" + insets);
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        MvLog.debug(TAG, "computeSystemWindowInsets, in=" + in + "; outLocalInsets="
                + outLocalInsets);
        return super.computeSystemWindowInsets(in, outLocalInsets);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A view placed inside another parent has ordinary layout params, so nothing is resized
        // for it.
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            MvLog.debug(TAG, "layoutParams is not windowManager.layoutParms,don't update params");
            return;
        }
        WindowManager.LayoutParams windowParams =
                (WindowManager.LayoutParams) getLayoutParams();
        // "window" is the window service name. The application context from IAssistantConfig
        // supplies it rather than this view's own context.
        Object systemService = IAssistantConfig.getInstance().getAppContext().getSystemService(
                "window");
        if (systemService instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) systemService;
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full display, including system bars, in the current rotation.
            // For example, after a 1080 by 2340 portrait display is rotated, the window becomes
            // 2340 wide and 1080 high.
            defaultDisplay.getRealSize(point);
            windowParams.width = point.x;
            windowParams.height = point.y;
            windowManager.updateViewLayout(this, windowParams);
        }
    }
}
