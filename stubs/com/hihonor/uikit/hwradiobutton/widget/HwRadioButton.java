// Stand-in for com.hihonor.uikit.hwradiobutton.widget.HwRadioButton of the Honor UI kit (a vendor library no registry serves): a RadioButton.
package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwRadioButton extends android.widget.RadioButton {
    public HwRadioButton(Context context) {
        super(context);
    }

    public HwRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
