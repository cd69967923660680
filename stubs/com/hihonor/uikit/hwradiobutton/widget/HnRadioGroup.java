// Stand-in for com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup of the Honor UI kit (a vendor library no registry
// serves): a RadioGroup (Android's has no default-style constructor, so that one takes the plain form).
package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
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

    /**
     * Sets the background of every button in the group (each takes its own copy).
     *
     * @param drawable the background
     */
    public void setButtonBackground(Drawable drawable) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Drawable.ConstantState state = drawable == null ? null : drawable.getConstantState();
            child.setBackground(state == null ? drawable : state.newDrawable().mutate());
        }
    }
}
