// Stand-in for com.hihonor.uikit.hwbutton.widget.HwButton of the Honor UI kit (a vendor library no registry serves): a Button.
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends android.widget.Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
