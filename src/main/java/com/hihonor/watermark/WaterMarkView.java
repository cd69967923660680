/*
 * Custom view that draws the slanted, tiled two-line watermark straight onto its own canvas on
 * every draw, using its measured size instead of a bitmap. It repeats AddWatermarkUtil's geometry.
 * The longer line fixes the run length, and the inclination gives each run's rise and spread. From
 * these come the column pitch, the centring margin and a row count that fits the height, all
 * passed to cycleWatermark. Nothing is drawn until setWaterMarkParams has supplied parameters.
 */
package com.hihonor.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkView extends View {

    private WaterMarkParams waterMarkParams;

    public WaterMarkView(Context context) {
        super(context);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the reference; nothing here requests a redraw, so new parameters appear at the
     * view's next onDraw.
     */
    public void setWaterMarkParams(WaterMarkParams waterMarkParams) {
        this.waterMarkParams = waterMarkParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without parameters, the view draws only what View itself draws.
        if (waterMarkParams == null) {
            return;
        }
        addMultiLinesWatermark(canvas, waterMarkParams);
    }

    /**
     * 生成水印方法  多行斜着
     *
     * @param canvas         画布
     * @param watermarkParams 水印信息
     */
    public void addMultiLinesWatermark(Canvas canvas, WaterMarkParams watermarkParams) {
        // 获取画笔
        TextPaint textPaint = createPiant(watermarkParams);
        List<String> text = new ArrayList<>();
        text.add(watermarkParams.getFirstRowText());
        text.add(watermarkParams.getSecondLineText());
        // Both lines must be non-null because length() is called on each; when the lengths are
        // equal, the second line is picked.
        String firstRowText = text.get(0);
        if (text.get(1).length() >= firstRowText.length()) {
            firstRowText = text.get(1);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The step between the two lines' vOffsets on each path.
        int fontHeight = (int) Math.ceil(
                fontMetrics.bottom - fontMetrics.top + fontMetrics.leading - fontMetrics.descent);
        // The view's measured size replaces the width and height stored in the parameters, which
        // this class never reads.
        int watermarkWith = getMeasuredWidth();
        int watermarkHeight = getMeasuredHeight();
        int watermarkTextWidth = (int) textPaint.measureText(firstRowText);
        double hypotenuse = Math.toRadians(watermarkParams.getInclination());
        // With a 200-px run at 45°, rise and spread both floor to 141.
        float hypotenuseHeight = (float) Math
                .floor(Math.sin(hypotenuse) * watermarkTextWidth);
        float hypotenuseWith = (float) Math
                .floor(Math.cos(hypotenuse) * watermarkTextWidth);

        double perpendicular = Math.toRadians(90 - watermarkParams.getInclination());
        // For fontHeight 20, run 200 and 45°: liftH = 56, the tangent term floors to 39, and
        // floor(0.7071 · 161) = 113, so the pitch is 169.
        float liftH = (float) Math.floor(2 * fontHeight / Math.cos(perpendicular));
        float columnSapcing = liftH
                + (float) Math.floor(Math.sin(perpendicular) * (watermarkTextWidth
                - (float) Math.floor(2 * fontHeight * Math.tan(perpendicular))));
        // Centring margin: for a width of 1080, 3 columns and verticalSpan 20 this is floor(533 /
        // 2) = 266. It can be negative when the columns overflow the width.
        float x = (watermarkWith - watermarkParams.getColumnNum()
                * columnSapcing - (watermarkParams.getColumnNum() - 1)
                * watermarkParams.getVerticalSpan()) / 2;

        x = (float) Math.floor(x);

        // Full rows in the height; the check below adds one more only when the leftover exceeds
        // one run's rise. For example, height 1920, rise 141 and lateralSpan 40 give 10 rows with
        // 110 left over, so no row is added.
        int hypotenuseNumber = (int) Math
                .floor(watermarkHeight / (hypotenuseHeight + watermarkParams.getLateralSpan()));
        if (Math.floor(watermarkHeight % (hypotenuseHeight + watermarkParams.getLateralSpan()))
                + watermarkParams.getLateralSpan() > watermarkParams.getLateralSpan()
                + hypotenuseHeight) {
            hypotenuseNumber += 1;
        }

        cycleWatermark(watermarkParams, columnSapcing, x, hypotenuseHeight, hypotenuseWith,
                hypotenuseNumber, fontHeight, text,
                canvas, textPaint);
    }

    /**
     * Alpha set after the colour overrides the colour's alpha; the same paint is reused for every
     * cell and line.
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
     * Walks rows, then columns, drawing every string of text along a path from lower-left to
     * upper-right; each string sits one fontHeight further below the path than the last.
     */
    private static void cycleWatermark(WaterMarkParams watermarkParams, float columnSapcing,
            float x, float hypotenuseHeight, float hypotenuseWith, int hypotenuseNumber,
            int fontHeight, List<String> text, Canvas canvas, TextPaint textPaint) {
        // 首个水印的起点(x1, y1)与终点(x2, y2)
        float y2 = 5;
        // Only the first path carries this 5-px downward shift; later cells follow the row
        // formulas.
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
                // Moves one pitch plus verticalSpan to the right and resets y1 and y2 to row i.
                x1 = (columnSapcing + watermarkParams.getVerticalSpan()) * (j + 1) + x;
                y1 = (i + 1) * hypotenuseHeight + watermarkParams.getLateralSpan() * i;
                x2 = (j + 1) * (columnSapcing + watermarkParams.getVerticalSpan()) + hypotenuseWith + x;
                y2 = i * (hypotenuseHeight + watermarkParams.getLateralSpan());
            }
            // Prepares row i + 1, starting from x again; with rise 141 and lateralSpan 40, row 1
            // runs from y 181 to 322.
            y1 = (i + 2) * hypotenuseHeight + watermarkParams.getLateralSpan() * (i + 1);
            y2 = (i + 1) * (hypotenuseHeight + watermarkParams.getLateralSpan());
        }
    }
}
