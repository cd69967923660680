/*
 * Thin subclass of HwTextView: each of its three constructors forwards its arguments unchanged to
 * the matching superclass constructor and adds no state or behavior.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * text view
 */
public class HnTextView extends HwTextView {

    public HnTextView(Context context) {
        super(context);
    }

    public HnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
