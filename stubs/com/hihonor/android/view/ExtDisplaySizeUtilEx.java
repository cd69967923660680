// Stand-in for the Honor system SDK class com.hihonor.android.view.ExtDisplaySizeUtilEx: the safe insets of
// the default display, read from Android's DisplayCutout.
package com.hihonor.android.view;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

public class ExtDisplaySizeUtilEx {
    private ExtDisplaySizeUtilEx() {
    }

    public static Rect getDisplaySafeInsets() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return new Rect();
        }
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                cutout.getSafeInsetBottom());
    }
}
