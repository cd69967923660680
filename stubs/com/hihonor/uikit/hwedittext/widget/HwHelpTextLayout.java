// Stand-in for com.hihonor.uikit.hwedittext.widget.HwHelpTextLayout of the Honor UI kit (a vendor library no registry serves): a LinearLayout.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwHelpTextLayout extends android.widget.LinearLayout {
    public HwHelpTextLayout(Context context) {
        super(context);
    }

    public HwHelpTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwHelpTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
