package com.hihonor.magicvoice.aicall.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Root of the in-call window; hands key events to the window first (back gives up focus).
 */
public class AiCallRelativeLayout extends RelativeLayout {
    private KeyEventListener mListener;

    public AiCallRelativeLayout(Context context) {
        super(context);
    }

    public AiCallRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AiCallRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(KeyEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mListener != null && mListener.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key events of the window; true consumes the event.
     */
    public interface KeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
