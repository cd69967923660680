/*
 * Static helpers that read screen size, rotation, orientation, system bar and input method heights
 * from a Context's window metrics, resources and system properties, keeping no state of their own.
 * Width and height start from the current window bounds. On a foldable in display mode 2 they are
 * checked against DisplayMetrics: the height path adds getStatusBarHeight, and the width path asks
 * isLandscape. isSquareScreen measures the real display through getRealScreenPixels, which
 * type-checks the window service with getTargetInstance. Most methods return 0 or false for a null
 * context instead of throwing.
 */
package com.hihonor.magicvoice.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.view.WindowInsetsCompat;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;

import java.util.Optional;

/**
 * ScreenUtils for device screen
 *
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    /**
     * Aspect ratio boundary for extended screen
     */
    public static final float ASPECT_RATIO_THRESHOLD_PORTRAIT = 0.875f;  // 7/8

    /**
     * Aspect ratio boundary for extended screen
     */
    public static final float ASPECT_RATIO_THRESHOLD_LANDSCAPE = 1.13f;

    /**
     * Not instantiable; every member is static.
     */
    private ScreenUtils() {
    }

    /**
     * get screen height
     *
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "getScreenHeight fail, context is null");
            return 0;
        }
        int height = 0;

        // When there is no WindowManager, or it has no current window metrics, the method falls
        // back to 0 rather than a guessed size.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        WindowMetrics projectionMetrics = (windowManager != null) ? windowManager.getCurrentWindowMetrics() : null;
        if (projectionMetrics == null || projectionMetrics.getBounds() == null) {
            MvLog.warn(TAG, "getScreenWidth fail, projectionMetrics is null");
            return height;
        }

        Rect bounds = projectionMetrics.getBounds();
        // This is the raw window height. Unless the foldable correction below changes it, this
        // value is what the method returns.
        int windowHeight = bounds.height();
        MvLog.debug(TAG, "windowHeight = " + windowHeight);

        // display mode 2 of a foldable device
        if (FoldScreenManagerFwk.isFoldable() && FoldScreenManagerFwk.getDisplayMode() == 2) {
            // The correction runs only when both fold checks pass; on every other device the
            // window bounds are used unchanged.
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics == null) {
                MvLog.warn(TAG, "displayMetrics is null");
            } else {
                int displayHeight = displayMetrics.heightPixels;
                MvLog.debug(TAG, "height = " + displayHeight);

                // 窗口高度小于显示高度时，使用显示高度加状态栏高度
                if (windowHeight < displayHeight) {
                    MvLog.warn(TAG, "getCurrentWindowMetrics not equal getDisplayMetrics");
                    // A short window is replaced by the display height plus the status bar. For
                    // example, with a window of 1800, a display of 1900 and a status bar of 100,
                    // the method returns 2000. A window already at least as tall as the display is
                    // kept as is.
                    windowHeight = displayHeight + getStatusBarHeight(context);
                }
            }
        }

        MvLog.debug(TAG, "getScreenHeight= " + windowHeight);
        return windowHeight;
    }

    /**
     * get screen width
     *
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "getScreenWidth fail, context is null");
            return 0;
        }
        int width = 0;

        // Uses the same metrics lookup as getScreenHeight and the same 0 fallback.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        WindowMetrics projectionMetrics = (windowManager != null) ? windowManager.getCurrentWindowMetrics() : null;
        if (projectionMetrics == null || projectionMetrics.getBounds() == null) {
            MvLog.warn(TAG, "getScreenWidth fail, projectionMetrics is null");
            return width;
        }

        Rect bounds = projectionMetrics.getBounds();
        int windowWidth = bounds.width();
        MvLog.debug(TAG, "windowWidth = " + windowWidth);
        // display mode 2 of a foldable device
        if (FoldScreenManagerFwk.isFoldable() && FoldScreenManagerFwk.getDisplayMode() == 2) {
            // The width correction is narrower than the height one: it only shrinks the value, and
            // only in portrait.
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics == null) {
                MvLog.warn(TAG, "displayMetrics is null");
            } else {
                int displayWidth = displayMetrics.widthPixels;
                MvLog.debug(TAG, "width = " + displayWidth);
                // 竖屏且窗口宽度大于显示宽度时，使用显示宽度
                if (windowWidth > displayWidth && !isLandscape(context)) {
                    MvLog.warn(TAG, "getCurrentWindowMetrics not equal getDisplayMetrics");
                    // In portrait, a window wider than the display is clamped, so a window of 2200
                    // on a display of 2000 gives 2000. In landscape, or when the window is not
                    // wider, the window width is kept.
                    windowWidth = displayWidth;
                }
            }
        }
        MvLog.info(TAG, "getScreenWidth = " + windowWidth);
        return windowWidth;
    }

    /**
     * get screen width
     *
     * @return screen width
     */
    public static int getScreenWidthOfFlipDevice(Context context) {
        if (context == null) {
            MvLog.info(TAG, "context is null");
            return 0;
        }

        // Apart from logging at info level, the result is the same as getScreenWidth, including 0
        // for a null context.
        return getScreenWidth(context);
    }

    /**
     * get the screen Rotation
     *
     * @param context context
     * @return rotation
     */
    public static int getScreenRotation(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "getScreenRotation fail, context is null");
            return 0;
        }

        // The service is fetched as Object and checked with instanceof, so an unexpected service
        // type falls through to 0 instead of throwing.
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager instanceof WindowManager) {
            Display display = ((WindowManager) windowManager).getDefaultDisplay();
            // Returns the rotation of that WindowManager's default display as one of the
            // Surface.ROTATION_* values.
            return display.getRotation();
        } else {
            MvLog.warn(TAG, "get WindowManager error");
        }

        return 0;
    }

    /**
     * get the screen VirtualBar Height
     *
     * @param context context
     * @return VirtualBarHeight
     */
    public static int getVirtualBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The result is the platform navigation_bar_height dimension, read whether or not a bar is
        // currently shown.
        return getNavigationBarHeight(context);
    }

    /**
     * judge the screen whether is SquareScreen
     *
     * @param context context
     * @return true if SquareScreen
     */
    public static boolean isSquareScreen(Context context) {
        Point point = ScreenUtils.getRealScreenPixels(context);
        int x = point.x;
        int y = point.y;
        // The width is divided by the height of the full physical display. For example, 1800x2000
        // gives 0.9, which lies inside the inclusive range 0.875 to 1.13, so the screen counts as
        // square; 1080x2400 gives 0.45, so it does not.
        float screenProportion = (float) x / (float) y;
        boolean isSquareScreen = (screenProportion >= ASPECT_RATIO_THRESHOLD_PORTRAIT
                && screenProportion <= ASPECT_RATIO_THRESHOLD_LANDSCAPE);
        MvLog.debug(TAG, "isSquareScreen: " + isSquareScreen
                + " point.x=" + x + "isSquareScreen :: point.y=" + y);
        return isSquareScreen;
    }

    private static Point getRealScreenPixels(Context context) {
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // When the window service is not a WindowManager the point stays (0,0). isSquareScreen
        // then computes 0f/0f, which is NaN, fails both comparisons and returns false.
        getTargetInstance(windowService, WindowManager.class)
                .ifPresent(r -> r.getDefaultDisplay()
                .getRealSize(point));
        return point;
    }

    /**
     * Returns target cast to aim inside an Optional. The Optional is empty when either argument is
     * null or target is not an instance of aim, so callers can chain ifPresent without casting.
     */
    public static <T, S> Optional<T> getTargetInstance(S target, Class<T> aim) {
        Optional<T> instance = Optional.empty();
        if (target == null || aim == null) {
            return instance;
        }
        if (aim.isInstance(target)) {
            instance = Optional.of(aim.cast(target));
        }
        return instance;
    }

    public static boolean isTablet() {
        String deviceType = SystemPropertiesFwk.get("ro.build.characteristics", "default");
        // An unset property reads as "default", so only a case-insensitive "tablet" gives true.
        boolean isTablet = (deviceType != null) && "tablet".equalsIgnoreCase(deviceType);
        MvLog.debug(TAG, "isTablet = " + isTablet);
        return isTablet;
    }

    /**
     * 判断当前应用的显示方向是否是横向。
     *
     * @param context 当前上下文。
     * @return 返回显示方向是否是横向。如果 context 为空返回false。
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }

        // Orientation comes from the resource configuration, not from the display rotation, so
        // square and undefined orientations both count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取当前应用的状态栏高度。
     *
     * @param context 当前上下文。
     * @return 获取高度数值的单位是像素。
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int statusBarHeight = 0;
        // The status bar height is looked up by name among the platform's dimension resources. An
        // id of 0 means no such resource exists, and the height stays 0.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        MvLog.info(TAG, "statusBarHeight = " + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * 获取当前应用的导航栏高度。
     *
     * @param context 当前上下文。
     * @return 获取高度数值的单位是像素。
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int navigationBarHeight = 0;
        // Uses the same name-based lookup as getStatusBarHeight, with 0 when the platform lacks
        // the dimension.
        int resourceId = context.getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        MvLog.info(TAG, "navigationBarHeight = " + navigationBarHeight);
        return navigationBarHeight;
    }

    /**
     * 判断当前是否为从右至左布局。
     *
     * @param context 当前上下文。
     * @return 返回判断的结果。
     */
    public static boolean isLayoutRightToLeft(Context context) {
        if (context == null) {
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();
        // A missing configuration is treated as left-to-right.
        if (configuration == null) {
            return false;
        }

        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * get ime height
     *
     * @param context context
     * @return panel height
     */
    public static int getImeHeight(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "getImeHeight fail, context is null");
            return 0;
        }

        WindowManager windowManager = context.getSystemService(WindowManager.class);
        WindowMetrics projectionMetrics = (windowManager != null) ? windowManager.getCurrentWindowMetrics() : null;
        if (projectionMetrics == null || projectionMetrics.getBounds() == null) {
            MvLog.warn(TAG, "getImeHeight fail, projectionMetrics is null");
            return 0;
        }

        WindowInsets insets = projectionMetrics.getWindowInsets();
        // The result is the bottom edge of the input method insets, taken from the current window
        // metrics.
        int imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        MvLog.debug(TAG, "imeHeight = " + imeHeight);
        return imeHeight;
    }
}
