// Stand-in for com.hihonor.uikit.hwcheckbox.widget.HwCheckBox of the Honor UI kit (a vendor library no registry serves): a CheckBox.
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
