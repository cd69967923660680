/*
 * An ImageView that draws a circular ring behind its image and ties the ring's opacity to the
 * image alpha. The paint and its starting alpha are set up once in the constructor. The animatable
 * property from getAlphaAnimProp writes the image alpha and invalidates the view. Each onDraw then
 * rescales the ring alpha from that image alpha and draws the ring before the image. The ring is
 * centred horizontally only when the view is wider than it is tall, and it is always top-aligned.
 */
package com.hihonor.magicvoice.caption.ui.floatball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

public class CaptionFloatBallIconView extends ImageView {
    private static final String TAG = "FloatBallIconView";

    /**
     * Inner circle diameter as a fraction of the square side, leaving a margin for the border
     * drawn outside it.
     */
    private static final float BALL_RATIO = 0.83F;

    private AlphaProperty mAlphaProp;

    private RectF mRectInner;

    private RectF mRectOuter;

    private Paint mShadowPaint;

    private int mInitAlpha;

    public CaptionFloatBallIconView(Context context) {
        this(context, null);
    }

    public CaptionFloatBallIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionFloatBallIconView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CaptionFloatBallIconView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        if (mShadowPaint == null) {
            mShadowPaint = new Paint();
        }
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(ResUtils.getColor(R.color.sr_ball_icon_border));
        // Captured once because onDraw overwrites the paint alpha on every frame. Scaling from the
        // live paint alpha instead would compound and fade the ring further on each redraw.
        mInitAlpha = mShadowPaint.getAlpha();
        mRectInner = new RectF();
        mRectOuter = new RectF();
        MvLog.debug(TAG, "mShadowPaint.getAlpha() = " + mShadowPaint.getAlpha());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        MvLog.debug(TAG, "(int) getAlphaAnimProp().get(this)  = " + (int) getAlphaAnimProp().get(this));
        canvas.save();
        // Integer arithmetic scales the starting alpha by the image alpha. For example, a starting
        // alpha of 200 and an image alpha of 128 give 200*128/255 = 100.
        mShadowPaint.setAlpha(mInitAlpha * getAlphaAnimProp().get(this) / 255);
        int w = getWidth();
        int h = getHeight();
        int x = 0;
        // When wider than tall, the side is clamped to the height and x shifts the circle to
        // centre it. For example, 200x100 gives x=50 and w=100.
        if (w > h) {
            x = (w - h) / 2;
            w = h;
        }
        float radiusIn = w * BALL_RATIO / 2;
        // With w=100 and x=50, radiusIn is 41.5 and the inner rect is (58.5, 8.5, 141.5, 91.5).
        // Corner radii equal to half the side make the rounded rect a circle.
        mRectInner.set(w / 2f - radiusIn + x, w / 2f - radiusIn,
                w / 2f + radiusIn + x, w / 2f + radiusIn);
        mRectOuter.set(mRectInner);
        int outBorderWidth = getResources().getDimensionPixelSize(R.dimen.float_ball_icon_border_width);
        // A negative inset grows the outer rect by the border width on every side.
        mRectOuter.inset(-outBorderWidth, -outBorderWidth);
        float[] floats = new float[]{
                radiusIn, radiusIn, radiusIn, radiusIn, radiusIn, radiusIn, radiusIn, radiusIn
        };
        // The outer radius adds the border width so the ring keeps a constant thickness all the
        // way round.
        float radiusOut = radiusIn + (float) outBorderWidth;
        canvas.drawDoubleRoundRect(mRectOuter, new float[]{
                radiusOut, radiusOut, radiusOut, radiusOut, radiusOut, radiusOut, radiusOut, radiusOut
        }, mRectInner, floats, mShadowPaint);
        canvas.restore();
        // Called after the ring is drawn so the image paints on top of it.
        super.onDraw(canvas);
    }

    /**
     * get alpha anim property
     *
     * @return AlphaProperty
     */
    public IntProperty<CaptionFloatBallIconView> getAlphaAnimProp() {
        // Lazily creates the property on first use and caches it, so later calls return the same
        // instance.
        return Optional.ofNullable(mAlphaProp)
                .orElseGet(() -> mAlphaProp = new AlphaProperty());
    }

    /**
     * AlphaProperty
     */
    class AlphaProperty extends IntProperty<CaptionFloatBallIconView> {
        /**
         * create property named alpha
         */
        AlphaProperty() {
            super("alpha");
        }

        @Override
        public void setValue(CaptionFloatBallIconView view, int value) {
            // Acts on the enclosing view, not the view argument. invalidate triggers onDraw, so
            // the ring alpha follows the new image alpha.
            CaptionFloatBallIconView.this.setImageAlpha(value);
            CaptionFloatBallIconView.this.invalidate();
        }

        @Override
        public Integer get(CaptionFloatBallIconView view) {
            // Returns the image alpha, which is 0 to 255; onDraw reads it to scale the ring.
            return CaptionFloatBallIconView.this.getImageAlpha();
        }
    }
}
