/*
 * Exposes the hwscrollbarview widget under the phone package without adding behaviour, each of its
 * three constructors passing its arguments unchanged to the matching constructor of the base class
 * of the same name.
 */
package com.hihonor.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwScrollbarView
 */
public class HwScrollbarView extends com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView {
    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context) {
        super(context);
    }
}
