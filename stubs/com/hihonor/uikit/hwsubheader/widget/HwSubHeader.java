// Stand-in for com.hihonor.uikit.hwsubheader.widget.HwSubHeader of the Honor UI kit (a vendor library no registry serves): a LinearLayout.
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubHeader extends android.widget.LinearLayout {
    public HwSubHeader(Context context) {
        super(context);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
