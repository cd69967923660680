// Stand-in for com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable of the Honor UI kit (a vendor
// library no registry serves): a layered icon whose layers fade one by one, over Android's LayerDrawable.
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class HnIconVectorDrawable extends LayerDrawable {
    private static final int ALPHA_MAX = 255;

    public HnIconVectorDrawable() {
        super(new Drawable[0]);
    }

    public HnIconVectorDrawable(Drawable[] layers) {
        super(layers);
    }

    /** Sets the opacity (0..1) of one layer; an index past the layers does nothing. */
    public void setLayerAlpha(float alpha, int layerIndex) {
        if (layerIndex < 0 || layerIndex >= getNumberOfLayers()) {
            return;
        }
        getDrawable(layerIndex).setAlpha(Math.round(ALPHA_MAX * Math.max(0f, Math.min(1f, alpha))));
        invalidateSelf();
    }
}
