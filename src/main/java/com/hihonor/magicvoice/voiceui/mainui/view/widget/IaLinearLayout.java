/*
 * Thin subclass of TouchLayout that adds no behavior: its three constructors only forward context,
 * attributes and default style to the matching TouchLayout constructors.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class IaLinearLayout extends TouchLayout {
    private static final String TAG = "IaLinearLayout";

    public IaLinearLayout(Context context) {
        super(context);
    }

    public IaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
