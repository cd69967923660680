// Stand-in for the Honor UI kit helper HnCurvatureRoundUtils (a vendor library no registry serves): clips a canvas
// to a rounded rectangle (plain circular corners instead of the kit's curvature corners).
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public final class HnCurvatureRoundUtils {
    private HnCurvatureRoundUtils() {
    }

    /**
     * Fills the path with the rounded rectangle of the bounds and radii (8 values, as Path.addRoundRect takes
     * them) and clips the canvas to it.
     */
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF bounds,
        float[] radii) {
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
