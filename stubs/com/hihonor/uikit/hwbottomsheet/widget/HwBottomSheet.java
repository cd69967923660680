// Stand-in for com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet of the Honor UI kit (a vendor library no registry serves): a FrameLayout.
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBottomSheet extends android.widget.FrameLayout {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
