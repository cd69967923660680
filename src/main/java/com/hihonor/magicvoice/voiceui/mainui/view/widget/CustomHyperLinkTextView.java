/*
 * Text view that skips its normal click when the touch that just ended landed on a link.
 * CustomHyperLinkMovementMethod sets the flag on a link release, and while it is set performClick
 * returns true without the regular click handling.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.magicvoice.ui.widget.HnTextView;

/**
 * TextView中的超链接，只有在ACTION_UP的时候才触发超链接，为了防止长按弹窗与超链点击跳转冲突
 *
 */
public class CustomHyperLinkTextView extends HnTextView {
    private static final String TAG = CustomHyperLinkTextView.class.getSimpleName();
    private boolean mIsLinkHit = false;

    public CustomHyperLinkTextView(Context context) {
        super(context);
    }

    public CustomHyperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHyperLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        if (mIsLinkHit) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared first so that a flag left by an earlier link tap cannot block a later plain
        // click.
        mIsLinkHit = false;
        return super.onTouchEvent(event);
    }

    public void setLinkHit(boolean isLinkHit) {
        mIsLinkHit = isLinkHit;
    }
}
