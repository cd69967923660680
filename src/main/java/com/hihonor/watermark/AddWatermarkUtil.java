/*
 * Renders a tiled, slanted two-line text watermark into a new ARGB bitmap sized from the
 * parameters and wraps it as a BitmapDrawable. addMultiLinesWatermark measures the longer line and
 * uses the inclination to work out how far one run of text climbs and spreads. From that it
 * computes a column pitch, a left margin that centres the columns and a row count that fits the
 * height. cycleWatermark then draws both lines along one straight path per grid cell, using the
 * paint built by createPiant. Width and height must already be set on the parameters, as
 * WaterMarkUtils.show does.
 */
package com.hihonor.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class AddWatermarkUtil {

    /**
     * 生成水印方法  多行斜着
     *
     * @param context        context
     * @param watermarkParams watermarkParams
     * @return BitmapDrawable
     */
    public static BitmapDrawable addMultiLinesWatermark(Context context,
            WaterMarkParams watermarkParams) {
        // 获取画笔
        TextPaint textPaint = createPiant(watermarkParams);
        // Both texts must be non-null, since length() is called on each; when the lengths are
        // equal, the second line is measured.
        List<String> text = new ArrayList<>();
        text.add(watermarkParams.getFirstRowText());
        text.add(watermarkParams.getSecondLineText());
        String firstRowText = text.get(0);
        if (text.get(1).length() >= firstRowText.length()) {
            firstRowText = text.get(1);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Line step, used as the vertical offset between the two lines on each path.
        int fontHeight = (int) Math.ceil(
                fontMetrics.bottom - fontMetrics.top + fontMetrics.leading - fontMetrics.descent);
        int watermarkWith = watermarkParams.getWidth();
        int watermarkHeight = watermarkParams.getHeight();
        int watermarkTextWidth = (int) textPaint.measureText(firstRowText);

        // A run of text W pixels long at angle θ climbs W·sinθ and spreads W·cosθ; with W = 200
        // and 45°, both floor to 141.
        double hypotenuse = Math.toRadians(watermarkParams.getInclination());
        float hypotenuseHeight = (float) Math.floor(Math.sin(hypotenuse) * watermarkTextWidth);
        float hypotenuseWith = (float) Math.floor(Math.cos(hypotenuse) * watermarkTextWidth);

        double perpendicular = Math.toRadians(90 - watermarkParams.getInclination());
        // Column pitch, derived from the font height and the complementary angle. With fontHeight
        // 20, W 200 and 45°: liftH = floor(40 / 0.7071) = 56, and floor(40 · tan 45°) = 39 because
        // the double tangent is just under 1. floor(0.7071 · 161) = 113, so columnSapcing = 169.
        float liftH = (float) Math.floor(2 * fontHeight / Math.cos(perpendicular));

        float columnSapcing = liftH + (float)
                Math.floor(Math.sin(perpendicular) * (watermarkTextWidth
                        - (float) Math.floor(2 * fontHeight * Math.tan(perpendicular))));

        // 获取bitmap
        Bitmap waterMaskImage = Bitmap.createBitmap(watermarkWith, watermarkHeight,
                Bitmap.Config.ARGB_8888);
        // 获取画布
        Canvas canvas = new Canvas(waterMaskImage);

        // Left margin that centres columnNum columns with verticalSpan gaps between them. Width
        // 1080, 3 columns, pitch 169 and gap 20 give floor((1080 − 507 − 40) / 2) = 266. The
        // margin turns negative when the columns are wider than the bitmap, and the overflow is
        // clipped.
        float x = (watermarkWith - watermarkParams.getColumnNum()
                * columnSapcing - (watermarkParams.getColumnNum() - 1)
                * watermarkParams.getVerticalSpan()) / 2;
        x = (float) Math.floor(x);

        // Rows that fit fully: height 1920, run height 141 and lateralSpan 40 give floor(1920 /
        // 181) = 10.
        int hypotenuseNumber =
                (int) Math.floor(watermarkHeight / (hypotenuseHeight + watermarkParams
                        .getLateralSpan()));
        // This reduces to the leftover height exceeding one run height; 1920 % 181 = 110, which is
        // not above 141, so no extra row is added.
        if (Math.floor(watermarkHeight % (hypotenuseHeight + watermarkParams.getLateralSpan()))
                + watermarkParams.getLateralSpan() > watermarkParams.getLateralSpan()
                + hypotenuseHeight) {
            hypotenuseNumber += 1;
        }

        cycleWatermark(watermarkParams, columnSapcing, x, hypotenuseHeight, hypotenuseWith,
                hypotenuseNumber, fontHeight, text,
                canvas, textPaint);
        canvas.save();
        canvas.restore();

        // context must be non-null, since its Resources are read here.
        return new BitmapDrawable(context.getResources(), waterMaskImage);
    }

    /**
     * Alpha is applied after the colour, so alphaValue replaces the colour's own alpha; textAlign
     * decides where along each path the text is placed.
     */
    private static TextPaint createPiant(WaterMarkParams watermarkParams) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(watermarkParams.getTextSize());
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(watermarkParams.getmTextColor());
        textPaint.setAlpha(watermarkParams.getAlphaValue());
        textPaint.setStrokeWidth(1);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(watermarkParams.getTextAlign());
        textPaint.setLetterSpacing(0.1f);
        textPaint.setTypeface(watermarkParams.getTypeface());
        return textPaint;
    }

    /**
     * Draws rows top to bottom and columns left to right. Each path runs from a lower-left point
     * up to an upper-right point, so the text rises at the inclination. Each string in text is
     * drawn one fontHeight further below the path than the one before.
     */
    private static void cycleWatermark(WaterMarkParams watermarkParams, float columnSapcing,
            float x, float hypotenuseHeight, float hypotenuseWith, int hypotenuseNumber,
            int fontHeight, List<String> text, Canvas canvas, TextPaint textPaint) {
        // 首个水印的起点(x1, y1)与终点(x2, y2)
        float y2 = 5;
        // Only the first path is shifted 5 px down; later cells use the row formulas below without
        // that offset.
        float y1 = hypotenuseHeight + 5;
        float startX2 = hypotenuseWith + x;
        for (int i = 0; i < hypotenuseNumber; i++) {
            float x1 = x;
            float x2 = startX2;
            for (int j = 0; j < watermarkParams.getColumnNum(); j++) {
                Path path = new Path();
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                float baseY = fontHeight;
                for (String t : text) {
                    canvas.drawTextOnPath(t, path, 0, baseY, textPaint);
                    baseY += fontHeight;
                }
                // Next column: every x coordinate moves right by columnSapcing + verticalSpan
                // (e.g. 266, 455, 644 for pitch 169 and gap 20), while y1 and y2 are reset to row
                // i's bounds.
                x1 = (columnSapcing + watermarkParams.getVerticalSpan()) * (j + 1) + x;
                y1 = (i + 1) * hypotenuseHeight + watermarkParams.getLateralSpan() * i;
                x2 = (j + 1) * (columnSapcing + watermarkParams.getVerticalSpan()) + hypotenuseWith + x;
                y2 = i * (hypotenuseHeight + watermarkParams.getLateralSpan());
            }
            // Row i + 1 starts again at x, with the same formulas shifted down one row; with run
            // height 141 and lateralSpan 40, row 1 spans y 181 to 322.
            y1 = (i + 2) * hypotenuseHeight + watermarkParams.getLateralSpan() * (i + 1);
            y2 = (i + 1) * (hypotenuseHeight + watermarkParams.getLateralSpan());
        }
    }
}
