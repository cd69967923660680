// Stand-in for the Honor system SDK class com.hihonor.android.app.HwMultiWindowEx: whether a split-screen,
// free-form or picture-in-picture task is visible, from Android's task windowing modes.
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.Context;

public class HwMultiWindowEx {
    private HwMultiWindowEx() {
    }

    public static boolean hasMultiWindowOrPipVisible(Context context) {
        for (ActivityManager.RunningTaskInfo info : ActivityManagerEx.getVisibleTasks()) {
            int mode = info.configuration.windowConfiguration.getWindowingMode();
            if (mode == WindowConfiguration.WINDOWING_MODE_PINNED
                    || mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW
                    || mode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
                return true;
            }
        }
        return false;
    }
}
