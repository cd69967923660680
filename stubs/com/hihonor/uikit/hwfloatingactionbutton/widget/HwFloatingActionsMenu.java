// Stand-in for com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionsMenu of the Honor UI kit (a vendor library no registry serves): a FrameLayout.
package com.hihonor.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionsMenu extends android.widget.FrameLayout {
    public HwFloatingActionsMenu(Context context) {
        super(context);
    }

    public HwFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
