package com.hihonor.magicvoice.aicall.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Reply box of the in-call window; tells the window of touches so that it can take focus for the
 * keyboard.
 */
public class AiCallEditText extends EditText {
    private AiCallEdtListener mAiCallEdtListener;

    public AiCallEditText(Context context) {
        super(context);
    }

    public AiCallEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AiCallEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAiCallEdtListener(AiCallEdtListener listener) {
        mAiCallEdtListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAiCallEdtListener != null) {
            mAiCallEdtListener.onTouchEventForAiCallTxt(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Touches on the reply box.
     */
    public interface AiCallEdtListener {
        void onTouchEventForAiCallTxt(MotionEvent event);
    }
}
