// Stand-in for the Honor widget SDK class com.hihonor.android.widget.HwCutoutUtil: the rotation of the
// display an activity is on (Surface.ROTATION_*).
package com.hihonor.android.widget;

import android.app.Activity;
import android.view.Display;

public class HwCutoutUtil {
    private HwCutoutUtil() {
    }

    public static int getDisplayRotate(Activity activity) {
        Display display = activity == null ? null : activity.getDisplay();
        return display == null ? 0 : display.getRotation();
    }
}
