// Stand-in for com.hihonor.uikit.hwsubheader.widget.HwSubHeaderTextView of the Honor UI kit (a vendor library no registry serves): the title text of a sub-header, an HwTextView.
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubHeaderTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwSubHeaderTextView(Context context) {
        super(context);
    }

    public HwSubHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
