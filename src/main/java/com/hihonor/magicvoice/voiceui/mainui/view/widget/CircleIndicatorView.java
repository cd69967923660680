/*
 * Draws a row of dots for step progress. The selected dot is larger, drawn in the select color and
 * labelled with its one-based number; earlier dots use the finish color and later ones the normal
 * color. The constructor reads sizes and colors from XML attributes before the paints are set up.
 * onMeasure derives the size from the selection position and then measureIndicator computes each
 * dot centre for onDraw to read. setSelectPosition changes the selection and forces both a new
 * layout and a redraw.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 指示器 一定几个数的小点，可选择当前点
 *
 */
public class CircleIndicatorView extends View {
    /**
     * 默认选中点颜色
     */
    private static final int DEFAULT_INDICATOR_SELECTCOLOR = 0xFF007DFF;

    /**
     * 默认完成点颜色
     */
    private static final int DEFAULT_INDICATOR_FINISHCOLOR = 0x80007DFF;

    /**
     * 默认指示器颜色
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0x4DFFFFFF;

    /**
     * 默认点间距
     */
    private static final float DEFAULT_INDICATOR_SPACE = 8.0f;

    /**
     * 默认填充边框宽度
     */
    private static final int DEFAULT_INDICATOR_STROKEWIDTH = 0;

    private static final float DEFAULT_INDICATOR_TEXTSIZE = 10.0f;

    /**
     * 默认指示点个数
     */
    private static final int DEFAULT_INDICATOR_COUNT = 3;

    /**
     * 默认文本颜色
     */
    private static final int DEFAULT_INDICATOR_TEXTCOLOR = 0xFFFFFFFF;

    /**
     * 默认点半径
     */
    private static final float DEFAULT_INDICATOR_RADIUS = 4.0f;

    /**
     * 默认选中点半径
     */
    private static final float DEFAULT_INDICATOR_RADIUS_BIG = 8.0f;

    /**
     * 默认选中点与相邻点间距
     */
    private static final float DEFAULT_INDICATOR_SPACE_BIG = 4.0f;

    /**
     * 直径与半径的比例
     */
    private static final int DIAMETER_RADIUS_COUNT = 2;

    /**
     * 直径与半径的比例
     */
    private static final float DIAMETER_RADIUS_COUNT_FLOAT = 2.0f;

    /**
     * With an edge selection, one of the count minus 1 gaps is a big gap, which leaves count minus
     * 2 normal gaps.
     */
    private static final int SPACE_REDUCE_EDGE_COUNT = 2;

    /**
     * A middle selection has a big gap on each side, which leaves count minus 3 normal gaps.
     */
    private static final int SPACE_REDUCE_MIDDLE_COUNT = 3;

    private static final int BIG_SPACE_COUNT = 2;

    private static final int MIN_INDICATOR_COUNT = 2;

    /**
     * 指示点个数
     */
    private int mCount = DEFAULT_INDICATOR_COUNT;

    /**
     * 文本颜色
     */
    private int mTextColor = DEFAULT_INDICATOR_TEXTCOLOR;

    /**
     * 点的半径
     */
    private int mRadius;

    /**
     * 选中点的半径
     */
    private int mRadiusBig;

    /**
     * 点与点之间的间距
     */
    private int mSpace;

    /**
     * 选中点与相邻点之间的间距
     */
    private int mSpaceBig;

    /**
     * 默认点的颜色
     */
    private int mDotNormalColor = DEFAULT_INDICATOR_COLOR;

    /**
     * 选中点的颜色
     */
    private int mSelectColor = DEFAULT_INDICATOR_SELECTCOLOR;

    /**
     * 完成点的颜色
     */
    private int mFinishColor = DEFAULT_INDICATOR_FINISHCOLOR;

    /**
     * 点的边框宽度
     */
    private int mStrokeWidth;

    /**
     * 画笔
     */
    private Paint mCirclePaint;

    /**
     * 文字大小
     */
    private int mTextSize;

    // 画笔
    private Paint mTextPaint;

