// Stand-in for com.hihonor.uikit.hwswitch.widget.HwSwitch of the Honor UI kit (a vendor library no registry serves): a Switch.
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSwitch extends android.widget.Switch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
