package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * Layout clipped to rounded corners: mode 1 rounds all corners, 2 only the bottom ones, 3 only
 * the top ones (a sheet standing on the bottom edge); 0 clips nothing.
 */
public class RoundRectLayout extends RelativeLayout {
    /**
     * no rounding
     */
    public static final int MODE_NONE = 0;

    /**
     * all corners
     */
    public static final int MODE_ALL = 1;

    /**
     * bottom corners
     */
    public static final int MODE_BOTTOM = 2;

    /**
     * top corners
     */
    public static final int MODE_TOP = 3;

    private float mRadius;

    private int mRoundMode = MODE_ALL;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                int radius = (int) mRadius;
                if (mRoundMode == MODE_TOP) {
                    outline.setRoundRect(0, 0, width, height + radius, mRadius);
                } else if (mRoundMode == MODE_BOTTOM) {
                    outline.setRoundRect(0, -radius, width, height, mRadius);
                } else if (mRoundMode == MODE_ALL) {
                    outline.setRoundRect(0, 0, width, height, mRadius);
                } else {
                    outline.setRect(0, 0, width, height);
                }
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
    }

    public void setRoundMode(int roundMode) {
        mRoundMode = roundMode;
        invalidateOutline();
    }

    public float getRadius() {
        return mRadius;
    }

    public int getRoundMode() {
        return mRoundMode;
    }
}
