// Stand-in for com.hihonor.uikit.hwspinner.widget.HwSpinner of the Honor UI kit (a vendor library no registry
// serves): a Spinner.
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HwSpinner extends Spinner {
    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, int mode) {
        super(context, mode);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }
}
