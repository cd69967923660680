/*
 * Attaches a watermark to a view and renders a small horizontal text tile. show waits for the
 * view's first layout with a non-zero size and copies that size into the parameters. It then
 * builds the slanted, tiled drawable with AddWatermarkUtil and sets it as the view's background.
 * drawTextToBitmap works independently: it draws both lines unrotated into a bitmap just large
 * enough for the longer line and returns null on any failure. The class holds no state, so the
 * shared instance from getInstance only groups these calls.
 */
package com.hihonor.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkUtils {

    private static WaterMarkUtils sInstance;

    private WaterMarkUtils() {
    }

    /**
     * Lazily creates the shared instance on first use.
     */
    public static WaterMarkUtils getInstance() {
        if (sInstance == null) {
            synchronized (WaterMarkUtils.class) {
                sInstance = new WaterMarkUtils();
            }
        }
        return sInstance;
    }

    /**
     * 给View添加水印
     *
     * @param context        context
     * @param locationView   需要添加水印的view
     * @param watermarkParams 水印参数
     */
    public void show(Context context, View locationView,
            final WaterMarkParams watermarkParams) {
        ViewTreeObserver vto = locationView.getViewTreeObserver();
        // Runs on global layout passes until the view has a size, then sets the background once
        // and removes the listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the view has a size are skipped, so the bitmap is never
                // created with a zero dimension.
                if (locationView.getWidth() == 0 || locationView.getHeight() == 0) {
                    return;
                }
                // The listener is removed before drawing, so the background is set only once even
                // if later layouts change the size.
                locationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The size is written into the caller's watermarkParams, so showing the same
                // parameters on another view overwrites it.
                watermarkParams.settWidth(locationView.getWidth());
                watermarkParams.setHeight(locationView.getHeight());
                Drawable drawable = AddWatermarkUtil
                        .addMultiLinesWatermark(context, watermarkParams);
                // Replaces whatever background the view had.
                locationView.setBackground(drawable);
            }
        });
    }


    public BitmapDrawable drawTextToBitmap(Context gContext,
            WaterMarkParams watermarkParams) {
        try {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(watermarkParams.getTextSize());
            textPaint.setDither(true);
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            textPaint.setColor(watermarkParams.getmTextColor());
            textPaint.setTextSize(watermarkParams.getTextSize());
            textPaint.setAlpha(watermarkParams.getAlphaValue());
            textPaint.setStrokeWidth(10);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setLetterSpacing(0.1f);
            List<String> text = new ArrayList<>();
            text.add(watermarkParams.getFirstRowText());
            text.add(watermarkParams.getSecondLineText());
            String firstRowText = text.get(0);
            // When the lengths are equal, the second line is measured; a null line throws here,
            // and the catch below turns that into a null result.
            if (text.get(1).length() >= firstRowText.length()) {
                firstRowText = text.get(1);
            }
            int bitmapWidth = (int) textPaint.measureText(firstRowText);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int fontHeight = (int) Math.ceil(
                    fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
                            - fontMetrics.descent);
            // The tile is 100 px wider than the longer line and holds two font heights plus
            // verticalSpan; a 200-px line gives a 300-px-wide tile.
            int bitmapMaxWidth = bitmapWidth + 100;
            int bitmapMaxHeight = (fontHeight * 2 + watermarkParams.getVerticalSpan());
            Bitmap bitmap = Bitmap.createBitmap(bitmapMaxWidth, bitmapMaxHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            // 执行绘制
            int drawY2 = 0;
            // Both lines share one horizontal path at y = fontHeight; only the vOffset separates
            // them.
            Path p = new Path();
            p.moveTo(0, fontHeight);
            p.lineTo(bitmapWidth, fontHeight);
            if (text.size() == 1) {
                drawY2 = 0;
                canvas.drawTextOnPath(text.get(0), p, 0, drawY2, textPaint);
            } else {
                for (int i = 0; i < text.size(); i++) {
                    // The offset grows by textSize per line, minus 16 for each entry in text; with
                    // two lines and textSize 40, drawY2 is 8 and then 48.
                    drawY2 = (i + 1) * (watermarkParams.getTextSize())
                            - (text.size() * 16);
                    canvas.drawTextOnPath(text.get(i), p, 0, drawY2, textPaint);
                }
            }
            canvas.save();
            canvas.restore();
            return new BitmapDrawable(gContext.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }
}
