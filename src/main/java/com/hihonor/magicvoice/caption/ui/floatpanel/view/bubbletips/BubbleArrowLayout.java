/*
 * Draws a speech-bubble background behind a RelativeLayout: a rounded rectangle, plus an optional
 * arrow with a curved tip. The bubble's width comes from the text of one hint TextView child. The
 * constructor reads colours, radius, stroke and arrow size from attributes, and onFinishInflate
 * finds the hint child. onMeasure derives the width from that child's text, lets RelativeLayout
 * lay out the children at that exact width, and then adds an arrow-height strip. dispatchDraw uses
 * the stored mTotalWidth and mTotalHeight to paint a stroke pass and a fill pass before the
 * children, so the children sit on top of the bubble.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view.bubbletips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;

public class BubbleArrowLayout extends RelativeLayout {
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
     * 默认三角形位置比例 0-1
     */
    public static final float DEFAULT_TRIANGLE_POSITION_RATIO = 0.5f;

    /**
     * Multiplier for the text margin, which is applied on both the left and the right of the text.
     */
    public static final int NUM_2 = 2;

    private static final String TAG = "BubbleArrowLayout";

    /**
     * Width threshold: any computed width above it is replaced by SECOND_WIDTH, so 601 becomes 520
     * while 600 stays 600.
     */
    private static final int FIRST_WIDTH = 600;

    /**
     * 宽度超过FIRST_WIDTH时使用的宽度
     */
    private static final int SECOND_WIDTH = 520;

    /**
     * 默认三角形宽度 单位dp
     */
    private static final float DEFAULT_TRIANGLE_WIDTH = 6f;

    /**
     * 默认三角形高度 单位dp
     */
    private static final float DEFAULT_TRIANGLE_HEIGHT = 6f;

    /**
     * Set in onFinishInflate; until then, or if that id is absent, it is null and getFontWidth
     * returns 0.
     */
    private TextView mFloatBallHintTextView;

    /**
     * 气泡Layout最小宽度
     */
    private int bubbleLayoutMinWidth;

    /**
     * Margin added on each side of the measured text when onMeasure computes the width.
     */
    private int textViewMargin;

    private int mBgColor;

    private int mStrokeColor;

    private int mStrokeWidth;

    /**
     * Both totals are written only in onMeasure and read by every drawing method, so drawing
     * always uses the size from the last measure pass.
     */
    private int mTotalWidth;

    private int mTotalHeight;

    private int mRadius;

    private int mTriangleDirection;

    private int mTriangleWidth;

    private int mTriangleHeight;

    /**
     * Optional width cap; 0, the initial value, means no cap is applied.
     */
    private int mMaxWidth;

    /**
     * 三角形位置比例 0-1，表示三角形在气泡边框上的位置占比
     */
    private float mTrianglePositionRatio = DEFAULT_TRIANGLE_POSITION_RATIO;

    private Paint mPaint;

    private Paint mStrokePaint;

    public BubbleArrowLayout(Context context) {
        this(context, null);
    }

    public BubbleArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BubbleArrowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * When attrs is null nothing is read, so the colours, radius, stroke, direction and even the
     * arrow size stay 0; both colours then equal Color.TRANSPARENT and drawView paints nothing.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleArrowLayout);
            mBgColor = ta.getColor(R.styleable.BubbleArrowLayout_layoutBubbleColor, Color.TRANSPARENT);
            mStrokeColor = ta.getColor(R.styleable.BubbleArrowLayout_layoutBubbleStrokeColor, Color.TRANSPARENT);
            mRadius = ta.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutBubbleRadius, 0);
            mStrokeWidth = ta.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutBubbleStrokeWidth, 0);
            mTriangleHeight =
                ta.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutTriangleHeight,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_HEIGHT));
            mTriangleWidth =
                ta.getDimensionPixelOffset(R.styleable.BubbleArrowLayout_layoutTriangleWidth,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_WIDTH));
            // The default 0 matches no TRIANGLE_DIRECTION constant, so no arrow is drawn and
            // drawRound keeps the rectangle at the top of the view.
            mTriangleDirection = ta.getInt(R.styleable.BubbleArrowLayout_layoutTriangleDirection, 0);
            ta.recycle();
        }

        textViewMargin = ResUtils.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        bubbleLayoutMinWidth = ResUtils.getDimensionPixelSize(R.dimen.caption_ball_hint_layout_min_width);

        // The paints are built after the attributes because they take the colours and stroke width
        // read above.
        initPaint();
        initStrokePaint();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFloatBallHintTextView = findViewById(R.id.tv_caption_float_ball_hint);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setColor(mBgColor);
        // The shadow radius 45 and y-offset 3 are pixel values; the stroke paint uses the same
        // shadow.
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
        // Example: text 500 px wide with a 24 px margin gives 548, which is kept; text 590 px wide
        // gives 638, which exceeds FIRST_WIDTH and becomes 520; a max width of 480 then cuts
        // either result to 480.
        mTotalWidth = getFontWidth() + textViewMargin * NUM_2;
        if (mTotalWidth > FIRST_WIDTH) {
            mTotalWidth = SECOND_WIDTH;
        }
        if (mMaxWidth > 0 && mTotalWidth > mMaxWidth) {
            mTotalWidth = mMaxWidth;
        }
        // Children are measured at the exact bubble width with an effectively unbounded AT_MOST
        // height, so the text can wrap and the height follows its line count.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mTotalWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        // An extra arrow-height strip is added below the content. drawRound keeps the rectangle
        // out of an arrow-height strip on the arrow's side.
        mTotalHeight = getMeasuredHeight() + mTriangleHeight;
        setMeasuredDimension(mTotalWidth, mTotalHeight);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bubble is drawn before super.dispatchDraw so that the children are painted over it.
        drawView(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawView(Canvas canvas) {
        // The stroke pass runs first at offset 0 over the full bounds; the fill pass then insets
        // by the stroke width, which leaves a stroke-wide band of outline visible around the fill.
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
     * With the arrow on top, the rectangle shifts down by the arrow height; otherwise the arrow
     * strip stays at the bottom. Example: total height 100, arrow 12, stroke 2 and direction TOP
     * give top 14 and bottom 98; any other direction gives 2 and 86.
     */
    private void drawRound(Canvas canvas, Paint paint, int strokeWidth) {
        int top = mTriangleDirection == TRIANGLE_DIRECTION_TOP ? mTriangleHeight : 0;
        canvas.drawRoundRect(strokeWidth, top + strokeWidth, mTotalWidth - strokeWidth,
            mTotalHeight - mTriangleHeight + top - strokeWidth, mRadius, mRadius, paint);
    }

    /**
     * The anchor x is mTotalWidth × mTrianglePositionRatio, for example 400 × 0.5 = 200. The tip
     * offsets use DEFAULT_TRIANGLE_WIDTH and DEFAULT_TRIANGLE_HEIGHT as they are, 6 px, not the
     * dp-converted arrow size. The path is left open: a FILL paint closes it implicitly, while the
     * STROKE paint draws only the two sides and the tip.
     */
    private void drawTriangle(Canvas canvas, Paint paint, int strokeWidth) {
        Path path = new Path();
        float halfStroke = strokeWidth / 2f;
        float triangleHalfWidth = mTriangleWidth / 2f;
        // 计算三角形基准线的起点和终点
        float baseStart = triangleHalfWidth - halfStroke;
        // Both base points move in by half the stroke. For example, with width 18 and stroke 2,
        // the points land at anchor − 8 and anchor + 8.
        float baseEnd = triangleHalfWidth - halfStroke;

        switch (mTriangleDirection) {
            case TRIANGLE_DIRECTION_TOP:
                // The base lies on the rectangle's top edge, at y = arrow height + stroke, and the
                // curve's control point sits at the top of the view.
                path.moveTo(mTotalWidth * mTrianglePositionRatio - baseStart,
                        mTriangleHeight + strokeWidth);
                path.lineTo(
                        mTotalWidth * mTrianglePositionRatio - DEFAULT_TRIANGLE_WIDTH,
                        halfStroke + strokeWidth + DEFAULT_TRIANGLE_HEIGHT);
                path.quadTo(mTotalWidth * mTrianglePositionRatio, halfStroke + strokeWidth,
                        mTotalWidth * mTrianglePositionRatio + DEFAULT_TRIANGLE_WIDTH,
                        halfStroke + strokeWidth + DEFAULT_TRIANGLE_HEIGHT);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + baseEnd,
                        mTriangleHeight + strokeWidth);
                break;
            case TRIANGLE_DIRECTION_BOTTOM:
                // Mirrors the top case: the base lies on the rectangle's bottom edge and the tip
                // curves near the bottom of the view.
                path.moveTo(mTotalWidth * mTrianglePositionRatio - baseStart,
                        mTotalHeight - mTriangleHeight - strokeWidth);
                path.lineTo(
                        mTotalWidth * mTrianglePositionRatio - DEFAULT_TRIANGLE_WIDTH,
                        mTotalHeight - strokeWidth - halfStroke - DEFAULT_TRIANGLE_HEIGHT);
                path.quadTo(mTotalWidth * mTrianglePositionRatio,
                        mTotalHeight - strokeWidth - halfStroke,
                        mTotalWidth * mTrianglePositionRatio + DEFAULT_TRIANGLE_WIDTH,
                        mTotalHeight - strokeWidth - halfStroke - DEFAULT_TRIANGLE_HEIGHT);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + baseEnd,
                        mTotalHeight - mTriangleHeight - strokeWidth);
                break;
            // Direction 0, LEFT and RIGHT all reach this branch, so no arrow is drawn for them.
            default:
                return;
        }

        canvas.drawPath(path, paint);
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        MvLog.debug(TAG, "mMaxWidth = " + mMaxWidth);
        // The width in onMeasure depends on mMaxWidth, so a new layout pass is requested.
        requestLayout();
    }

    /**
     * Measures the hint text as one line with mPaint. Only the text size is copied from the
     * TextView's paint, so the TextView's typeface and padding are not taken into account. The
     * text size does not affect how mPaint fills shapes.
     */
    private int getFontWidth() {
        if (mFloatBallHintTextView == null) {
            return 0;
        }
        mPaint.setTextSize(mFloatBallHintTextView.getPaint().getTextSize());
        return (int) mPaint.measureText(mFloatBallHintTextView.getText().toString());
    }

    /**
     * 设置三角形位置比例
     *
     * @param ratio 三角形位置比例 0-1，表示三角形在气泡边框上的位置占比
     */
    public void setTrianglePositionRatio(float ratio) {
        // The ratio is not clamped, and no redraw or relayout is requested; the new value takes
        // effect on the next draw.
        MvLog.debug(TAG, "setTrianglePositionRatio = " + ratio);
        mTrianglePositionRatio = ratio;
    }
}
