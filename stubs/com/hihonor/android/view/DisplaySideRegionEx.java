// Stand-in for the Honor system SDK class com.hihonor.android.view.DisplaySideRegionEx: the curved side
// edges of a "ring" (waterfall) screen, i.e. Android's DisplayCutout waterfall insets.
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }
}
