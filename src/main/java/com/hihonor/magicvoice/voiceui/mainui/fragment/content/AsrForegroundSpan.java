/*
 * Span that draws the text it covers with its own alpha, starting at 0 (transparent).
 * AsrTextAnimator animates that alpha through setAlpha, found by property name.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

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
