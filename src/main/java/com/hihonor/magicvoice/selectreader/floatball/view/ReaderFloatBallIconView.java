/*
 * An ImageView that paints a circular ring around its image using a paint colored from a resource.
 * The ring's opacity follows the image alpha: onDraw reads it through the lazily created alpha
 * property and scales the paint's starting alpha by it. Animating that property changes both the
 * image and the ring, because setValue triggers a redraw.
 */
package com.hihonor.magicvoice.selectreader.floatball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.ResUtils;

import java.util.Optional;

public class ReaderFloatBallIconView extends ImageView {
    private static final String TAG = "FloatBallIconView";
    private AlphaProperty mAlphaProp;

    private int mInitAlpha;

    private RectF mRectInner;

    private RectF mRectOuter;

    private Paint mShadowPaint;

    public ReaderFloatBallIconView(Context context) {
        this(context, null);
    }

    public ReaderFloatBallIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderFloatBallIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ReaderFloatBallIconView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        if (mShadowPaint == null) {
            mShadowPaint = new Paint();
        }
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(ResUtils.getColor(R.color.sr_ball_icon_border));
        // Kept as the ring's full opacity, because onDraw overwrites the paint alpha on every
        // frame.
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
        Integer currentAlpha = getAlphaAnimProp().get(this);
        MvLog.debug(TAG, "(int) getAlphaAnimProp().get(this)  = " + currentAlpha);
        canvas.save();
        // Scales the base alpha by the image alpha out of 255. For example, base 255 with image
        // alpha 128 gives 255*128/255 = 128, and image alpha 0 hides the ring.
        mShadowPaint.setAlpha(mInitAlpha * currentAlpha / 255);
        int iconWidth = getWidth();
        int iconHeight = getHeight();
        int moveStep = 0;
        int finalLength = iconWidth;
        // The ring is drawn in a square whose side is the smaller dimension. For example, a
        // 120x100 view gives moveStep 10 and finalLength 100, so the square spans x 10..110.
        if (iconWidth > iconHeight) {
            moveStep = (iconWidth - iconHeight) / 2;
            finalLength = iconHeight;
        }
        // The inner circle's diameter is 83% of the side. For side 100 the radius is 41.5, and the
        // inner rect runs from 8.5 to 91.5 before the shift.
        float rRectInner = finalLength * 0.83f / 2.0f;
        mRectInner.set(finalLength / 2.0f - rRectInner + moveStep, finalLength / 2.0f - rRectInner,
                finalLength / 2.0f + rRectInner + moveStep, finalLength / 2.0f + rRectInner);
        mRectOuter.set(mRectInner);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.float_ball_icon_border_width);
        // A negative inset grows the outer rect by the border width on every side, so the band
        // between the two shapes becomes the ring.
        mRectOuter.inset(-strokeWidth, -strokeWidth);
        float[] rx = {rRectInner, rRectInner, rRectInner, rRectInner, rRectInner, rRectInner,
                rRectInner, rRectInner};
        // The outer radii grow by the same width, so the outer shape stays a circle concentric
        // with the inner one.
        float[] rxExt = {rRectInner + strokeWidth, rRectInner + strokeWidth, rRectInner + strokeWidth,
                rRectInner + strokeWidth, rRectInner + strokeWidth, rRectInner + strokeWidth,
                rRectInner + strokeWidth, rRectInner + strokeWidth};
        canvas.drawDoubleRoundRect(mRectOuter, rxExt, mRectInner, rx, mShadowPaint);
        canvas.restore();
        // The image is drawn after the ring, so it covers any overlap.
        super.onDraw(canvas);
    }

    /**
     * This property acts on the enclosing view and ignores the view argument it is given.
     */
    class AlphaProperty extends IntProperty<ReaderFloatBallIconView> {
        AlphaProperty() {
            super("alpha");
        }

        @Override
        public void setValue(ReaderFloatBallIconView view, int value) {
            ReaderFloatBallIconView.this.setImageAlpha(value);
            // Invalidating reruns onDraw so the ring alpha follows the new image alpha.
            ReaderFloatBallIconView.this.invalidate();
        }

        @Override
        public Integer get(ReaderFloatBallIconView object) {
            return ReaderFloatBallIconView.this.getImageAlpha();
        }
    }

    public IntProperty<ReaderFloatBallIconView> getAlphaAnimProp() {
        // The property is created on the first call and cached, so every later call returns the
        // same instance.
        return Optional.ofNullable(mAlphaProp).orElseGet(() -> mAlphaProp = new AlphaProperty());
    }
}
