/*
 * Thin subclass of HwSubHeaderTextView: each of its three constructors forwards its arguments
 * unchanged to the matching superclass constructor, so it adds no state or behavior of its own.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwsubheader.widget.HwSubHeaderTextView;

/**
 * sub header text view
 */
public class HnSubHeaderTextView extends HwSubHeaderTextView {
    public HnSubHeaderTextView(Context context) {
        super(context);
    }

    public HnSubHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnSubHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
