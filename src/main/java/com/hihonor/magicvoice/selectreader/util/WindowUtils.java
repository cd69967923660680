/*
 * Computes a content width in pixels from screen metrics and the platform column grid, and hides
 * non-system overlay windows on a given Window. getColumnWidth first handles a flip device in
 * display mode 2 using screen and status bar sizes. Otherwise it asks HwColumnSystem, with column
 * type 0, for the total column count, gutter and single column width, and picks a formula by that
 * count. setHideOverlayWindows uses the public Window API on S and above and falls back to a
 * reflective system flag call below S.
 */
package com.hihonor.magicvoice.selectreader.util;

import android.os.Build;
import android.view.Window;

import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.BuildFwk;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.util.ReflectUtilFwk;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class WindowUtils {
    private static final String TAG = "WindowUtils";

    /**
     * Raw flag value passed to the reflective addSystemFlags call, used only below Android S.
     */
    private static final int SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 0x00080000;
    // 八栏前六栏
    private static final int COLUMN_COUNT_FOR_8 = 6;
    // 十二栏前六栏
    private static final int COLUMN_COUNT_FOR_12 = 6;
    // 四分屏
    private static final int COLUMN_TOTAL_COUNT_4 = 4;
    // 四栏
    private static final int COLUMN_COUNT_FOR_4 = 4;
    // 八分屏
    private static final int COLUMN_TOTAL_COUNT_8 = 8;
    // 十二分屏
    private static final int COLUMN_TOTAL_COUNT_12 = 12;

    private WindowUtils() {
    }

    /**
     * 使用系统接口设置大小
     *
     * @return 设置宽度
     */
    public static int getColumnWidth() {
        // 小折叠设备处于折叠态
        if (FoldScreenManagerFwk.isHonorFlipDevice()
                && FoldScreenManagerFwk.getDisplayMode() == 2) {
            MvLog.info(TAG, "isHonorFlipDevice and folded");
            // The status bar height serves as a margin on each side; for example, a 1080 px screen
            // with an 80 px status bar gives 1080 - 160 = 920.
            return ScreenUtils.getScreenWidth(ReaderModuleApplication.getAppContext())
                    - ScreenUtils.getStatusBarHeight(ReaderModuleApplication.getAppContext()) * 2;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(ReaderModuleApplication.getAppContext());
        // 获取窗口的总个数（4/8/12）
        hwColumnSystem.setColumnType(0);
        // The count (4, 8, 12 or anything else) selects which width formula below is used.
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        int gutter = hwColumnSystem.getGutter();
        MvLog.info(TAG, "getTotalColumnCount = " + totalColumnCount);
        if (totalColumnCount == COLUMN_TOTAL_COUNT_4) {
            // 四分屏（四栏）
            // 两边各空一个内边距02距离
            int paddingStart = ReaderModuleApplication.getAppContext().getResources().
                    getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
            // For example, a 1080 px screen with a 24 px padding gives 1080 - 48 = 1032.
            return ScreenUtils.getScreenWidth(ReaderModuleApplication.getAppContext()) - paddingStart * 2;
        } else if (totalColumnCount == COLUMN_TOTAL_COUNT_8) {
            // 8个格子, 前横6个格子的宽度 + 5个间距mGutter，直接默认使用前横6个格子的宽度
            return ((int) (hwColumnSystem.getSingleColumnWidth() * COLUMN_COUNT_FOR_8)) + gutter * 5;
        } else if (totalColumnCount == COLUMN_TOTAL_COUNT_12) {
            // 12个格子，前横6个格子的宽度 + 5个间距mGutter，直接默认使用前横6个格子的宽度
            return ((int) (hwColumnSystem.getSingleColumnWidth() * COLUMN_COUNT_FOR_12)) + gutter * 5;
        }
        MvLog.warn(TAG, "totalColumnCount unknown");
        // For counts other than 4, 8 or 12, the width spans count minus one columns with no
        // gutters added; for example, a count of 6 and a 100.0 px column give 500.
        return (int) (hwColumnSystem.getSingleColumnWidth() * (totalColumnCount - 1));
    }

    /**
     * Add SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS to the window.
     * On Android S and above the public setHideOverlayWindows API is used.
     *
     * @param window The window that need to set
     */
    public static void setHideOverlayWindows(Window window) {
        // A null window is only logged, and the method returns without changing anything.
        if (window == null) {
            MvLog.warn(TAG, "window is null while setHideOverlayWindows");
            return;
        }
        MvLog.info(TAG, "setHideOverlayWindows sdk " + Build.VERSION.SDK_INT);
        // The public setHideOverlayWindows exists only from S on, so older releases take the
        // reflective branch.
        if (BuildFwk.isAtLeastS()) {
            // A SecurityException is caught and logged, so the caller keeps running with overlays
            // still visible.
            try {
                window.setHideOverlayWindows(true);
            } catch (SecurityException e) {
                MvLog.error(TAG, "Permission denial: setHideOverlayWindows: HIDE_OVERLAY_WINDOWS");
            }
        } else {
            // 低于S版本时通过反射添加系统标志
            ReflectUtilFwk.callMethod(window, "addSystemFlags", new Class[]{int.class},
                new Object[]{
                    SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS
                }, Window.class);
        }
    }
}
