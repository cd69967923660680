// Stand-in for com.hihonor.uikit.hwedittext.widget.HnPinEditText of the Honor UI kit (a vendor library no registry serves): a HwEditText.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnPinEditText extends com.hihonor.uikit.hwedittext.widget.HwEditText {
    public HnPinEditText(Context context) {
        super(context);
    }

    public HnPinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnPinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
