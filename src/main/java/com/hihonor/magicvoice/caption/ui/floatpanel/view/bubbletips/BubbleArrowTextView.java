/*
 * Draws a TextView with a speech-bubble background: a rounded rectangle with an arrow strip
 * reserved above and below the text, and an optional arrow on the top or bottom edge. The
 * constructor reads colours, radius, stroke and arrow size from attributes and copies the current
 * text size into the fill paint. onMeasure sizes the view from that paint's font metrics and the
 * single-line text width. When the text is wider than mMaxWidth, it falls back to TextView's own
 * measurement at that width so the text wraps. onDraw paints the bubble before the text, using the
 * totals stored during measuring.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view.bubbletips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;

public class BubbleArrowTextView extends TextView {
    /**
     * top
     */
    public static final int TRIANGLE_DIRECTION_TOP = 1;

    /**
     * bottom
     */
    public static final int TRIANGLE_DIRECTION_BOTTOM = 2;

    /**
     * left
     */
    public static final int TRIANGLE_DIRECTION_LEFT = 3;

    /**
     * right
     */
    public static final int TRIANGLE_DIRECTION_RIGHT = 4;

    /**
     * 默认三角形高度 单位dp
     */
    private static final float DEFAULT_TRIANGLE_HEIGHT = 6f;

    /**
     * 默认三角形宽度 单位dp
     */
    private static final float DEFAULT_TRIANGLE_WIDTH = 6f;

    /**
     * 默认三角形位置比例 0-1
     */
    public static final float DEFAULT_TRIANGLE_POSITION_RATIO = 0.5f;

    /**
     * Used to count the arrow strip and the stroke on both sides, and to halve the radius.
     */
    public static final int NUM_2 = 2;

    private static final String TAG = "BubbleArrowTextView";
    private int mBgColor;

    private int mStrokeColor;

    private int mStrokeWidth;

    /**
     * Both totals are set only in onMeasure and read by the drawing methods.
     */
    private int mTotalWidth;

    private int mTotalHeight;

    private int mRadius;

    private int mTriangleDirection;

    private int mTriangleWidth;

    private int mTriangleHeight;

    /**
     * Width limit; it starts at 0, so until setMaxWidth supplies a positive value any text takes
     * the wrapping branch of onMeasure.
     */
    private int mMaxWidth;

    /**
     * 三角形位置比例 0-1，表示三角形在气泡边框上的位置占比
     */
    private float mTrianglePositionRatio = DEFAULT_TRIANGLE_POSITION_RATIO;

    private Paint mPaint;

    private Paint mStrokePaint;

    public BubbleArrowTextView(Context context) {
        this(context, null);
    }

    public BubbleArrowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BubbleArrowTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Without attrs nothing is read: the colours stay transparent, the arrow size stays 0 and no
     * bubble is drawn.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleArrowTextView);
            mBgColor = ta.getColor(R.styleable.BubbleArrowTextView_bubbleColor, Color.TRANSPARENT);
            mStrokeColor = ta.getColor(R.styleable.BubbleArrowTextView_bubbleStrokeColor, Color.TRANSPARENT);
            mRadius = ta.getDimensionPixelOffset(R.styleable.BubbleArrowTextView_bubbleRadius, 0);
            mStrokeWidth = ta.getDimensionPixelOffset(R.styleable.BubbleArrowTextView_bubbleStrokeWidth, 0);
            mTriangleHeight = ta.getDimensionPixelOffset(
                    R.styleable.BubbleArrowTextView_triangleHeight,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_HEIGHT));
            mTriangleWidth = ta.getDimensionPixelOffset(
                    R.styleable.BubbleArrowTextView_triangleWidth,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_WIDTH));
            mTriangleDirection = ta.getInt(R.styleable.BubbleArrowTextView_triangleDirection, 0);
            ta.recycle();
        }
        // Centre gravity keeps the text midway in a height that includes an arrow strip both above
        // and below.
        setGravity(Gravity.CENTER);
        initPaint();
        initStrokePaint();

    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The text size is copied once here, after super has applied the XML attributes; later
        // text-size changes on the view do not reach mPaint, which drives measuring.
        mPaint.setTextSize(getPaint().getTextSize());
        mPaint.setDither(true);
        mPaint.setColor(mBgColor);
        mPaint.setShadowLayer(45, 0f, 3f, getContext().getColor(R.color.shadow_color));
    }

    private void initStrokePaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setDither(true);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setShadowLayer(45, 0f, 3f, getContext().getColor(R.color.shadow_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The arrow height and stroke are reserved both above and below, whichever way the arrow
        // points. Example: font height 40, padding 10 and 10, arrow 12 and stroke 2 give 40 + 20 +
        // 24 + 4 = 88.
        mTotalHeight = getFontHeight() + getPaddingTop() + getPaddingBottom() + NUM_2 * mTriangleHeight
                + NUM_2 * mStrokeWidth;
        // Example: text 300 px wide with padding 16 on each side and stroke 2 gives 16 + 300 + 16
        // + 4 = 336.
        mTotalWidth = getPaddingLeft() + getFontWidth() + getPaddingRight() + NUM_2 * mStrokeWidth;
        // 如果长度超过限制, 则换行
        if (mTotalWidth > mMaxWidth) {
            mTotalWidth = mMaxWidth;
            // Only this branch runs TextView's own measurement, at exactly mMaxWidth, so the text
            // wraps; the measured height then replaces the single-line font height. Example: 336
            // with a limit of 280 is measured at 280.
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
            mTotalHeight = getMeasuredHeight() + NUM_2 * mTriangleHeight + NUM_2 * mStrokeWidth;
        }
        // On the single-line path super.onMeasure is not called, so the size comes only from
        // mPaint's metrics, the padding and the stroke.
        setMeasuredDimension(mTotalWidth, mTotalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is painted before super.onDraw so the text lands on top of it.
        drawView(canvas);
        super.onDraw(canvas);
    }


    private void drawView(Canvas canvas) {
        // The stroke pass runs first at offset 0; the fill pass then insets by the stroke width.
        if (mStrokeColor != Color.TRANSPARENT && mStrokeWidth != 0) {
            drawRound(canvas, mStrokePaint, 0);
            drawTriangle(canvas, mStrokePaint, 0);
        }

        if (mBgColor != Color.TRANSPARENT) {
            drawRound(canvas, mPaint, mStrokeWidth);
            drawTriangle(canvas, mPaint, mStrokeWidth);
        }
    }

    /**
     * The rectangle is inset by the arrow height at both top and bottom, plus the stroke offset.
     * Example: total 88, arrow 12 and stroke 2 give top 14 and bottom 74.
     */
    private void drawRound(Canvas canvas, Paint paint, int strokeWidth) {
        canvas.drawRoundRect(strokeWidth, mTriangleHeight + strokeWidth, mTotalWidth - strokeWidth,
                mTotalHeight - mTriangleHeight - strokeWidth, mRadius, mRadius, paint);
    }

    /**
     * The base points move outward and into the rectangle by half the radius, which puts the base
     * inside the rounded corner region. The halving is integer, so radius 16 gives 8 and 15 gives
     * 7. The anchor x is mTotalWidth × mTrianglePositionRatio. The tip uses the 6-unit constants
     * directly as pixels.
     */
    private void drawTriangle(Canvas canvas, Paint paint, int strokeWidth) {
        Path path = new Path();
        float halfStroke = strokeWidth / 2f;
        float triangleHalfWidth = mTriangleWidth / 2f;
        float baseStart = triangleHalfWidth - halfStroke;
        float baseEnd = triangleHalfWidth - halfStroke;
        int halfRadius = mRadius / NUM_2;

        switch (mTriangleDirection) {
            case TRIANGLE_DIRECTION_TOP:
                path.moveTo(mTotalWidth * mTrianglePositionRatio - baseStart - halfRadius,
                        mTriangleHeight + strokeWidth + halfRadius);
                // The path runs to a point 6 px left of the anchor and 6 px below the tip line,
                // then curves through a control point at the tip to the matching point on the
                // right.
                path.lineTo(
                        mTotalWidth * mTrianglePositionRatio - DEFAULT_TRIANGLE_WIDTH,
                        halfStroke + strokeWidth + DEFAULT_TRIANGLE_HEIGHT);
                path.quadTo(mTotalWidth * mTrianglePositionRatio, halfStroke + strokeWidth,
                        mTotalWidth * mTrianglePositionRatio + DEFAULT_TRIANGLE_WIDTH,
                        halfStroke + strokeWidth + DEFAULT_TRIANGLE_HEIGHT);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + baseEnd + halfRadius,
                        mTriangleHeight + strokeWidth + halfRadius);
                break;
            case TRIANGLE_DIRECTION_BOTTOM:
                path.moveTo(mTotalWidth * mTrianglePositionRatio - baseStart - halfRadius,
                        mTotalHeight - mTriangleHeight - strokeWidth - halfRadius);
                path.lineTo(
                        mTotalWidth * mTrianglePositionRatio - DEFAULT_TRIANGLE_WIDTH,
                        mTotalHeight - strokeWidth - halfStroke - DEFAULT_TRIANGLE_HEIGHT);
                path.quadTo(mTotalWidth * mTrianglePositionRatio,
                        mTotalHeight - strokeWidth - halfStroke,
                        mTotalWidth * mTrianglePositionRatio + DEFAULT_TRIANGLE_WIDTH,
                        mTotalHeight - strokeWidth - halfStroke - DEFAULT_TRIANGLE_HEIGHT);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + baseEnd + halfRadius,
                        mTotalHeight - mTriangleHeight - strokeWidth - halfRadius);
                break;
            default:
                // Direction 0, LEFT and RIGHT draw no arrow.
                return;
        }

        canvas.drawPath(path, paint);
    }

    /**
     * Gives one line's height from ascent to descent, rounded; for example, ascent −30.2 and
     * descent 8.1 give 38.3, which rounds to 38.
     */
    private int getFontHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return Math.round(fm.descent - fm.ascent);
    }

    /**
     * Gives the single-line width measured with mPaint's copied text size, not with the view's own
     * paint.
     */
    private int getFontWidth() {
        return (int) mPaint.measureText(getText().toString());
    }

    /**
     * No redraw is requested here, so the new direction appears on the next draw.
     */
    public void setTriangleDirection(int direction) {
        mTriangleDirection = direction;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // The limit is stored only for onMeasure; TextView's own max width is left unchanged and
        // no layout is requested.
        mMaxWidth = maxWidth;
    }

    /**
     * 设置三角形位置比例
     *
     * @param ratio 三角形位置比例 0-1，表示三角形在气泡边框上的位置占比
     */
    public void setTrianglePositionRatio(float ratio) {
        // The ratio is not clamped, and it is read only on the next draw.
        MvLog.debug(TAG, "setTrianglePositionRatio = " + ratio);
        mTrianglePositionRatio = ratio;
    }
}
