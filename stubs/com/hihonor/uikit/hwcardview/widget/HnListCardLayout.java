// Stand-in for com.hihonor.uikit.hwcardview.widget.HnListCardLayout of the Honor UI kit (a vendor library no registry serves): a LinearLayout.
package com.hihonor.uikit.hwcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnListCardLayout extends android.widget.LinearLayout {
    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
