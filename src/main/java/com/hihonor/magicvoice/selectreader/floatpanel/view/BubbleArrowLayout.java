/*
 * Draws a speech-bubble background behind a hint layout: a rounded rectangle with an optional
 * arrow on its top or bottom edge. The layout's text view is looked up by id after inflation.
 * Styling comes from XML attributes, which init reads once into a fill paint and a border paint.
 * onMeasure sizes the bubble from the pixel width of the hint text so that the text wraps into
 * about two balanced lines. That width is clamped between a resource minimum and the cap passed to
 * setMaxWidth, and a triangle band is added to the height. dispatchDraw then paints the border,
 * fill and arrow beneath the children, using the measured sizes and the arrow position ratio.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.ResUtils;

public class BubbleArrowLayout extends RelativeLayout {
    /**
     * Only TOP and BOTTOM have drawing code in drawTriangle. LEFT, RIGHT and the attribute default
     * 0 give a box with no arrow, and drawRound treats them like BOTTOM, so the triangle band at
     * the bottom stays empty.
     */
    public static final int TRIANGLE_DIRECTION_TOP = 1;

    public static final int TRIANGLE_DIRECTION_BOTTOM = 2;

    public static final int TRIANGLE_DIRECTION_LEFT = 3;

    public static final int TRIANGLE_DIRECTION_RIGHT = 4;

    /**
     * This is the fraction of the bubble width where the arrow tip sits; 0.5 centres it, so a
     * width of 200 puts the tip at x = 100.
     */
    public static final float DEFAULT_TRIANGLE_POSITION_RATIO = 0.5f;

    private static final String TAG = "BubbleArrowLayout";

    /**
     * The value is in dp, cast to int, and used only as the attribute fallback. With no
     * AttributeSet, the triangle sizes stay 0.
     */
    private static final float DEFAULT_TRIANGLE_HEIGHT = 6f;

    private static final float DEFAULT_TRIANGLE_WIDTH = 6f;

    /**
     * 三角方向
     */
    private int mTriangleDirection;

    /**
     * 文字和背景的间距
     */
    private int textViewMargin;

    /**
     * bubbleLayout的最小宽度
     */
    private int bubbleLayoutMinWidth;

    /**
     * 背景的高度
     */
    private int mTotalHeight;

    /**
     * 背景的宽度
     */
    private int mTotalWidth;

    /**
     * 背景颜色
     */
    private int mBgColor;

    /**
     * 背景圆角大小
     */
    private int mRadius;

    /**
     * 三角形的高度
     */
    private int mTriangleHeight;

    /**
     * 三角形的宽度
     */
    private int mTriangleWidth;

    /**
     * 背景笔
     */
    private Paint mPaint;

    /**
     * 边框笔
     */
    private Paint mStrokePaint;

    /**
     * 边框颜色
     */
    private int mStrokeColor;

    /**
     * 边框宽度
     */
    private int mStrokeWidth;

    /**
     * 三角形所在的位置偏移比例
     */
    private float mTrianglePositionRatio = DEFAULT_TRIANGLE_POSITION_RATIO;

    /**
     * TextView
     */
    private TextView mFloatBallHintTextView;

    /**
     * 外部传入的控件的最大宽度
     */
    private int mMaxWidth;

    /**
     * Every shorter constructor chains here, so init runs once per instance whichever constructor
     * is used.
     */
    public BubbleArrowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public BubbleArrowLayout(Context context) {
        this(context, null);
    }

    public BubbleArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * With a null AttributeSet, all colours, sizes and the direction stay 0, so no stroke, fill or
     * arrow is drawn. The text margin and the minimum width are read from resources in either
     * case.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 获取自定义属性
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BubbleArrowLayout);
            mBgColor = arr.getColor(R.styleable.BubbleArrowLayout_layoutBubbleColor, 0);
            mStrokeColor = arr.getColor(R.styleable.BubbleArrowLayout_layoutBubbleStrokeColor, 0);
            mRadius = arr.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutBubbleRadius, 0);
            mStrokeWidth = arr.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutBubbleStrokeWidth, 0);
            mTriangleHeight = arr.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutTriangleHeight,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_HEIGHT));
            mTriangleWidth = arr.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutTriangleWidth,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_WIDTH));
            mTriangleDirection = arr.getInt(R.styleable.BubbleArrowLayout_layoutTriangleDirection, 0);

            arr.recycle();
        }

        // The margin counts twice in every width rule of onMeasure, once for each side of the
        // text.
        textViewMargin = ResUtils.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        bubbleLayoutMinWidth = ResUtils.getDimensionPixelSize(R.dimen.ball_hint_layout_min_width);
        // The paints are built after the attribute reads because they copy mBgColor, mStrokeColor
        // and mStrokeWidth. Later changes to those fields would not reach the paints.
        initPaint();
        initStrokePaint();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation. If no child has this id, the field stays null and
        // getFontWidth returns 0.
        mFloatBallHintTextView = findViewById(R.id.tv_float_ball_hint);
    }

    private void initPaint() {
        // mPaint also serves getFontWidth for text measurement, which changes only its text size;
        // its colour is fixed here from mBgColor.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setColor(mBgColor);
    }

    private void initStrokePaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setDither(true);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = getFontWidth();
        // Width rule, with margin m, maximum M and minimum N. Text wider than two lines of M - 2m
        // takes M. Text that fits in two lines of N - 2m takes N. Anything else takes half the
        // text width rounded up, plus 2m. For example, with m 16, M 400 and N 120: text 800 gives
        // 400, text 100 gives 120, and text 301 gives 151 + 32 = 183. Until setMaxWidth supplies a
        // positive M, this first test holds for any text, and the width becomes 0.
        if (measureWidth > (mMaxWidth - textViewMargin * 2) * 2) {
            mTotalWidth = mMaxWidth;
        } else if (measureWidth < (bubbleLayoutMinWidth - textViewMargin * 2) * 2) {
            mTotalWidth = bubbleLayoutMinWidth;
        } else {
            // The half is rounded up for odd widths (301 becomes 151), so two lines of that width
            // cover the whole text.
            if (measureWidth % 2 == 0) {
                mTotalWidth = measureWidth / 2 + textViewMargin * 2;
            } else {
                mTotalWidth = (measureWidth + 1) / 2 + textViewMargin * 2;
            }
        }
        // Children are measured at exactly the bubble width, with a height bounded only by (1 <<
        // 30) - 1, the largest size a MeasureSpec can hold. The content therefore takes whatever
        // height it needs, and the incoming specs are ignored.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(mTotalWidth, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
        // The triangle band is added only below the children, and the round rect leaves a band of
        // that height out on the arrow's side.
        mTotalHeight = getMeasuredHeight() + mTriangleHeight;
        // This replaces the size super just recorded; drawRound and drawTriangle read mTotalWidth
        // and mTotalHeight from here.
        setMeasuredDimension(mTotalWidth, mTotalHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // draw view background and triangle.
        drawView(canvas);
        // Runs after drawView, so the children draw on top of the bubble.
        super.dispatchDraw(canvas);
    }

    /**
     * Draw view background and triangle.
     *
     * @param canvas canvas
     */
    private void drawView(Canvas canvas) {
        // The border pass draws a round rect and triangle with the stroke paint at offset 0, and
        // is skipped when the colour or width is 0. The fill pass below is inset by mStrokeWidth
        // and drawn afterwards, so the border stays visible outside the fill.
        if (mStrokeColor != 0 && mStrokeWidth != 0) {
            // 圆角矩形stroke
            drawRound(canvas, mStrokePaint, 0);
            // 三角stroke
            drawTriangle(canvas, mStrokePaint, 0);
        }

        // A colour of 0 is fully transparent and is also the attribute default, so it counts as no
        // fill.
        if (mBgColor != 0) {
            // 圆角矩形
            drawRound(canvas, mPaint, mStrokeWidth);
            // 三角
            drawTriangle(canvas, mPaint, mStrokeWidth);
        }
    }

    /**
     * Draw the round of popup window.
     *
     * @param canvas bubble canvas
     * @param paint  bubble paint
     * @param offset paint offset
     */
    private void drawRound(Canvas canvas, Paint paint, int offset) {
        // The triangle band on the arrow's side is excluded.
        int top = mTriangleDirection == TRIANGLE_DIRECTION_TOP ? mTriangleHeight : 0;
        // With total height H and triangle height t: TOP spans y from t + offset to H - offset,
        // and other directions span offset to H - t - offset. For example, H 100, t 12 and offset
        // 2 give 14..98 for TOP and 2..86 for BOTTOM.
        canvas.drawRoundRect(offset, top + offset, mTotalWidth - offset,
                mTotalHeight - mTriangleHeight + top - offset, mRadius, mRadius, paint);
    }

    /**
     * Draw the triangle of popup window.
     *
     * @param canvas bubble canvas
     * @param paint  bubble paint
     * @param offset paint offset
     */
    private void drawTriangle(Canvas canvas, Paint paint, int offset) {
        Path path = new Path();
        // Both base ends move in by offset/2, e.g. width 18, offset 2: from centre-8 to centre+8.
        float deltaX = mTriangleWidth / 2.0f - offset / 2.0f;
        float deltaRight = mTriangleWidth / 2.0f - offset / 2.0f;
        // The apex sits offset/2 further in than offset itself. Offset 2 puts a TOP apex at y 3,
        // so the inset fill tip stays inside the border tip drawn at y 0.
        float deltaY = offset / 2.0f;
        switch (mTriangleDirection) {
            case TRIANGLE_DIRECTION_TOP:
                // The TOP base lies on the rect's top edge at y t + offset, with the apex pointing
                // up. Its x is centred on mTotalWidth times the position ratio.
                path.moveTo(mTotalWidth * mTrianglePositionRatio - deltaX, mTriangleHeight + offset);
                path.lineTo(mTotalWidth * mTrianglePositionRatio, offset + deltaY);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + deltaRight, mTriangleHeight + offset);
                break;
            case TRIANGLE_DIRECTION_BOTTOM:
                // BOTTOM mirrors TOP: the base lies on the rect's bottom edge at H - t - offset,
                // and the apex points down to H - offset - offset/2.
                path.moveTo(mTotalWidth * mTrianglePositionRatio - deltaX,
                        mTotalHeight - mTriangleHeight - offset);
                path.lineTo(mTotalWidth * mTrianglePositionRatio, mTotalHeight - offset - deltaY);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + deltaRight,
                        mTotalHeight - mTriangleHeight - offset);
                break;
            default:
                // Any other direction, including LEFT, RIGHT and 0, returns here without drawing.
                return;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * setMaxWidth
     *
     * @param width width
     */
    public void setMaxWidth(int width) {
        // The width is compared against pixel text widths in onMeasure. The requestLayout call
        // below makes onMeasure run again with the new cap.
        this.mMaxWidth = width;
        MvLog.debug(TAG, "mMaxWidth = " + mMaxWidth);
        requestLayout();
    }

    /**
     * getFontWidth
     *
     * @return int int
     */
    private int getFontWidth() {
        if (null == mFloatBallHintTextView) {
            // This 0 is used as the text width, so onMeasure then sizes the bubble from the min
            // and max rules alone.
            return 0;
        }

        // The text view's current size is copied on every call, so the measurement follows size
        // changes. The text is measured as one line, ignoring any line breaks.
        mPaint.setTextSize(mFloatBallHintTextView.getPaint().getTextSize());
        return (int) mPaint.measureText(mFloatBallHintTextView.getText().toString());
    }

    /**
     * setTrianglePositionRatio
     *
     * @param trianglePositionRatio trianglePositionRatio
     */
    public void setTrianglePositionRatio(float trianglePositionRatio) {
        MvLog.debug(TAG, "setTrianglePositionRatio = " + trianglePositionRatio);
        // Only stores the ratio and requests no invalidate, so the arrow moves at the next redraw.
        this.mTrianglePositionRatio = trianglePositionRatio;
    }
}
