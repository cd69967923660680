/*
 * Paints the floating ball's rounded-rectangle background and a soft shadow around it. The corner
 * radius comes from ball_icon_size once inflation finishes. On attach, a lazily built
 * GradientDrawable with that radius, fill colour and border stroke becomes the view background.
 * When the image drawable is a GradientDrawable, onDraw paints a rounded shape with the shadow
 * paint using that drawable's corner radii, and ImageView then draws its content on top.
 */
package com.hihonor.magicvoice.ui.floatball.view.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.magicvoice.ui.R;

import java.util.Optional;

/**
 * 悬浮球背景
 *
 */
public class FloatBallBackgroundView extends ImageView {
    
    private static final String TAG = "FloatBallBackgroundView";
    
    /**
     * Width and height of the tiny inner rectangle in onDraw, which leaves the double rounded rect
     * almost entirely filled.
     */
    private static final float ZERO = 0.00001f;
    
    // 图片宽度
    private int mRadius = 0;
    
    /**
     * Uses the border colour with a shadow layer of radius SHADOW_RADIUS and no offset, so the
     * shadow spreads evenly on all sides.
     */
    private final Paint mShadowPaint = new Paint();
    
    // 绘制阴影
    private RectF mRectOut;
    
    // 绘制阴影内部空余
    private RectF mRectInner;
    
    private static final int SHADOW_RADIUS = 20;
    
    /**
     * Cached by getGradientDrawable so repeated attaches reuse one background.
     */
    private GradientDrawable mGradientDrawable;
    
    public FloatBallBackgroundView(Context context, AttributeSet attrs, int defAttr, int defResStyle) {
        super(context, attrs, defAttr, defResStyle);
        mShadowPaint.setAntiAlias(true);
        // 设置画笔颜色
        mShadowPaint.setColor(getContext().getColor(R.color.float_ball_border));
        // 设置阴影大小和颜色
        mShadowPaint.setShadowLayer(SHADOW_RADIUS, 0, 0, getContext().getColor(R.color.shadow_color));
    }
    
    public FloatBallBackgroundView(Context context) {
        this(context, null, 0);
    }
    
    public FloatBallBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FloatBallBackgroundView(Context context, AttributeSet attrs, int defAttr) {
        this(context, attrs, defAttr, 0);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs, mRadius is 0, so a background built earlier would have square corners.
        mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.ball_icon_size);
        mRectOut = new RectF();
        mRectInner = new RectF();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built on the first attach, after inflation, so the radius from ball_icon_size is already
        // set.
        setBackground(getGradientDrawable());
    }
    
    private GradientDrawable getGradientDrawable() {
        // Creates the drawable only when the field is null; the Optional's result is discarded and
        // the field itself is returned.
        Optional.ofNullable(mGradientDrawable).orElseGet(() -> {
            mGradientDrawable = createFloatBallBackground();
            return mGradientDrawable;
        });
        return mGradientDrawable;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Drawable background = getDrawable();
        // The rects are created here when onFinishInflate has not run, as with a view built in
        // code.
        if (mRectOut == null) {
            mRectOut = new RectF();
        }
        if (mRectInner == null) {
            mRectInner = new RectF();
        }
        int width = getWidth();
        int height = getHeight();
        // Checks the image drawable from getDrawable, not the background set in
        // onAttachedToWindow; with any other drawable, only ImageView's own drawing happens.
        if (background instanceof GradientDrawable) {
            canvas.save();
            // 绘制整体阴影轮廓
            mRectOut.left = (width >> 1) * 0.0f;
            mRectOut.right = (width >> 1) * 2.0f;
            mRectOut.top = (height >> 1) * 0.0f;
            mRectOut.bottom = (height >> 1) * 2.0f;
            // 绘制阴影内部空余部分
            mRectInner.left = (float) (width >> 1) - ZERO;
            mRectInner.right = (float) (width >> 1);
            mRectInner.top = (float) (height >> 1) - ZERO;
            mRectInner.bottom = (float) (height >> 1);
            float[] radius = ((GradientDrawable) background).getCornerRadii();
            canvas.drawDoubleRoundRect(mRectOut, radius, mRectInner, radius, mShadowPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
    
    /**
     * 创建悬浮球 background
     *
     */
    public GradientDrawable createFloatBallBackground() {
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.float_ball_icon_width);
        GradientDrawable floatBallBackground = new GradientDrawable();
        // 用于设置 GradientDrawable 图形的形状
        floatBallBackground.setShape(GradientDrawable.RECTANGLE);
        // 设置背景颜色
        floatBallBackground.setColor(getContext().getColor(R.color.float_ball_bg));
        // 设置边框 Border 宽度，颜色
        floatBallBackground.setStroke(strokeWidth, getContext().getColor(R.color.float_ball_border));
        // 设置圆角半径
        floatBallBackground.setCornerRadii(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius});
        return floatBallBackground;
    }
}
