// Stand-in for the Honor UI kit HwCompoundEventDetector (a vendor library no registry serves): the widgets create it for their own
// event handling, and nothing in this project calls into it.
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;

public class HwCompoundEventDetector {
    protected final Context mContext;

    public HwCompoundEventDetector(Context context) {
        mContext = context;
    }
}
