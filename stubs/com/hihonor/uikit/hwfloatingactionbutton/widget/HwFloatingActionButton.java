// Stand-in for com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton of the Honor UI kit (a vendor library no registry serves): a ImageButton.
package com.hihonor.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends android.widget.ImageButton {
    public HwFloatingActionButton(Context context) {
        super(context);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
