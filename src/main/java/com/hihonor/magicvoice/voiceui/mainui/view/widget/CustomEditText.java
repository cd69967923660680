/*
 * EditText that turns an Enter key release into a listener callback and tracks whether a touch
 * gesture is in progress. Touch tracking also rejects a gesture whose down event arrives while
 * ModeUtils.isFastClick reports true.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;

public class CustomEditText extends EditText {
    private boolean inTouch = false;

    private KeyCodeEnterPressedListener mKeyCodeEnterPressedListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the input method sees the key. A released Enter is consumed even when no
        // listener is set, so it never reaches the IME or the editor. The Enter press itself still
        // goes on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (null != mKeyCodeEnterPressedListener) {
                mKeyCodeEnterPressedListener.onEnterPressed();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setKeyCodeEnterPressedListener(
            KeyCodeEnterPressedListener keyCodeEnterPressedListener) {
        mKeyCodeEnterPressedListener = keyCodeEnterPressedListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for the down event takes the view out of this gesture. The later
                // events of that touch are then not sent to it, and inTouch stays unchanged.
                if (ModeUtils.isFastClick()) {
                    return false;
                }
                inTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                break;
            // ACTION_UP falls through into default, which only breaks.
            case MotionEvent.ACTION_UP:
                inTouch = false;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True from a down or move until the next up or cancel.
     */
    public boolean isInTouch() {
        return inTouch;
    }

    public interface KeyCodeEnterPressedListener {
        /**
         * 回车键抬起时回调
         */
        void onEnterPressed();
    }
}
