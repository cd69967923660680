// Stand-in for the Honor system SDK class com.hihonor.android.util.HwNotchSizeUtil: the notch of the
// default display, from Android's DisplayCutout (bounding rect of the top cutout).
package com.hihonor.android.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

public class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    private static DisplayCutout cutout() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return null;
        }
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        return display == null ? null : display.getCutout();
    }

    public static boolean hasNotchInScreen() {
        DisplayCutout cutout = cutout();
        return cutout != null && !cutout.getBoundingRectTop().isEmpty();
    }

    /**
     * @return {width, height} of the notch, {0, 0} without one
     */
    public static int[] getNotchSize() {
        DisplayCutout cutout = cutout();
        Rect rect = cutout == null ? new Rect() : cutout.getBoundingRectTop();
        return new int[] {rect.width(), rect.height()};
    }
}
