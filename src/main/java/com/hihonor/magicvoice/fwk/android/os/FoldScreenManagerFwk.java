/*
 * Queries fold-screen state through HwFoldScreenManagerEx and combines the results into
 * device-type checks. isFoldableNotFlip, isFoldableNotFlipAndFull and isFlipMain are built from
 * isFoldable, isHonorFlipDevice and getDisplayMode. No state is cached, so each check queries the
 * underlying manager again.
 */
package com.hihonor.magicvoice.fwk.android.os;

import android.os.Build;
import android.util.Log;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

public class FoldScreenManagerFwk {
    private static final String TAG = "FoldScreenManagerFwk";

    public static final String FOLD_SCREEN_STATE_KEY = "hn_fold_screen_state";

    public static final int FOLD_STATE_UNKNOWN = 0;

    public static final int FOLD_STATE_EXPAND = 1;

    public static final int FOLD_STATE_FOLDED = 2;

    public static final int FOLD_STATE_HALF_FOLDED = 3;

    public static final int DISPLAY_MODE_FULL = 1;

    public static final int DISPLAY_MODE_MAIN = 2;

    private FoldScreenManagerFwk() {
    }

    /**
     * get display mode to see if is in full or main mode
     *
     * @return {@link #DISPLAY_MODE_FULL} or {@link #DISPLAY_MODE_MAIN}
     */
    public static int getDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    /**
     * is foldable
     *
     * @return if device is foldable return true, else return false
     */
    public static boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    public static boolean isInWardFoldDevices() {
        return HwFoldScreenManagerEx.isInwardFoldDevice();
    }

    public static boolean isHonorFlipDevice() {
        try {
            // Below API 26 this check is skipped and reports false; any Throwable from the call is
            // logged and also gives false.
            if (Build.VERSION.SDK_INT >= 26) {
                return HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
            }
            return false;
        } catch (Throwable e) {
            Log.e(TAG, "isHonorFlipDevice has throwable");
        }
        return false;
    }

    public static boolean isFoldableNotFlip() {
        return isFoldable() && !isHonorFlipDevice();
    }

    public static boolean isFoldableNotFlipAndFull() {
        // True only on a foldable device that is not a flip device while its display mode is
        // DISPLAY_MODE_FULL.
        return isFoldableNotFlip() && getDisplayMode() == DISPLAY_MODE_FULL;
    }

    public static boolean isFlipMain() {
        // True only on a flip device while its display mode is DISPLAY_MODE_MAIN.
        return isHonorFlipDevice() && getDisplayMode() == DISPLAY_MODE_MAIN;
    }
}
