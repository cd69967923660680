/*
 * Adjusts an activity's window and toolbar to the device layout: a phone (neither tablet nor
 * square screen) in landscape gets a fullscreen window and a toolbar with no top padding, while
 * every other case clears fullscreen and pads the toolbar by the status bar height. Three methods
 * repeat the same landscape-phone test built from IaUtils, so it must stay the same in each for
 * the window flag and toolbar padding to agree. setupHnToolbar applies that padding for main
 * screens before installing the toolbar as the action bar, and isNightMode reads the night bit
 * from the configuration.
 */
package com.hihonor.magicvoice.caption.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * Toggles only FLAG_FULLSCREEN, OR-ing it in or masking it out of the current window
     * attributes so other flags already set survive; the attributes must be written back with
     * setAttributes for the change to take effect.
     */
    public static void setStatusBarHideOrShow(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean isNotPadOrSquare = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        //横屏且为手机直板机时设置全屏
        if (IaUtils.isLandscape() && isNotPadOrSquare) {
            MvLog.debug(TAG, "Configuration.ORIENTATION_LANDSCAPE");
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } else {
            MvLog.debug(TAG, "Configuration.ORIENTATION_PORTRAIT");
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
        }
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // Masking with UI_MODE_NIGHT_MASK separates the night bits from the UI type bits in
        // uiMode, so only UI_MODE_NIGHT_YES returns true; NIGHT_NO, an undefined value or a null
        // context all give false.
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    @TargetApi(21)
    public static void setFullScreenStatusBar(Activity activity) {
        if (activity == null) {
            MvLog.debug(TAG, "activity is null");
            return;
        }
        // Reads the current decor flags and ORs in the layout flags, so content is laid out behind
        // the status bar while visibility flags set earlier are kept.
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        uiFlags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        boolean isNotPadOrSquare = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        // On a landscape phone the decor view's visibility is only logged and left as it is; every
        // other layout forces it VISIBLE.
        if (IaUtils.isLandscape() && isNotPadOrSquare) {
            MvLog.debug(TAG, "setFullScreenStatusBar : isLandscape and isNotPadOrSquare");
        } else {
            activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    public static void setupHnToolbar(Activity activity, int titleId, Toolbar toolbar) {
        setupHnToolbar(activity, titleId, toolbar, true);
    }

    public static void setupHnToolbar(Activity activity, int titleId, Toolbar toolbar,
                                      boolean isMainFragment) {
        if (activity == null) {
            MvLog.error(TAG, "setupHwToolbar, activity is null");
            return;
        }
        if (toolbar == null) {
            MvLog.error(TAG, "setupHwToolbar, toolbar is null");
            return;
        }
        if (isMainFragment) {
            setToolBarHeight(activity, toolbar);
        }
        // setActionBar must come before setTitle and getActionBar so the title and up button apply
        // to this toolbar; a titleId of 0 keeps the current title.
        activity.setActionBar(toolbar);
        if (titleId != 0) {
            activity.setTitle(titleId);
        }
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static void setToolBarHeight(Activity activity, Toolbar toolbar) {
        if (toolbar == null) {
            MvLog.error(TAG, "setToolBarHeight, toolbar is null");
            return;
        }
        boolean isNotPadOrSquare = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        // Padding is zero on a landscape phone and on a tablet or square screen in PC cast mode,
        // otherwise the top padding is the status bar height, e.g. a 96 px status bar gives
        // padding (0, 96, 0, 0); either way left, right and bottom padding become 0.
        if ((IaUtils.isLandscape() && isNotPadOrSquare)
                || (IaUtils.isPcCastModeSet() && !isNotPadOrSquare)) {
            toolbar.setPadding(0, 0, 0, 0);
            return;
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
    }
}
