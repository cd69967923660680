// Stand-in for the Honor system SDK class com.hihonor.android.app.WindowManagerEx: screen lock through the
// window manager service, and whether the top task fills the screen (Android's task windowing mode).
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import java.util.List;

public class WindowManagerEx {
    private static final String TAG = "WindowManagerEx";

    private WindowManagerEx() {
    }

    public static void lockNow(Bundle options) {
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        if (wm == null) {
            Log.w(TAG, "lockNow: no window manager service");
            return;
        }
        try {
            wm.lockNow(options);
        } catch (RemoteException e) {
            Log.e(TAG, "lockNow failed");
        }
    }

    public static boolean isTopFullscreen() {
        List<ActivityManager.RunningTaskInfo> tasks = ActivityManagerEx.getVisibleTasks();
        return !tasks.isEmpty() && tasks.get(0).configuration.windowConfiguration.getWindowingMode()
                == WindowConfiguration.WINDOWING_MODE_FULLSCREEN;
    }
}
