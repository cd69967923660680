// Stand-in for com.hihonor.uikit.hwviewpager.widget.HwViewPager of the Honor UI kit (a vendor library no registry serves): a ViewPager.
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HwViewPager extends androidx.viewpager.widget.ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    private boolean mScrollable = true;

    /** Whether the user may swipe between pages (pages still change through setCurrentItem). */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }

}
