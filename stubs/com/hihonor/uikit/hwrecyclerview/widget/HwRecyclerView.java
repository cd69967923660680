// Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView of the Honor UI kit (a vendor library no
// registry serves): a RecyclerView that reports dragging past its top or bottom edge as over-scroll.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurcontentinterface.widget.HnOnOverScrollListener;

public class HwRecyclerView extends RecyclerView {
    private boolean mOverScrollEnable = true;
    private HnOnOverScrollListener mOverScrollListener;
    private boolean mIsOverScrolling;
    private float mLastY;
    private float mOverScrollDistance;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableOverScroll(boolean enable) {
        mOverScrollEnable = enable;
        if (!enable) {
            endOverScroll();
        }
    }

    public boolean isOverScrollEnable() {
        return mOverScrollEnable;
    }

    public void setOverScrollListener(HnOnOverScrollListener listener) {
        mOverScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                trackOverScroll(e.getY() - mLastY);
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endOverScroll();
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /** A finger moving down at the top edge, or up at the bottom edge, drags past the content. */
    private void trackOverScroll(float dy) {
        if (!mOverScrollEnable || dy == 0) {
            return;
        }
        boolean pastTop = dy > 0 && !canScrollVertically(-1);
        boolean pastBottom = dy < 0 && !canScrollVertically(1);
        if (!pastTop && !pastBottom) {
            return;
        }
        if (!mIsOverScrolling) {
            mIsOverScrolling = true;
            mOverScrollDistance = 0;
            if (mOverScrollListener != null) {
                mOverScrollListener.onOverScrollStart();
            }
        }
        mOverScrollDistance += dy;
        if (mOverScrollListener != null) {
            mOverScrollListener.onOverScrolled(mOverScrollDistance);
        }
    }

    private void endOverScroll() {
        if (!mIsOverScrolling) {
            return;
        }
        mIsOverScrolling = false;
        if (mOverScrollListener != null) {
            mOverScrollListener.onOverScrollEnd();
        }
    }
}
