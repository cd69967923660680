/*
 * Seek bar that stops the float window's ViewPager from swiping while the thumb is being dragged.
 * DOWN disables the pager's user input and UP or CANCEL re-enable it, through the FloatWindowView
 * held by FloatWindowManager.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

/**
 *
 * 主悬浮窗中seekbar
 *
 **/
public class InnerSeekBar extends HwSeekBar {
    private static final String TAG = InnerSeekBar.class.getSimpleName();

    public InnerSeekBar(Context context) {
        super(context);
    }

    public InnerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event always goes on to the seek bar afterwards; these cases only switch the pager
        // off and on around the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，禁止ViewPager滑动
                setViewPagerCanScrolled(false);
                break;
            case MotionEvent.ACTION_UP:
                // 松开时，恢复ViewPager滑动
            case MotionEvent.ACTION_CANCEL:
                // 取消时，同样恢复ViewPager滑动
                setViewPagerCanScrolled(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void setViewPagerCanScrolled(boolean status) {
        MvLog.debug(TAG, "setViewPagerCanScrolled : " + status);
        // When no float window view exists the call does nothing, and the pager keeps whatever
        // input state it had.
        FloatWindowView view = FloatWindowManager.getInstance().getFloatWindowView();
        if (view != null) {
            view.setViewPagerUserInputEnabled(status);
        }
    }
}
