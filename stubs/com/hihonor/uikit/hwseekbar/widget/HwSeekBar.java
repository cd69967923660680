// Stand-in for com.hihonor.uikit.hwseekbar.widget.HwSeekBar of the Honor UI kit (a vendor library no registry serves): a SeekBar.
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSeekBar extends android.widget.SeekBar {
    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the bar a stepped one: tipCount steps (progress 0..tipCount), with or without the step marks on the
     * track. The value tip over the thumb has no stand-in.
     */
    public void setTip(boolean isShowTipText, int tipCount, boolean isShowStepMarks) {
        setMax(Math.max(0, tipCount));
        if (!isShowStepMarks) {
            setTickMark(null);
        }
    }

    protected com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector createGenericEventDetector() {
        return new com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector(getContext());
    }
}
