// Stand-in for com.hihonor.uikit.hwedittext.widget.HwIconTextLayout of the Honor UI kit (a vendor library no registry serves): a LinearLayout.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwIconTextLayout extends android.widget.LinearLayout {
    public HwIconTextLayout(Context context) {
        super(context);
    }

    public HwIconTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwIconTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
