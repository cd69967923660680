// Stand-in for the Honor UI kit HwCubicBezierInterpolator (a vendor library no registry serves): the cubic Bezier
// easing curve through (0,0), (x1,y1), (x2,y2), (1,1), over Android's PathInterpolator.
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
