package com.hihonor.magicvoice.caption;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;

/**
 * A device measures a font's float metrics; Robolectric's legacy Paint answers only the integer
 * metrics (fixed values) and leaves the float ones at zero. The float metrics here are those same
 * values, so a line height measured either way agrees. With native graphics the real font answers them all.
 */
@Implements(value = Paint.class, shadowPicker = FontMetricsShadow.Picker.class)
public class FontMetricsShadow extends ShadowPaint {
    /** Legacy graphics take this shadow, native graphics Robolectric's native Paint. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(FontMetricsShadow.class, ShadowNativePaint.class);
        }
    }

    @Implementation
    protected static float nGetFontMetrics(long paintPtr, Paint.FontMetrics metrics, boolean useLocale) {
        Paint.FontMetricsInt ints = new Paint.FontMetricsInt();
        nGetFontMetricsInt(paintPtr, ints);
        if (metrics != null) {
            metrics.top = ints.top;
            metrics.ascent = ints.ascent;
            metrics.descent = ints.descent;
            metrics.bottom = ints.bottom;
            metrics.leading = ints.leading;
        }
        return ints.descent - ints.ascent + ints.leading;
    }
}
