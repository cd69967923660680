package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List of a card: it takes the full height of its rows (the card scrolls inside the chat list,
 * not the list itself), and fades new rows in unless the animation is turned off.
 */
public class TouchListView extends ListView {
    private static final int SPEC_SHIFT = 2;

    private static final long ANIMATION_DURATION = 200L;

    private boolean mIsEnableAnimation = true;

    private int mAnimatedCount;

    public TouchListView(Context context) {
        super(context);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsEnableAnimation(boolean isEnableAnimation) {
        mIsEnableAnimation = isEnableAnimation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> SPEC_SHIFT, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int count = getChildCount();
        if (mIsEnableAnimation && count > mAnimatedCount) {
            for (int i = mAnimatedCount; i < count; i++) {
                View child = getChildAt(i);
                child.setAlpha(0f);
                child.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
            }
        }
        mAnimatedCount = count;
    }
}
