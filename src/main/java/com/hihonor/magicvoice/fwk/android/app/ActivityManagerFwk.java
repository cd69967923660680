package com.hihonor.magicvoice.fwk.android.app;

import android.app.ActivityManager;
import android.os.Bundle;

import com.hihonor.android.app.ActivityManagerEx;

import java.util.List;

/**
 * Provides an interface to other parts of the system that manage activities.
 */
public class ActivityManagerFwk {
    /**
     * Values of WINDOW_MODEL_* are compared with the "windowMode" int read in getWindowMode.
     */
    public static final int WINDOW_MODEL_NONE = -1;

    public static final int WINDOW_MODEL_NORMAL = 0;

    public static final int WINDOW_MODEL_SMALL = 1;

    public static final int WINDOW_MODEL_PARALLEL = 2;

    public static final int WINDOW_MODEL_SPLIT = 3;

    private static final int EX_WINDOWING_MODE_FULLSCREEN = 1;

    private static final String EX_EXTRA_WINDOW_MODEL = "windowMode";

    private static final String EX_EXTRA_SPLIT_WIDTHS = "splitWidths";

    private ActivityManagerFwk() {
    }

    /**
     * get task
     *
     * @param maxNum maxnum
     * @return Task list
     */
    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        return ActivityManagerEx.getTasks(maxNum);
    }

    /**
     * get visiable task
     *
     * @return visiable task list
     */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        return ActivityManagerEx.getVisibleTasks();
    }

    /**
     * is free form
     *
     * @return is free form
     */
    public static boolean isFreeForm() {
        return ActivityManagerEx.isFreeFormVisible();
    }

    /**
     * window mode
     *
     * @param taskId task id
     * @return window mode
     */
    public static int getWindowMode(int taskId) {
        // A null bundle gives WINDOW_MODEL_NORMAL. A bundle without the key also gives NORMAL,
        // since getInt then returns 0.
        Bundle multiWindow = ActivityManagerEx.getMultiWindow(taskId);
        return multiWindow != null ? multiWindow.getInt(EX_EXTRA_WINDOW_MODEL)
                : WINDOW_MODEL_NORMAL;
    }
}
