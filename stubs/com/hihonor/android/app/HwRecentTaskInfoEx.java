// Stand-in for the Honor system SDK class com.hihonor.android.app.HwRecentTaskInfoEx: the display a task is on.
package com.hihonor.android.app;

public class HwRecentTaskInfoEx {
    private final int displayId;

    public HwRecentTaskInfoEx(int displayId) {
        this.displayId = displayId;
    }

    public int getDisplayId() {
        return displayId;
    }
}
