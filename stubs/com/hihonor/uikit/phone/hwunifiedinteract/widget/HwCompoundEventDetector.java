// Stand-in for com.hihonor.uikit.phone.hwunifiedinteract.widget.HwCompoundEventDetector of the Honor UI kit (a vendor library no registry serves): the phone variant of the base detector.
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwCompoundEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwCompoundEventDetector {
    public HwCompoundEventDetector(Context context) {
        super(context);
    }

}
