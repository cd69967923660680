/*
 * Takes the padding off the refresh layout and gates the pager's input by gesture direction
 * through the shared float window view. A touch down disables pager input. A move whose horizontal
 * travel is more than twice its vertical travel re-enables it, and up or cancel always restores
 * it. Every event is still passed on to the refresh layout.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.HwSwipeRefreshLayout;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

/**
 * HwSwipeRefreshLayout without padding that enables view pager input only for horizontal gestures.
 */
public class HwFixPaddingSwipeRefreshLayout extends HwSwipeRefreshLayout {
    private FloatWindowView floatWindowView;
    private float lastX;
    private float lastY;

    public HwFixPaddingSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public HwFixPaddingSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HwFixPaddingSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setPadding(0, 0, 0, 0);
        // Looked up once at construction; if it is null, the pager toggling does nothing.
        floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        // While the layout has no parent, events pass straight through without changing pager
        // input.
        if (getParent() == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = curX;
                lastY = curY;
                setViewPagerCanScrolled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not from the previous move. Example: 30px across
                // and 10px down enables input; 15px across and 10px down does not.
                if (Math.abs(curX - lastX) > 2 * Math.abs(curY - lastY)) {
                    setViewPagerCanScrolled(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setViewPagerCanScrolled(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setViewPagerCanScrolled(boolean canScrolled) {
        if (floatWindowView != null) {
            floatWindowView.setViewPagerUserInputEnabled(canScrolled);
        }
    }
}
