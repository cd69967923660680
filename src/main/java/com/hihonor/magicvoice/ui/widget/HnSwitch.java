/*
 * Thin subclass of HwSwitch: each of its three constructors forwards its arguments unchanged to
 * the matching superclass constructor and adds no state or behavior of its own.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * switch
 */
public class HnSwitch extends HwSwitch {
    public HnSwitch(Context context) {
        super(context);
    }

    public HnSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
