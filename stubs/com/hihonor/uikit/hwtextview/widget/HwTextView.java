// Stand-in for com.hihonor.uikit.hwtextview.widget.HwTextView of the Honor UI kit (a vendor library no registry serves): a TextView.
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The colour of selected (highlighted) text. */
    public void setHighLightColor(int color) {
        setHighlightColor(color);
    }

    /**
     * Lets the text shrink to fit its bounds: from its present size down to the minimum size, in steps of the
     * granularity (both in the given TypedValue unit; a granularity of 0 means one pixel).
     */
    public void setAutoTextInfo(int minSize, int granularity, int unit) {
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        int minPx = Math.max(1, Math.round(android.util.TypedValue.applyDimension(unit, minSize, dm)));
        int stepPx = Math.max(1, Math.round(android.util.TypedValue.applyDimension(unit, granularity, dm)));
        int maxPx = Math.max(minPx + stepPx, Math.round(getTextSize()));
        setAutoSizeTextTypeUniformWithConfiguration(minPx, maxPx, stepPx, android.util.TypedValue.COMPLEX_UNIT_PX);
    }

}
