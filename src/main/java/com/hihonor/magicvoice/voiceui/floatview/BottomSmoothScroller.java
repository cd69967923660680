/*
 * Smooth scroller that, when scrolling vertically, stops with the target item's bottom aligned to
 * the bottom of the list.
 */
package com.hihonor.magicvoice.voiceui.floatview;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 使子项向底部对齐滚动
 *
*/
public class BottomSmoothScroller extends LinearSmoothScroller {
    public BottomSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_END;
    }
}
