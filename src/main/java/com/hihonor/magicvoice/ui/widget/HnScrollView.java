/*
 * Thin subclass of HwScrollView: each of its three constructors forwards its arguments unchanged
 * to the matching superclass constructor and adds nothing else.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

/**
 * scroll view
 */
public class HnScrollView extends HwScrollView {
    public HnScrollView(Context context) {
        super(context);
    }

    public HnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
