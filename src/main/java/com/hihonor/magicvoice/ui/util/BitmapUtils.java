package com.hihonor.magicvoice.ui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Optional;

/**
 * Bitmap helpers for card backgrounds.
 */
public class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Scales the drawable to cover width x height and crops the overflow evenly from both sides (centre crop).
     *
     * @param drawable the picture
     * @param width target width in pixels
     * @param height target height in pixels
     * @return the cropped picture, empty when there is no picture or no size
     */
    public static Optional<Drawable> cropImage(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return Optional.empty();
        }
        int srcWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int srcHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        float scale = Math.max(width / (float) srcWidth, height / (float) srcHeight);
        float scaledWidth = srcWidth * scale;
        float scaledHeight = srcHeight * scale;
        RectF dst = new RectF((width - scaledWidth) / 2, (height - scaledHeight) / 2,
            (width + scaledWidth) / 2, (height + scaledHeight) / 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(Math.round(dst.left), Math.round(dst.top), Math.round(dst.right), Math.round(dst.bottom));
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return Optional.of(new BitmapDrawable(Resources.getSystem(), bitmap));
    }
}
