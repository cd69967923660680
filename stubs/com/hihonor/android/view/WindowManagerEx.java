// Stand-in for the Honor system SDK class com.hihonor.android.view.WindowManagerEx (Honor window flags and
// window blur). Side-display mode and trusted overlay map to Android's LayoutParams; Honor-only flags are
// kept on the wrapper. This system has no Honor window blur: getBlurFeatureEnabled() is false and the blur
// calls change nothing.
package com.hihonor.android.view;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setBlurProgress(View view, float progress) {
    }

    public static void setMaskColorEnabled(View view, boolean enabled) {
    }

    public static void setBlurMode(View view, int mode) {
    }

    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    /**
     * Honor extensions of one WindowManager.LayoutParams.
     */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        private int hwFlags;

        private int hnPrivateFlags;

        private int blurStyle;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            Insets waterfall = cutout.getWaterfallInsets();
            if (Insets.NONE.equals(waterfall)) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(waterfall.left, waterfall.top, waterfall.right, waterfall.bottom));
        }

        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void addHnPrivateFlags(int flags) {
            hnPrivateFlags |= flags;
        }

        public void setBlurStyle(int style) {
            blurStyle = style;
        }

        public void setDisplaySideMode(int mode) {
            if (params != null && mode == 1) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }

        public void setTrustedOverlay(WindowManager.LayoutParams lp) {
            if (lp != null) {
                lp.setTrustedOverlay();
            }
        }
    }
}
