// Stand-in for the Honor widget SDK class com.hihonor.android.widget.HwPopupWindow: Android's PopupWindow
// with Honor styling, which this system does not have.
package com.hihonor.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow() {
        super();
    }

    public HwPopupWindow(Context context) {
        super(context);
    }

    public HwPopupWindow(View contentView) {
        super(contentView);
    }

    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public HwPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
