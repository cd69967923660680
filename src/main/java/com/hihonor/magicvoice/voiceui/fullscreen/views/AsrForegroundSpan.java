/*
 * Holds an alpha, starting at 0, that is written into the text paint on every draw, so animating
 * setAlpha fades the spanned characters in.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.views;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AsrForegroundSpan extends CharacterStyle implements UpdateAppearance {
    private int alpha = 0;

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setAlpha(alpha);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
