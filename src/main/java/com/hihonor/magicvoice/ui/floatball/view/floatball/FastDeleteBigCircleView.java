/*
 * Shows a big circle that crossfades between a fixed background drawable and a caller-supplied
 * drawable. setImageDrawable wraps both in one two-layer LayerDrawable, with the background at
 * layer 0 fully opaque and the supplied drawable at layer 1 fully transparent. The alpha animation
 * property then moves opacity between the two layers. getDrawable hands back layer 1 rather than
 * the wrapper.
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
 * 大圆
 *
 */
public class FastDeleteBigCircleView extends ImageView {
    
    /**
     * Created on the first setImageDrawable call and reused afterwards; null until then.
     */
    private LayerDrawable mLayerDrawable;
    
    private AlphaProperty mAlphaProp;
    
    public FastDeleteBigCircleView(Context context) {
        this(context, null);
    }
    
    public FastDeleteBigCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FastDeleteBigCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public FastDeleteBigCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A null canvas skips drawing instead of reaching the superclass.
        if (canvas == null) {
            return;
        }
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // On the first call both slots hold the incoming drawable only so the LayerDrawable has
        // two layers; both are overwritten just below.
        mLayerDrawable = Optional.ofNullable(mLayerDrawable).orElseGet(() -> {
            // 两个默认 Drawable
            Drawable[] drawables = new Drawable[] {drawable, drawable};
            return new LayerDrawable(drawables);
        });
        Drawable backGroundDrawable = getResources().getDrawable(R.drawable.delete_big_background);
        // Every call resets the pair to background 255 and new drawable 0, so a freshly set
        // drawable starts hidden.
        Optional.ofNullable(backGroundDrawable).ifPresent(item -> item.setAlpha(255));
        Optional.ofNullable(drawable).ifPresent(item -> item.setAlpha(0));
        mLayerDrawable.setDrawable(0, backGroundDrawable);
        mLayerDrawable.setDrawable(1, drawable);
        super.setImageDrawable(mLayerDrawable);
    }
    
    public IntProperty<FastDeleteBigCircleView> getAlphaAnimProp() {
        return Optional.ofNullable(mAlphaProp).orElseGet(() -> {
            mAlphaProp = new AlphaProperty();
            return mAlphaProp;
        });
    }
    
    @Override
    public Drawable getDrawable() {
        // Before any setImageDrawable call, this falls back to ImageView's own drawable.
        if (mLayerDrawable == null) {
            return super.getDrawable();
        }
        return mLayerDrawable.getDrawable(1);
    }
    
    class AlphaProperty extends IntProperty<FastDeleteBigCircleView> {
        
        AlphaProperty() {
            super("alpha");
        }
        
        @Override
        public void setValue(FastDeleteBigCircleView object, int alpha) {
            // The two layer opacities always sum to 255: for alpha 100 the background gets 155 and
            // the top drawable 100. Without a LayerDrawable nothing changes, but the view is still
            // invalidated.
            Optional.ofNullable(mLayerDrawable).map(layerDrawable -> layerDrawable.getDrawable(0)).ifPresent(drawable -> {
                drawable.setAlpha(255 - alpha);
            });
            Optional.ofNullable(mLayerDrawable).map(layerDrawable -> layerDrawable.getDrawable(1)).ifPresent(drawable -> {
                drawable.setAlpha(alpha);
            });
            invalidate();
        }
        
        @Override
        public Integer get(FastDeleteBigCircleView object) {
            // Reads the top layer's alpha, or 0 when no LayerDrawable exists yet.
            return Optional.ofNullable(mLayerDrawable).map(layerDrawable -> layerDrawable.getDrawable(1))
                    .map(drawable -> drawable.getAlpha()).orElse(0);
        }
    }
    
}
