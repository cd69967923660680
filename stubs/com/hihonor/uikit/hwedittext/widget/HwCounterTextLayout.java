// Stand-in for com.hihonor.uikit.hwedittext.widget.HwCounterTextLayout of the Honor UI kit (a vendor library no registry serves): a LinearLayout.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCounterTextLayout extends android.widget.LinearLayout {
    public HwCounterTextLayout(Context context) {
        super(context);
    }

    public HwCounterTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCounterTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
