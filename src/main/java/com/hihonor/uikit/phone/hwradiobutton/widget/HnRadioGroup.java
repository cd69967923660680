package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HnRadioGroup
 */
public class HnRadioGroup extends com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup {

    /**
     * @param context Context
     */
    public HnRadioGroup(Context context) {
        super(context);
    }

    /**
     * @param context Context
     * @param attrs AttributeSet
     */
    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public HnRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        // The third argument is named defStyle here, but it is forwarded unchanged as the base
        // class's third constructor argument.
        super(context, attrs, defStyle);
    }
}
