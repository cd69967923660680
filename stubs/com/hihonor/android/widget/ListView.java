// Stand-in for the Honor widget SDK class com.hihonor.android.widget.ListView: Android's ListView with Honor styling,
// which this system does not have.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
