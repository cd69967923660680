// Stand-in for com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout of the Honor UI kit (a vendor library no
// registry serves): a FrameLayout that lets its content be pulled on past its top or bottom edge (damped, moving the
// content) and springs it back when let go.
package com.hihonor.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class HwOverScrollLayout extends FrameLayout {
    private static final int VERTICAL = 1;
    private static final float DAMPING = 0.5f;
    private static final long SPRING_BACK_DURATION = 250L;

    private final int mTouchSlop;
    private HwOverScrollCheckListener mCheckListener;
    private boolean mTopOverScrollEnable = true;
    private boolean mBottomOverScrollEnable = true;
    private float mDownY;
    private boolean mIsOverScrolling;

    public HwOverScrollLayout(Context context) {
        this(context, null);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHwOverScrollCheckListener(HwOverScrollCheckListener listener) {
        mCheckListener = listener;
    }

    public void setTopOverScrollEnable(boolean enable) {
        mTopOverScrollEnable = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        mBottomOverScrollEnable = enable;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull(float dy) {
        if (mCheckListener == null || mCheckListener.setChildViewScrollDirection() != VERTICAL) {
            return false;
        }
        if (dy > 0) {
            return mTopOverScrollEnable && mCheckListener.isTopEdgeReached();
        }
        return dy < 0 && mBottomOverScrollEnable && mCheckListener.isBottomEdgeReached();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mIsOverScrolling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && canPull(dy)) {
                    mIsOverScrolling = true;
                }
                return mIsOverScrolling;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                content.setTranslationY(canPull(dy) ? dy * DAMPING : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.animate().translationY(0).setDuration(SPRING_BACK_DURATION).start();
                mIsOverScrolling = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
