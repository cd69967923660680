package com.hihonor.magicvoice.ui.floatball.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.util.HonorExtDisplaySizeUtils;

/**
 * Sizes and shared flags of the float ball. The ball window is the ball (its background) with a padding on every
 * side, so the shadow fits in.
 */
public class FloatBallUtils {
    private static final String TAG = "FloatBallUtils";

    /**
     * Smallest width (dp) from which the navigation bar stays at the bottom in landscape (tablets).
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private static volatile boolean sIsTaskDelete = false;

    private static volatile boolean sIsScreenFoldStateChange = false;

    /**
     * 1 when the ball stands at the right edge, 0 at the left: the side it keeps when the screen rotates.
     */
    private static volatile int sRotateScreenFlag = 0;

    private FloatBallUtils() {
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Width of the ball itself.
     */
    public static int getBackgroundWidth(Context context) {
        return getDimensionPixelSize(context, R.dimen.float_ball_background_width);
    }

    private static int getBackgroundHeight(Context context) {
        return getDimensionPixelSize(context, R.dimen.float_ball_background_height);
    }

    /**
     * Padding around the ball inside its window.
     */
    public static int getBallWindowPadding(Context context) {
        return getDimensionPixelSize(context, R.dimen.ball_window_padding);
    }

    public static int getBallWindowWidth(Context context) {
        return getBackgroundWidth(context) + 2 * getBallWindowPadding(context);
    }

    public static int getBallWindowHeight(Context context) {
        return getBackgroundHeight(context) + 2 * getBallWindowPadding(context);
    }

    /**
     * The part of the window left on screen while the ball half-hides at the edge: half the ball and its padding.
     */
    public static int getHalfHideWindowWidth(Context context) {
        return getBackgroundWidth(context) / 2 + getBallWindowPadding(context);
    }

    /**
     * A ball wider than tall is a capsule, which stays whole at the edge instead of half-hiding.
     */
    public static boolean isCapsuleBall(Context context) {
        return getBackgroundWidth(context) != getBackgroundHeight(context);
    }

    /**
     * Depth of the display cutout (notch) in pixels, 0 without one.
     */
    public static int getNewNotchSize() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        WindowInsets insets = windowManager.getCurrentWindowMetrics().getWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        int notch = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
            Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        MvLog.debug(TAG, "notch size = " + notch);
        return notch;
    }

    /**
     * Whether the navigation bar stays at the bottom edge when the screen turns to landscape. It moves to the side
     * where the system says it can move; where the system does not say, it stays at the bottom on tablets.
     */
    public static boolean isNavBarAlwaysBottom() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_navBarCanMove", "bool", "android");
        if (id > 0) {
            return !system.getBoolean(id);
        }
        Configuration configuration = system.getConfiguration();
        return configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * Whether the screen has curved sides the ball must keep off.
     */
    public static boolean hasSideInScreenInner() {
        Rect insets = HonorExtDisplaySizeUtils.getInstance().getDisplaySideSafeInsets();
        return insets.left > 0 || insets.right > 0;
    }

    /**
     * Marks whether the ball was let go over the trash, so the window closes when its animation ends.
     */
    public static void setIsTaskDelete(Context context, boolean isTaskDelete) {
        MvLog.info(TAG, "setIsTaskDelete " + isTaskDelete);
        sIsTaskDelete = isTaskDelete;
    }

    public static boolean isIsTaskDelete() {
        return sIsTaskDelete;
    }

    public static void setScreenFoldStateChangeFlag(boolean isChange) {
        sIsScreenFoldStateChange = isChange;
    }

    public static boolean isScreenFoldStateChangeFlag() {
        return sIsScreenFoldStateChange;
    }

    public static void setRotateScreenFlag(int flag) {
        sRotateScreenFlag = flag;
    }
}
