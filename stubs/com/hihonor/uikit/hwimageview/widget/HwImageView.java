// Stand-in for com.hihonor.uikit.hwimageview.widget.HwImageView of the Honor UI kit (a vendor library no registry serves): a ImageView.
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwImageView extends android.widget.ImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected com.hihonor.uikit.hwunifiedinteract.widget.HwCompoundEventDetector createCompoundEventDetector() {
        return new com.hihonor.uikit.hwunifiedinteract.widget.HwCompoundEventDetector(getContext());
    }
}
