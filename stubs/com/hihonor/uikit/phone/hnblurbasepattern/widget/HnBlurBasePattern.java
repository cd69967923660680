// Stand-in for com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern of the Honor UI kit (a vendor library no registry serves): a HnBlurBasePattern.
package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnBlurBasePattern extends com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern {
    public HnBlurBasePattern(Context context) {
        super(context);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
