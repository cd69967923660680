/*
 * Behaves as a plain RelativeLayout, but after the superclass handles each size change it forwards
 * the new and old sizes to one optional listener.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MicBottomContentLayout extends RelativeLayout {
    private OnSizeChangeListener mOnSizeChangeListener;

    public MicBottomContentLayout(Context context) {
        super(context);
    }

    public MicBottomContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicBottomContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MicBottomContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // There is at most one listener; a new setter call replaces the old one, and null stops
        // notifications.
        if (mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onBottomSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.mOnSizeChangeListener = listener;
    }

    /**
     * Notified when the size of the bottom content area changes
     *
     */
    public interface OnSizeChangeListener {
        /**
         * Receives the values passed to onSizeChanged; the old width and height are 0 when the
         * view is first laid out.
         */
        void onBottomSizeChanged(int w, int h, int oldw, int oldh);
    }
}
