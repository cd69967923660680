/*
 * ScrollView nested inside a parent that also handles gestures, deciding which of the two takes a
 * vertical drag. On DOWN it asks the parent not to intercept. Once the finger moves more than 100
 * px vertically, it takes the gesture itself. During a move, it hands control back to the parent
 * when its content is no taller than itself. setIntercept(false) turns all of this off so that
 * touches pass straight to the children.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 主悬浮窗中ScrollView
 *
 **/
public class InnerScrollView extends ScrollView {
    private static final String TAG = "InnerScrollView";

    private int mOldY;
    private boolean mIsIntercept = true;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // With interception off, this view never takes the gesture, and it also lifts any earlier
        // disallow request up the parent chain.
        if (!mIsIntercept) {
            // 继续分发当前消息，不触发ScrollView自身相关消息处理
            requestDisallowInterceptTouchEvent(false);
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldY = (int) event.getY();
                // 收到DOWN消息时，拦截它及后续的消息，防止父级View进行额外的UI处理
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // 当上下滑动的距离超过一定值的时，不进行父级View额外的UI处理
                if (event.getY() - mOldY > 100 || mOldY - event.getY() > 100) {
                    // Example: DOWN at y 300 then MOVE at 410 gives 110, which is over 100, so
                    // this view intercepts; a MOVE to 350 gives 50 and leaves the event with the
                    // children.
                    MvLog.debug(TAG, "onInterceptTouchEvent--ACTION_MOVE: return true");
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Requires one child. When the content is no taller than the view there is nothing to
        // scroll, so the parent is allowed to intercept and take the drag again.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && getChildAt(0).getMeasuredHeight() <= getHeight()) {
            MvLog.debug(TAG, "onTouchEvent--ACTION_MOVE: requestDisallowInterceptTouchEvent(false)");
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否拦截重置状态
     *
     * @param intercept 是否拦截
     */
    public void setIntercept(boolean intercept) {
        mIsIntercept = intercept;
    }
}
