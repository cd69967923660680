// Stand-in for the Honor UI kit blur pattern internals (a vendor library no registry serves): the top container (toolbar area) that turns blurred while content scrolls under it.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;

public class HnBlurTopContainer extends FrameLayout {
    protected int mCountableBlurState = 0;
    protected Drawable mOriginalBackground = getBackground();
    private final HnBlurTopPattern mTopPattern;
    private float mTopCornerRadius;

    public HnBlurTopContainer(Context context) {
        this(context, null);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mOriginalBackground == null) {
            mOriginalBackground = new ColorDrawable(getResources().getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }
        mTopPattern = new HnBlurTopPattern(this);
    }

    public HnBlurTopPattern getTopPattern() {
        return mTopPattern;
    }

    protected void setTopCornerRadius(float radius) {
        mTopCornerRadius = radius;
        if (Float.compare(radius, 0.0f) == 0) {
            setClipToOutline(false);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // only the top corners are round: the rect reaches one radius below the bottom edge
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + (int) mTopCornerRadius,
                    mTopCornerRadius);
            }
        });
        setClipToOutline(true);
    }
}
