package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Card container whose children take touches only while it is clickable; a disabled card
 * calls setClickAble(false) and its children stop reacting.
 */
public class TouchLayout extends LinearLayout {
    private boolean mIsClickAble = true;

    public TouchLayout(Context context) {
        super(context);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickAble(boolean isClickAble) {
        mIsClickAble = isClickAble;
    }

    public boolean isClickAble() {
        return mIsClickAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsClickAble) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsClickAble) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
