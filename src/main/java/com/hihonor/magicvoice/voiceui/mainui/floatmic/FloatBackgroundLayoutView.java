/*
 * LinearLayout that ignores background drawables and colors set directly. It accepts a background
 * only through a resource id, which it loads with the view's context and applies through the
 * parent's setBackground.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;

public class FloatBackgroundLayoutView extends LinearLayout {
    private static final String TAG = "FloatBackgroundLayoutView";

    public FloatBackgroundLayoutView(Context context) {
        super(context);
    }

    public FloatBackgroundLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBackgroundLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatBackgroundLayoutView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackground(Drawable background) {
        MvLog.debug(TAG, "setBackground but do nothing");
    }

    @Override
    public void setBackgroundColor(int color) {
        MvLog.debug(TAG, "setBackgroundColor but do nothing");
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The resource name is looked up only when dev debugging is on and the id is non-zero,
        // since a zero id names no resource.
        if (MvLog.isDevDebugged() && 0 != resId) {
            MvLog.debug(TAG, "setBackgroundResource resId = %s", getResources().getResourceName(
                    resId));
        }
        Drawable drawable = null;
        // A zero id leaves drawable null, so passing 0 removes the current background.
        if (0 != resId) {
            drawable = getContext().getDrawable(resId);
        }
        MvLog.info(TAG, "setBackgroundResource, drawable is null ? %s", drawable == null);
        // Calls the parent directly because this class's own setBackground override discards its
        // argument.
        super.setBackground(drawable);
    }
}
