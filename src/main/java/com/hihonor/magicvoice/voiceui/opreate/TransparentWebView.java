/*
 * A WebView that still handles every touch it is given but always reports the touch as not
 * consumed.
 */
package com.hihonor.magicvoice.voiceui.opreate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * transparent
 *
 */
public class TransparentWebView extends WebView {
    public TransparentWebView(Context context) {
        super(context);
    }

    public TransparentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TransparentWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for a down event tells the parent that this view did not take the
        // gesture, so views underneath can receive it and the later events of that gesture are not
        // routed here.
        super.dispatchTouchEvent(ev);
        return false;
    }
}
