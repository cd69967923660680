// Stand-in for the Honor widget SDK class com.hihonor.android.widget.HwSwipeRefreshLayout (pull-down to
// refresh around a list). A plain FrameLayout version: a downward drag of more than 64dp, starting while
// the content is scrolled to its top and the callback allows it, calls onRefresh once; the hint texts
// are kept; startFinishRefreshingAnim ends the refresh and tells closeSwipeLayout.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class HwSwipeRefreshLayout extends FrameLayout {
    private static final int TRIGGER_DP = 64;

    private Callback callback;

    private CharSequence pullDownText = "";

    private CharSequence canRefreshText = "";

    private float downY;

    private boolean isRefreshing;

    /**
     * What the layout asks and tells its owner.
     */
    public interface Callback {
        boolean supportSwipeToRefresh();

        void onRefresh();

        void closeSwipeLayout();

        boolean canSwipeToRefresh();
    }

    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPullDownText(CharSequence text) {
        pullDownText = text;
    }

    public void setCanRefreshText(CharSequence text) {
        canRefreshText = text;
    }

    public void startFinishRefreshingAnim() {
        isRefreshing = false;
        if (callback != null) {
            callback.closeSwipeLayout();
        }
    }

    private boolean contentAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing && callback != null
                && ev.getY() - downY > TRIGGER_DP * getResources().getDisplayMetrics().density && contentAtTop()
                && callback.canSwipeToRefresh() && callback.supportSwipeToRefresh()) {
            isRefreshing = true;
            callback.onRefresh();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
