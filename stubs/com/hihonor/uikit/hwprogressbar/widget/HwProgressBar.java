// Stand-in for com.hihonor.uikit.hwprogressbar.widget.HwProgressBar of the Honor UI kit (a vendor library no registry serves): a ProgressBar.
package com.hihonor.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends android.widget.ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
