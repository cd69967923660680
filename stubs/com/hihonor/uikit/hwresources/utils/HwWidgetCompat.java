// Stand-in for the Honor UI kit helper HwWidgetCompat (a vendor library no registry serves): wraps the context in
// the widget's default style as a theme overlay.
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    /**
     * The context themed with the style the theme gives for defStyleAttr, else with defStyleRes; the context
     * itself when neither is set.
     */
    public static Context wrapContext(Context context, int defStyleAttr, int defStyleRes) {
        int themeRes = 0;
        if (defStyleAttr != 0) {
            TypedArray array = context.getTheme().obtainStyledAttributes(new int[] {defStyleAttr});
            themeRes = array.getResourceId(0, 0);
            array.recycle();
        }
        if (themeRes == 0) {
            themeRes = defStyleRes;
        }
        return themeRes == 0 ? context : new ContextThemeWrapper(context, themeRes);
    }
}