    /**
     * 选中的位置
     */
    private int mSelectPosition = 0;

    /**
     * 指示点的集合
     */
    private List<Indicator> mIndicators;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Attributes must be read before init, because initValue copies the parsed color, stroke width
     * and text size into the paints.
     */
    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getAttr(context, attrs);
        init();
    }

    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setDither(true);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);

        mIndicators = new ArrayList<>(DEFAULT_INDICATOR_COUNT);
        initValue();
    }

    private void initValue() {
        mCirclePaint.setColor(mDotNormalColor);
        mCirclePaint.setStrokeWidth(mStrokeWidth);

        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
    }

    /**
     * 获取属性
     */
    private void getAttr(Context context, AttributeSet attrs) {
        // Each dimension falls back to a dp default converted to pixels for this screen, except
        // the stroke width, whose default 0 is already in pixels. Colors fall back to the
        // constants above. The typed array is recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorView);
        mRadius = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorRadius,
            ScreenSizeUtil.dpToPx(DEFAULT_INDICATOR_RADIUS, context));
        mRadiusBig = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorRadiusBig,
            ScreenSizeUtil.dpToPx(DEFAULT_INDICATOR_RADIUS_BIG, context));
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorBorderWidth,
                DEFAULT_INDICATOR_STROKEWIDTH);
        mSpace = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorSpace,
            ScreenSizeUtil.dpToPx(DEFAULT_INDICATOR_SPACE, context));
        mSpaceBig = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorSpaceBig,
            ScreenSizeUtil.dpToPx(DEFAULT_INDICATOR_SPACE_BIG, context));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorTextSize,
            ScreenSizeUtil.dpToPx(DEFAULT_INDICATOR_TEXTSIZE, context));

        mTextColor = typedArray.getColor(R.styleable.CircleIndicatorView_indicatorTextColor,
                DEFAULT_INDICATOR_TEXTCOLOR);
        mDotNormalColor = typedArray.getColor(R.styleable.CircleIndicatorView_indicatorColor,
                DEFAULT_INDICATOR_COLOR);
        mSelectColor = typedArray.getColor(R.styleable.CircleIndicatorView_indicatorSelectColor,
                DEFAULT_INDICATOR_SELECTCOLOR);
        mFinishColor = typedArray.getColor(R.styleable.CircleIndicatorView_indicatorFinishColor,
                DEFAULT_INDICATOR_FINISHCOLOR);

        typedArray.recycle();
    }

    /**
     * onMeasure 计算view大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realWidth = widthMeasureSpec;
        int realHeight = heightMeasureSpec;
        // Example with count 3, radius 4, big radius 8, stroke 0, gap 8 and big gap 4. Selecting
        // index 0 or 2 gives width 16 + 4 + 16 + 8 = 44. Selecting index 1 gives 16 + 8 + 16 + 0 =
        // 40. Height is 16 in both cases.
        if (mCount >= MIN_INDICATOR_COUNT) {
            if (mSelectPosition == 0 || mSelectPosition == mCount - 1) {
                realWidth = (mRadiusBig + mStrokeWidth) * 2 + mSpaceBig + (mRadius + mStrokeWidth) * 2 * (mCount - 1)
                        + mSpace * (mCount - SPACE_REDUCE_EDGE_COUNT);
                realHeight = (mRadiusBig + mStrokeWidth) * 2;
            } else if (mSelectPosition > 0 && mSelectPosition < mCount - 1) {
                realWidth = (mRadiusBig + mStrokeWidth) * 2 + mSpaceBig * BIG_SPACE_COUNT
                        + (mRadius + mStrokeWidth) * 2 * (mCount - 1) + mSpace * (mCount - SPACE_REDUCE_MIDDLE_COUNT);
                realHeight = (mRadiusBig + mStrokeWidth) * 2;
            } else {
                realWidth = (mRadius + mStrokeWidth) * 2 * mCount + mSpace * (mCount - 1);
                realHeight = (mRadius + mStrokeWidth) * 2;
            }
        }
        setMeasuredDimension(realWidth, realHeight);

        // Dot centres are computed from the final width so that right-to-left mirroring matches
        // the measured size.
        measureIndicator(realWidth);
    }

    /**
     * Adds to cx the step from the previous centre. The first dot sits one radius from the edge,
     * using the big radius if it is selected. Entering or leaving the selected dot, the step is
     * small radius plus big radius plus big gap, strokes included; otherwise it is a small
     * diameter plus a normal gap. With the example values and selection 1, the centres land at 4,
     * 20 and 36, so the last right edge meets the width of 40.
     */
    private void measureIndicator(int width) {
        mIndicators.clear();

        float cx = 0;
        for (int i = 0; i < mCount; i++) {
            // 创建指示器对象
            Indicator indicator = new Indicator();
            if (i == mSelectPosition || i == mSelectPosition + 1) {
                if (i == 0) {
                    cx += mRadiusBig + mStrokeWidth;
                } else {
                    cx += mRadius + mStrokeWidth + (mRadiusBig + mStrokeWidth) + mSpaceBig;
                }
            } else {
                if (i < mSelectPosition) {
                    if (i == 0) {
                        cx += mRadius + mStrokeWidth;
                    } else {
                        cx += (mRadius + mStrokeWidth) * DIAMETER_RADIUS_COUNT + mSpace;
                    }
                } else {
                    cx += (mRadius + mStrokeWidth) * DIAMETER_RADIUS_COUNT + mSpace;
                }
            }
            // In right-to-left locales the centre is mirrored across the width, so the first dot
            // appears at the right edge. Every dot is centred vertically at half the measured
            // height.
            indicator.cx = isRtl() ? width - cx : cx;
            indicator.cy = getMeasuredHeight() / DIAMETER_RADIUS_COUNT_FLOAT;
            mIndicators.add(indicator);
        }
    }

    /**
     * 绘制指示器
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        int count = mIndicators.size();
        for (int i = 0; i < count; i++) {
            Indicator indicator = mIndicators.get(i);

            // 获取圆的中心位置
            float cx = indicator.cx;
            float cy = indicator.cy;

            // mCirclePaint is shared, so its color is set again for every dot before drawing.
            if (mSelectPosition == i) {
                mCirclePaint.setColor(mSelectColor);
                canvas.drawCircle(cx, cy, mRadiusBig, mCirclePaint);
            } else {
                if (mSelectPosition > i) {
                    mCirclePaint.setColor(mFinishColor);
                } else {
                    mCirclePaint.setColor(mDotNormalColor);
                }
                canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
            }

            if (mSelectPosition == i) {
                String text = formatNumber(i + 1);
                // Centres the label. x moves left by half the text width, and the baseline drops
                // by half of the absolute value of ascent plus descent. That puts the glyphs'
                // vertical middle on cy when the negative ascent outweighs the descent.
                canvas.drawText(text, cx - mTextPaint.measureText(text) / DIAMETER_RADIUS_COUNT_FLOAT,
                        cy + Math.abs(mTextPaint.ascent() + mTextPaint.descent()) / DIAMETER_RADIUS_COUNT_FLOAT,
                        mTextPaint);
            }
        }
    }

    /**
     * 设置指示器的位置
     *
     * @param position 指示器的位置
     */
    public void setSelectPosition(int position) {
        // requestLayout is needed because the width differs between an edge and a middle
        // selection, and the centres are recomputed only in onMeasure. invalidate repaints the
        // colors and the label.
        mSelectPosition = position;
        // 重新布局控件
        requestLayout();
        // 重绘控件
        invalidate();
    }

    private boolean isRtl() {
        // Direction follows the default locale, not the view's own layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 指示点
     *
     */
    static class Indicator {

        /**
         * 位于控件的位置
         */
        private float cx;
        private float cy;
    }

    /**
     * Formats the one-based position with the default locale's digits and no grouping separators.
     */
    private static String formatNumber(int max) {
        final NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        return formatter.format(max);
    }
}
