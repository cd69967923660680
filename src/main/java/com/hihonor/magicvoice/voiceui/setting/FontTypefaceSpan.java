/*
 * Span that sets a fixed Typeface on the paint when text is drawn; updateMeasureState is left
 * empty, so text measurement keeps whatever typeface the paint already had.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeFace;

    public FontTypefaceSpan(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        setTypeface(textPaint, typeFace);
    }

    public final void setTypeface(Paint paint, Typeface tf) {
        paint.setTypeface(tf);
    }
}
