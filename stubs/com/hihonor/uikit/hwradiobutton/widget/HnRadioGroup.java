// Stand-in for com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup of the Honor UI kit (a vendor library no registry
// serves): a RadioGroup (Android's has no default-style constructor, so that one takes the plain form).
package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class HnRadioGroup extends RadioGroup {
    public HnRadioGroup(Context context) {
        super(context);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
}
