package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * ImageView with rounded corners (a tenth of its shorter side unless setRadius says otherwise).
 */
public class RoundImageView extends ImageView {
    private static final float DEFAULT_RATIO = 0.1f;

    private float mRadius = -1f;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float radius = mRadius >= 0 ? mRadius
                        : Math.min(view.getWidth(), view.getHeight()) * DEFAULT_RATIO;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
    }
}
