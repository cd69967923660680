// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): the mask layer laid over the content.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnBlurMaskContainer extends FrameLayout {
    public HnBlurMaskContainer(Context context) {
        super(context);
    }

    public HnBlurMaskContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurMaskContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
