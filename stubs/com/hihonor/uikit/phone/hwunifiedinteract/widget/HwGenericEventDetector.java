// Stand-in for com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector of the Honor UI kit (a vendor library no registry serves): the phone variant of the base detector.
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwGenericEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector {
    public HwGenericEventDetector(Context context) {
        super(context);
    }

}
