// Stand-in for the Honor system SDK class com.hihonor.android.app.IHwActivitySplitterImplEx (Honor's
// activity split-screen "magic window"). Android has no activity splitter: an activity counts as split
// when it runs in Android multi-window mode.
package com.hihonor.android.app;

import android.app.Activity;

public class IHwActivitySplitterImplEx {
    private final Activity activity;

    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
        this.activity = activity;
    }

    public boolean isSplitMode() {
        return activity != null && activity.isInMultiWindowMode();
    }
}
