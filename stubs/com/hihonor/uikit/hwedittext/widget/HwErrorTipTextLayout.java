// Stand-in for com.hihonor.uikit.hwedittext.widget.HwErrorTipTextLayout of the Honor UI kit (a vendor library no registry serves): a LinearLayout.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwErrorTipTextLayout extends android.widget.LinearLayout {
    public HwErrorTipTextLayout(Context context) {
        super(context);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
