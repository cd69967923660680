/*
 * Sizes the pager to its tallest attached child. onMeasure measures each child with the given
 * width and an unbounded height, keeps the largest measured height, and passes it to DockViewPager
 * as an exact height spec. With no children, the forced height is 0.
 */
package com.hihonor.magicvoice.selectreader.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 选读设置界面viewpager，修改初始化的big高度，让大屏页面可适配height不足时，高度自适应内容高度
 *
 */
public class SettingViewPager extends DockViewPager {
    private static final String TAG = "SettingViewPager";

    /**
     * 构造函数
     *
     * @param context 应用上下文
     */
    public SettingViewPager(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 应用上下文
     * @param attrs 属性
     */
    public SettingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写onMeasure
     * 初始化的big高度时，找出子view的最大高度
     *
     * @param widthMeasureSpec 宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        MvLog.info(TAG, "SettingViewPager count:" + count);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // UNSPECIFIED with size 0 lets each child report its natural content height, free of
            // the parent's height limit.
            child.measure(
                    widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        // EXACTLY overrides whatever height the parent offered. For example, children of 120 and
        // 300 px give exactly 300, even if less space was available.
        int heightMeasureSpecTmp = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        MvLog.info(
                TAG, "SettingViewPager height:" + maxHeight + " heightMeasureSpecTmp:" + heightMeasureSpecTmp);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecTmp);
    }
}
