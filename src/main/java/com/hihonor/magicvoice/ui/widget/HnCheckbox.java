/*
 * Thin subclass of the UI kit's HwCheckBox: each of its three constructors passes its arguments
 * straight to the matching superclass constructor and adds no state or behavior.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * checkbox
 */
public class HnCheckbox extends HwCheckBox {
    public HnCheckbox(Context context) {
        super(context);
    }

    public HnCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
