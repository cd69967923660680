// Stand-in for com.hihonor.uikit.hwcolumnlayout.widget.HwColumnFrameLayout of the Honor UI kit (a vendor library no registry serves): a FrameLayout.
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnFrameLayout extends android.widget.FrameLayout {
    public HwColumnFrameLayout(Context context) {
        super(context);
    }

    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
