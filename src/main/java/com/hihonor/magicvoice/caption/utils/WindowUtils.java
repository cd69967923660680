/*
 * Two window helpers for the caption UI. getColumnWidth asks the column grid for the current total
 * column count and turns it into a pixel width spanning a fixed number of columns and their
 * gutters. setHideOverlayWindows hides non-system overlay windows above the given window, through
 * the public API from Android S on and through a reflective system-flag call before that.
 */
package com.hihonor.magicvoice.caption.utils;

import android.os.Build;
import android.view.Window;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.BuildFwk;
import com.hihonor.magicvoice.fwk.android.util.ReflectUtilFwk;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * WindowUtils
 */
public class WindowUtils {
    private static final String TAG = "WindowUtils";

    /**
     * Columns to span for each grid size; the 8- and 12-column grids both span 6.
     */
    private static final int COLUMN_COUNT_FOR_12 = 6;

    private static final int COLUMN_COUNT_FOR_8 = 6;

    private static final int COLUMN_COUNT_FOR_4 = 4;

    private static final int COLUMN_TOTAL_COUNT_12 = 12;

    private static final int COLUMN_TOTAL_COUNT_8 = 8;

    private static final int COLUMN_TOTAL_COUNT_4 = 4;

    // window system flag set by reflection before Android S
    private static final int SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 524288;

    private WindowUtils() {
    }

    /**
     * getColumnWidth
     *
     * @return 栏宽宽度
     */
    public static int getColumnWidth() {
        // A new grid object is built on each call from the application context.
        HwColumnSystem column = new HwColumnSystem(IAssistantConfig.getInstance().getAppContext());
        column.setColumnType(3);
        int totalCount = column.getTotalColumnCount();
        int gutter = column.getGutter();
        MvLog.info(TAG, "getTotalColumnCount = " + totalCount);
        // Example: 8 total columns, single column 40 px and gutter 16 px give 40*6 + 16*5 = 320.
        if (totalCount == COLUMN_TOTAL_COUNT_4) {
            // 单栏宽度*应占栏数+应占间隙
            return (int) (column.getSingleColumnWidth() * COLUMN_COUNT_FOR_4) + gutter * (COLUMN_COUNT_FOR_4 - 1);
        } else if (totalCount == COLUMN_TOTAL_COUNT_8) {
            return (int) (column.getSingleColumnWidth() * COLUMN_COUNT_FOR_8) + gutter * (COLUMN_COUNT_FOR_8 - 1);
        } else if (totalCount == COLUMN_TOTAL_COUNT_12) {
            return (int) (column.getSingleColumnWidth() * COLUMN_COUNT_FOR_12) + gutter * (COLUMN_COUNT_FOR_12 - 1);
        } else {
            MvLog.warn(TAG, "totalColumnCount unknown");
        }
        // Fallback for any other count: one column fewer than the total, with no gutters added.
        return (int) (column.getSingleColumnWidth() * (totalCount - 1));
    }

    /**
     * setHideOverlayWindows
     *
     * @param window PhoneWindow
     */
    public static void setHideOverlayWindows(Window window) {
        if (window == null) {
            MvLog.warn(TAG, "window is null while setHideOverlayWindows");
            return;
        }

        MvLog.info(TAG, "setHideOverlayWindows sdk " + Build.VERSION.SDK_INT);
        // Branches on S so the public setter is used where it exists.
        if (BuildFwk.isAtLeastS()) {
            try {
                window.setHideOverlayWindows(true);
            } catch (SecurityException e) {
                MvLog.error(TAG, "Permission denial: setHideOverlayWindows: HIDE_OVERLAY_WINDOWS");
            }
            // Returns even after a SecurityException, so the reflective path runs only before S.
            return;
        }
        // Before S the flag is added by calling the Window method addSystemFlags reflectively.
        ReflectUtilFwk.callMethod(window, "addSystemFlags",
            new Class[] { int.class }, new Object[] { SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS }, Window.class);
    }
}
