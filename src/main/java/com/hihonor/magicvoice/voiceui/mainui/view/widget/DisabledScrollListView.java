/*
 * ListView that cannot be scrolled by dragging and that measures itself tall enough to show every
 * row. Move events are swallowed before dispatch. The height spec passed to ListView is replaced
 * with a very large at-most bound.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 *
 * 作用:不可滑动的 ListView
 *
 */

public class DisabledScrollListView extends ListView {
    private static final int COUNT = 2;

    public DisabledScrollListView(Context context) {
        super(context);
    }

    public DisabledScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisabledScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * dispatchTouchEvent 拦截滑动事件
     *
     * @param ev 事件
     * @return true or false
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 滑动事件直接消费，不再分发
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起或取消时清除按下状态
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec has beside its mode
        // bits. AT_MOST with this bound lets ListView measure all of its rows instead of fitting
        // the parent's height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> COUNT, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
