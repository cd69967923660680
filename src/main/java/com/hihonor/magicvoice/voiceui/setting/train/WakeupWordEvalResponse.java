/*
 * Mutable holder for a wake-word evaluation result: a tip text, a color value and a drawable.
 * setResponseAllParams sets all three at once, except that the color is left unchanged when it
 * equals INVALID_RESOURCE_ID.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import android.graphics.drawable.Drawable;

public class WakeupWordEvalResponse {
    /**
     * Sentinel meaning no color. A new instance starts with color 0.
     */
    public static final int INVALID_RESOURCE_ID = -1;

    private String mTip;
    private int mColor;
    private Drawable mDrawable;


    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        this.mTip = tip;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }


    /**
     * Example: passing color -1 keeps the previous color (0 on a new object) but still overwrites
     * the tip and the drawable, even with null.
     */
    public void setResponseAllParams(String tip, int color, Drawable drawable) {
        //设置Color
        if (color != INVALID_RESOURCE_ID) {
            setColor(color);
        }
        //设置Tip
        setTip(tip);

        //设置Drawable
        setDrawable(drawable);
    }
}
