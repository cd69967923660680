/*
 * An ImageView that also holds a second drawable, mNextIcon, which it stores and returns but never
 * draws itself. Every constructor funnels into the four-argument super constructor.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Overview: 倍速图标视图
 *
 */
public class SpeedIconView extends ImageView {
    /**
     * 下一个图标
     */
    private Drawable mNextIcon;

    public SpeedIconView(Context context) {
        this(context, null);
    }

    public SpeedIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SpeedIconView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Drawable getNextIcon() {
        return mNextIcon;
    }

    /**
     * This only stores the drawable. It neither changes the displayed image nor requests a redraw.
     */
    public void setNextIcon(Drawable nextIcon) {
        mNextIcon = nextIcon;
    }
}
