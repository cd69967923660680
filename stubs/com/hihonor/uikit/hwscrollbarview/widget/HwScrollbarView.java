// Stand-in for com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView of the Honor UI kit (a vendor library no registry serves): a View.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollbarView extends android.view.View {
    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
