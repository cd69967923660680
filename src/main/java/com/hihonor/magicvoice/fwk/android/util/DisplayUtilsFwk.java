/*
 * Answers display queries. Safe insets and split mode come from platform extension classes.
 * Navigation bar visibility is read from a global setting, and bar height from the android
 * navigation_bar_height dimen. getVirtualBarShowHeight combines the two and returns 0 when the bar
 * is minimized. A null context yields false or 0 throughout.
 */
package com.hihonor.magicvoice.fwk.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;

import com.hihonor.android.app.IHwActivitySplitterImplEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;

/**
 * Display Utils
 */
public class DisplayUtilsFwk {
    private DisplayUtilsFwk() {

    }

    public static Rect getDisplaySafeInsets() {
        return ExtDisplaySizeUtilEx.getDisplaySafeInsets();
    }

    public static boolean isSplitMode(Activity activity) {
        // A new splitter wrapper is built on each call, and no state is kept between calls.
        IHwActivitySplitterImplEx activityImpl = new IHwActivitySplitterImplEx(activity, false);
        return activityImpl.isSplitMode();
    }

    /**
     * 导航栏是否显示（navigationbar_is_min 不为 1）
     */
    public static boolean isNavigationBarShow(Context context) {
        if (context == null) {
            return false;
        }

        // A missing setting defaults to 0, so the bar counts as shown unless the value is exactly
        // 1.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min",
                0) != 1;
    }

    /**
     * 获取可见导航栏高度
     */
    public static int getVirtualBarShowHeight(Context context) {
        if (!isNavigationBarShow(context)) {
            return 0;
        }
        return getNavigationBarHeight(context);
    }

    /**
     * 获取导航栏高度
     */
    public static int getVirtualBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return getNavigationBarHeight(context);
    }

    /**
     * 获取系统资源中的导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        // getIdentifier returns 0 when the dimen is not found, which leaves the height at 0.
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }

        return height;
    }


}
