/*
 * Thin subclass of the UI kit's HwDotsPageIndicator: each of its three constructors hands its
 * arguments unchanged to the matching superclass constructor, so the widget behaves exactly like
 * its parent class.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;

/**
 * dots page indicator
 */
public class HnDotsPageIndicator extends HwDotsPageIndicator {
    public HnDotsPageIndicator(Context context) {
        super(context);
    }

    public HnDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
