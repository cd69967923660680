/*
 * Makes a ViewPager as tall as the tallest view in the list given to setPagerViews. Each page is
 * measured at the pager's width with no height limit. Without that list, or with an empty one, it
 * measures like a plain ViewPager.
 */
package com.hihonor.magicvoice.voiceui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 自适应高度的Pager
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Only these views are measured for the height. Pages in the adapter but not in this list have
     * no effect on it.
     */
    private List<View> mPagerViews;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mPagerViews != null && mPagerViews.size() > 0) {
            int height = 0;
            int count = mPagerViews.size();
            for (int i = 0; i < count; i++) {
                View child = mPagerViews.get(i);
                // UNSPECIFIED lets each page report its natural height. For example, pages of 120
                // px and 300 px leave height at 300.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childHeight = child.getMeasuredHeight();
                if (childHeight > height) {
                    height = childHeight;
                }
            }
            // EXACTLY fixes the pager at the tallest page, so its height does not depend on which
            // page is showing.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPagerViews(List<View> views) {
        this.mPagerViews = views;
    }
}
