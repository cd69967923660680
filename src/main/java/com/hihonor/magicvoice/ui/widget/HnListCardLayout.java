/*
 * Subclass of the UI kit's card layout class of the same name, which is why the superclass is
 * fully qualified. The shorter constructors chain through this(...), filling absent arguments with
 * null and 0, until the four-argument one calls super.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义布局
 */
public class HnListCardLayout extends com.hihonor.uikit.hwcardview.widget.HnListCardLayout {

    public HnListCardLayout(Context context) {
        this(context, null);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
