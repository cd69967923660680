// Stand-in for com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout of the Honor UI kit (a vendor library no registry serves): a FrameLayout.
package com.hihonor.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwOverScrollLayout extends android.widget.FrameLayout {
    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
