/*
 * Helpers that measure the screen and window for layout. They cover status bar height and
 * visibility, dp to px conversion, real display size, a near-square aspect check for wide or
 * unfolded screens, and widths taken from the column grid. Most of them handle a null context or
 * activity by returning 0, false or 4 columns instead of failing. They share no state.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;

/**
 * 提供获取当前环境用的的PX/DP屏幕尺寸
 *
 */
public class ScreenSizeUtil {
    /**
     * Total column counts of the grid, plus 6, the number of columns a floating window spans on 8-
     * and 12-column grids.
     */
    public static final int LATTICE_PARAM_4 = 4;
    public static final int LATTICE_PARAM_8 = 8;
    public static final int LATTICE_PARAM_12 = 12;
    public static final int LATTICE_PARAM_6 = 6;
    /**
     * 8列能显示的最窄屏幕
     */
    private static final float WIDTH_EIGHT_COLUMN = 600.0f;
    /**
     * 12列能显示的最窄屏幕
     */
    private static final float WIDTH_TWELV_COLUMN = 840.0f;
    /**
     * Aspect ratio lower bound for a wide screen; the upper bound is its reciprocal, about 1.143.
     */
    private static final float ASPECT_RATIO_THRESHOLD = 0.875f;
    private static final String TAG = "ScreenSizeUtil";

    private ScreenSizeUtil() {
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        // Looks up the system dimension resource by name; if it is not found the id is 0 and the
        // height stays 0.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 判断状态栏是否打开
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isStatusBarShow(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Counts as shown whenever FLAG_FULLSCREEN is not set on the window; other ways of hiding
        // the bar are not checked.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * DP 转 PX
     * @param dp
     * @param context
     * @return
     */
    public static int dpToPx(float dp, Context context) {
        if (context != null) {
            // The result is truncated, not rounded: 10 dp at density 2.75 is 27.5 px, which
            // becomes 27.
            return (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * 根据页面columnType类型和Activity，获取最佳宽度
     *
     * @param columnType columnType类型
     * @param activity   Activity上下文
     * @return 当前最佳宽度
     */
    public static int getSuggestWidth(final int columnType, Activity activity) {
        if (activity == null) {
            return 0;
        }
        int screenWidth;
        int screenHeight;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        screenWidth = lp.width;
        screenHeight = lp.height;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        // The window width is negative for MATCH_PARENT (-1) or WRAP_CONTENT (-2). In that case
        // both width and height come from display metrics, so the pair stays consistent.
        if (screenWidth <= 0) {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(activity, columnType);
        MvLog.debug(TAG, "getSuggestWidth width:" + screenWidth + "height:" + screenHeight);
        // The width returned is whatever the column system computes for this size and density.
        return columnSystem.updateConfigation(activity, screenWidth, screenHeight, dm.density);
    }

    /**
     * 获取契约中列分栏数
     *
     * @param context context
     * @return 列数
     */
    public static int getScreenColumnCount(Context context) {
        if (context == null) {
            return LATTICE_PARAM_4;
        }
        // Always uses column type 3, whatever the page.
        HwColumnSystem columnSystem = new HwColumnSystem(context, 3);
        return columnSystem.getTotalColumnCount();
    }

    /**
     * 获取实际宽度
     *
     * @param activity activity 当前Activity
     * @return 当前屏幕宽度
     */
    public static int getScreenRealWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics give the full display size, including areas taken by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取实际高度
     *
     * @param activity activity
     * @return 当前屏幕高度
     */
    public static int getScreenRealHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 评估宽屏折叠屏状态
     * 根据Context获取当前屏幕宽高比，来判断是否变成宽屏
     *
     * @param context 当前上下文
     * @return 是否是宽屏
     */
    public static boolean isWideScreen(Context context) {
        if (context == null) {
            return false;
        }
        int screenWidth = 0;
        int screenHeight = 0;
        // A non-Activity context leaves both sizes at 0, and the zero-height check below then
        // returns false.
        if (context instanceof Activity) {
            screenWidth = getScreenRealWidth((Activity) context);
            screenHeight = getScreenRealHeight((Activity) context);
        }
        MvLog.info(TAG, "getScreenRealWidth: " + screenWidth + "getScreenRealHeight: " + screenHeight);
        if (screenHeight == 0) {
            return false;
        }
        float aspectRatio = (float) screenWidth / (float) screenHeight;
        // For example, 2200 by 2480 gives about 0.887, which is in range, so it is wide; 1080 by
        // 2340 gives about 0.46, which is not.
        return aspectRatio >= ASPECT_RATIO_THRESHOLD && aspectRatio <= 1 / ASPECT_RATIO_THRESHOLD;
    }

    /**
     * 获取悬浮窗场景的窗口宽度，用于实现定制动效的宽度
     *
     * @param context Context上下文
     * @return 窗口宽
     */
    public static int getFloatColumnWidth(Context context) {
        com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem columnSystem;
        int ret = 0;
        // Uses the uikit column system with column type 0, separate from the one used by
        // getSuggestWidth; there is no null check on context here.
        columnSystem = new com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem(context);
        columnSystem.setColumnType(0);
        int totalColumnCount = columnSystem.getTotalColumnCount();
        int gutter = columnSystem.getGutter();
        MvLog.info(TAG, "getTotalColumnCount = " + totalColumnCount);
        // On 4 columns the window takes the full screen width. On 8 or 12 columns it spans six
        // columns plus the five gutters between them; for example, column width 100 and gutter 24
        // give 600 + 120 = 720.
        if (totalColumnCount == LATTICE_PARAM_4) {
            ret = ScreenUtil.getScreenWidth(context);
        } else if (totalColumnCount == LATTICE_PARAM_8) {
            //当前宽度实际占6格
            ret = (int) (columnSystem.getSingleColumnWidth() * LATTICE_PARAM_6) + gutter * 5;
        } else if (totalColumnCount == LATTICE_PARAM_12) {
            //当前宽度实际占6格
            ret = (int) (columnSystem.getSingleColumnWidth() * LATTICE_PARAM_6) + gutter * 5;
        } else {
            MvLog.warn(TAG, "totalColumnCount unknown");
            // For any other count, the width is one column fewer than the total, with no gutters
            // added.
            ret = (int) (columnSystem.getSingleColumnWidth() * (totalColumnCount - 1));
        }
        return ret;
    }
}
