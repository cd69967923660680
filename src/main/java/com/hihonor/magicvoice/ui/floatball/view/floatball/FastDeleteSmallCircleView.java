/*
 * Draws the small circle of the delete animation as two stacked layers that crossfade.
 * setImageDrawable keeps one LayerDrawable with the delete_small_background resource beneath the
 * caller's drawable and resets them to alpha 255 and 0. AlphaProperty shifts opacity between them
 * so that their sum stays 255. getDrawable exposes only the top layer.
 */
package com.hihonor.magicvoice.ui.floatball.view.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import com.hihonor.magicvoice.ui.R;

import java.util.Optional;

/**
 * 小圆
 *
 */
public class FastDeleteSmallCircleView extends ImageView {
    
    /**
     * Built once on the first setImageDrawable call and kept for later calls.
     */
    private LayerDrawable mLayerDrawable;
    
    private AlphaProperty mAlphaProp;
    
    /**
     * This constructor calls super directly, while the others chain to the four-argument one.
     */
    public FastDeleteSmallCircleView(Context context) {
        super(context);
    }
    
    public FastDeleteSmallCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FastDeleteSmallCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public FastDeleteSmallCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // The incoming drawable fills both slots only to give the array two layers; both slots are
        // replaced below.
        mLayerDrawable = Optional.ofNullable(mLayerDrawable).orElseGet(() -> {
            // 两个默认 Drawable
            Drawable[] drawables = new Drawable[] {drawable, drawable};
            return new LayerDrawable(drawables);
        });
        // The background is fetched fresh from resources on each call and forced to full opacity.
        Drawable backGroundDrawable = getResources().getDrawable(R.drawable.delete_small_background);
        Optional.ofNullable(backGroundDrawable).ifPresent(item -> item.setAlpha(255));
        Optional.ofNullable(drawable).ifPresent(item -> item.setAlpha(0));
        mLayerDrawable.setDrawable(0, backGroundDrawable);
        mLayerDrawable.setDrawable(1, drawable);
        super.setImageDrawable(mLayerDrawable);
    }
    
    public IntProperty<FastDeleteSmallCircleView> getAlphaAnimProp() {
        return Optional.ofNullable(mAlphaProp).orElseGet(() -> {
            mAlphaProp = new AlphaProperty();
            return mAlphaProp;
        });
    }
    
    @Override
    public Drawable getDrawable() {
        // Returns ImageView's drawable until the layered drawable exists, then the caller's
        // drawable from layer 1.
        if (mLayerDrawable == null) {
            return super.getDrawable();
        }
        return mLayerDrawable.getDrawable(1);
    }
    
    class AlphaProperty extends IntProperty<FastDeleteSmallCircleView> {
        
        AlphaProperty() {
            super("alpha");
        }
        
        @Override
        public void setValue(FastDeleteSmallCircleView object, int alpha) {
            // Alpha 0 shows only the background and 255 only the top drawable; 200 gives
            // background 55 and top 200.
            Optional.ofNullable(mLayerDrawable).map(layerDrawable -> layerDrawable.getDrawable(0)).ifPresent(drawable -> {
                drawable.setAlpha(255 - alpha);
            });
            Optional.ofNullable(mLayerDrawable).map(layerDrawable -> layerDrawable.getDrawable(1)).ifPresent(drawable -> {
                drawable.setAlpha(alpha);
            });
            // Invalidation redraws the view with the new layer opacities.
            invalidate();
        }
        
        @Override
        public Integer get(FastDeleteSmallCircleView object) {
            // Mirrors setValue by reporting the top layer's opacity, so an animator reading a
            // start value gets that layer's alpha, or 0 before any drawable is set.
            return Optional.ofNullable(mLayerDrawable).map(layerDrawable -> layerDrawable.getDrawable(1))
                    .map(drawable -> drawable.getAlpha()).orElse(0);
        }
    }
}
