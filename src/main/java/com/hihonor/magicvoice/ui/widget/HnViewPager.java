/*
 * Thin subclass of HwViewPager: each of its three constructors forwards its arguments unchanged to
 * the matching superclass constructor and adds no state or behavior.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * view pager
 */
public class HnViewPager extends HwViewPager {

    public HnViewPager(Context context) {
        super(context);
    }

    public HnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
