/*
 * A TextView that paints its own bubble behind its text: a rounded rectangle with an optional
 * arrow on the top or bottom. XML attributes read in init supply the colours, radius, stroke,
 * triangle sizes and direction, which the fill and border paints then copy. onMeasure sets the
 * width from the longest line plus padding and border, capped by setMaxWidth. It grows the height
 * by a triangle band above and below the text. onDraw paints the border, fill and arrow from those
 * measured sizes, and then TextView draws the text on top.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.selectreader.R;

public class BubbleArrowTextView
        extends TextView {
    /**
     * These values match BubbleArrowLayout's. Only TOP and BOTTOM draw an arrow, while the body
     * rect always sits between both bands.
     */
    public static final int TRIANGLE_DIRECTION_TOP = 1;

    public static final int TRIANGLE_DIRECTION_BOTTOM = 2;

    public static final int TRIANGLE_DIRECTION_LEFT = 3;

    public static final int TRIANGLE_DIRECTION_RIGHT = 4;

    public static final float DEFAULT_TRIANGLE_POSITION_RATIO = 0.5f;
    private static final String TAG = "BubbleArrowTextView";
    /**
     * The value is in dp, cast to int, and used only as the fallback when an AttributeSet is
     * given.
     */
    private static final float DEFAULT_TRIANGLE_HEIGHT = 6f;
    private static final float DEFAULT_TRIANGLE_WIDTH = 6f;

    /**
     * 三角方向
     */
    private int mTriangleDirection;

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
     * 外部传入的控件的最大宽度
     */
    private int mMaxWidth;

    /**
     * All constructors chain here, so init runs once whichever one is used.
     */
    public BubbleArrowTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public BubbleArrowTextView(Context context) {
        this(context, null);
    }

    public BubbleArrowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // With a null AttributeSet, the colours, radius, stroke, triangle sizes and direction stay
        // 0, so no bubble is drawn.
        if (attrs != null) {
            // 获取自定义属性
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BubbleArrowTextView);
            mBgColor = arr.getColor(R.styleable.BubbleArrowTextView_bubbleColor, 0);
            mStrokeColor = arr.getColor(R.styleable.BubbleArrowTextView_bubbleStrokeColor, 0);
            mRadius = arr.getDimensionPixelOffset(R.styleable.BubbleArrowTextView_bubbleRadius, 0);
            mStrokeWidth = arr.getDimensionPixelOffset(R.styleable.BubbleArrowTextView_bubbleStrokeWidth, 0);
            mTriangleHeight = arr.getDimensionPixelOffset(R.styleable.BubbleArrowTextView_triangleHeight,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_HEIGHT));
            mTriangleWidth = arr.getDimensionPixelOffset(R.styleable.BubbleArrowTextView_triangleWidth,
                    DimenUtils.dp2px(getContext(), (int) DEFAULT_TRIANGLE_WIDTH));
            mTriangleDirection = arr.getInt(R.styleable.BubbleArrowTextView_triangleDirection, 0);

            arr.recycle();
        }
        // 默认居中显示文本
        setGravity(Gravity.CENTER);
        // The paints are built after the reads because they copy the colours, the stroke width and
        // the current text size. A later setTextSize on the view does not reach mPaint.
        initPaint();
        initStrokePaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // mPaint measures text in getFontWidth and getFontHeight, so it keeps the text size the
        // view had at construction.
        mPaint.setTextSize(getPaint().getTextSize());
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
        mTotalHeight = getFontHeight() + getPaddingTop() + getPaddingBottom() + mTriangleHeight * 2 + mStrokeWidth * 2;
        // The width is left padding, plus the longest line's pixel width, plus right padding, plus
        // a border on each side. For example, 12 + 150 + 12 + 2 * 2 = 178.
        mTotalWidth = getPaddingLeft() + getFontWidth() + getPaddingRight() + mStrokeWidth * 2;
        // mMaxWidth is 0 until setMaxWidth is called, so without a cap the width becomes 0.
        if (mTotalWidth > mMaxWidth) {
            mTotalWidth = mMaxWidth;
        }
        // TextView lays out the text at exactly that width, with a height limited only by (1 <<
        // 30) - 1, the largest MeasureSpec size, so the text may wrap to several lines. The
        // incoming specs are ignored.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(mTotalWidth, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
        // The final height adds a triangle band above and below the text, plus a border on each
        // side, whatever the arrow direction. For example, text 60, triangle 12 and stroke 2 give
        // 60 + 24 + 4 = 88.
        mTotalHeight = getMeasuredHeight() + mTriangleHeight * 2 + mStrokeWidth * 2;
        setMeasuredDimension(mTotalWidth, mTotalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw view background and triangle.
        drawView(canvas);
        // Runs after drawView, so the text draws over the bubble; the centre gravity set in init
        // places it in the middle of the enlarged height.
        super.onDraw(canvas);
    }

    /**
     * Draw view background and triangle.
     *
     * @param canvas canvas
     */
    private void drawView(Canvas canvas) {
        // The border is drawn first at offset 0, then the fill inset by the stroke width over it.
        // A colour or stroke width of 0 skips that pass.
        if (mStrokeColor != 0 && mStrokeWidth != 0) {
            // 圆角矩形stroke
            drawRound(canvas, mStrokePaint, 0);
            // 三角stroke
            drawTriangle(canvas, mStrokePaint, 0);
        }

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
        // The rect leaves a triangle band at both top and bottom, running from y t + offset to H -
        // t - offset. For example, H 88, t 12 and offset 2 give 14..74.
        canvas.drawRoundRect(offset, mTriangleHeight + offset, mTotalWidth - offset,
                mTotalHeight - mTriangleHeight - offset, mRadius, mRadius, paint);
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
        float deltaX = mTriangleWidth / 2.0f - offset / 2.0f;
        float deltaRight = mTriangleWidth / 2.0f - offset / 2.0f;
        float deltaY = offset / 2.0f;
        // Half the corner radius, using integer division, widens the base on each side and sinks
        // it into the body. With triangle width 18, offset 2 and radius 8, the base spans centre -
        // 12 to centre + 12.
        int deltaExtra = mRadius / 2;
        switch (mTriangleDirection) {
            case TRIANGLE_DIRECTION_TOP:
                // TOP puts the base inside the body at y t + offset + radius/2 and the apex at
                // offset + offset/2. For example, W 200, ratio 0.5 and t 12 give a base at x
                // 88..112, y 18, and an apex at (100, 3).
                path.moveTo(mTotalWidth * mTrianglePositionRatio - deltaX - deltaExtra,
                        mTriangleHeight + offset + deltaExtra);
                path.lineTo(mTotalWidth * mTrianglePositionRatio, offset + deltaY);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + deltaRight + deltaExtra,
                        mTriangleHeight + offset + deltaExtra);
                break;
            case TRIANGLE_DIRECTION_BOTTOM:
                // BOTTOM mirrors TOP: the base lies radius/2 above the body's bottom edge, and the
                // apex sits at H - offset - offset/2.
                path.moveTo(mTotalWidth * mTrianglePositionRatio - deltaX - deltaExtra,
                        mTotalHeight - mTriangleHeight - offset - deltaExtra);
                path.lineTo(mTotalWidth * mTrianglePositionRatio, mTotalHeight - offset - deltaY);
                path.lineTo(mTotalWidth * mTrianglePositionRatio + deltaRight + deltaExtra,
                        mTotalHeight - mTriangleHeight - offset - deltaExtra);
                break;
            default:
                // LEFT, RIGHT and 0 return here, leaving the body without an arrow.
                return;
        }
        canvas.drawPath(path, paint);
    }

    private int getFontHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // This is the height of one line at mPaint's size, from ascent to descent, rounded to the
        // nearest int.
        return Math.round(fm.descent - fm.ascent);
    }

    private int getFontWidth() {
        String text = "";
        if (getText() != null) {
            text = getText().toString();
        }
        float width;
        // For multi-line text, the line with the most characters is measured, the first one on
        // ties. The choice is by character count, not pixel width, so "ab\ncde" measures "cde".
        if (text.contains("\n")) {
            String[] arr = text.split("\n");
            int maxLength = 0;
            int position = 0;
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].length() > maxLength) {
                    maxLength = arr[i].length();
                    position = i;
                }
            }
            width = mPaint.measureText(arr[position]);
        } else {
            width = mPaint.measureText(getText().toString());
        }
        return (int) width;
    }

    /**
     * Set the direction of the triangle, the current includes four directions.
     *
     * @param direction direction {@link #TRIANGLE_DIRECTION_TOP}
     *                  {@link #TRIANGLE_DIRECTION_BOTTOM}
     * @see #TRIANGLE_DIRECTION_LEFT
     * @see #TRIANGLE_DIRECTION_RIGHT
     */
    public void setTriangleDirection(int direction) {
        // Stores the direction without invalidating. Measurement reserves both bands regardless,
        // so only the next draw changes.
        this.mTriangleDirection = direction;
    }

    @Override
    public void setMaxWidth(int width) {
        // This replaces TextView's own max width without calling super, so the cap acts only
        // through onMeasure here, and no relayout is requested.
        this.mMaxWidth = width;
    }

    /**
     * setTrianglePositionRatio
     *
     * @param trianglePositionRatio trianglePositionRatio
     */
    public void setTrianglePositionRatio(float trianglePositionRatio) {
        MvLog.debug(TAG, "setTrianglePositionRatio = " + trianglePositionRatio);
        // Only stores the ratio, so the arrow moves at the next draw.
        this.mTrianglePositionRatio = trianglePositionRatio;
    }
}
