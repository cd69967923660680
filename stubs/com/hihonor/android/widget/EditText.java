// Stand-in for the Honor widget SDK class com.hihonor.android.widget.EditText: Android's EditText with Honor styling,
// which this system does not have.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
