// Stand-in for com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector of the Honor UI kit (a vendor library no registry serves): the phone variant of the base detector.
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector {
    public HwKeyEventDetector(Context context) {
        super(context);
    }

}
