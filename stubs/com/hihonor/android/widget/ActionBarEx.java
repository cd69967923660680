// Stand-in for the Honor widget SDK class com.hihonor.android.widget.ActionBarEx (blur behind a toolbar's
// drop-down menu). This system has no Honor blur engine: the call changes nothing.
package com.hihonor.android.widget;

import android.view.View;

public class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setDropdownBlurEnabled(View toolbar, boolean enabled) {
    }
}
