// Stand-in for the Honor UI kit HwFocusClickAnimatorUtil (a vendor library no registry serves): the friction easing
// curve of focus and click animations.
package com.hihonor.uikit.hwcommon.anim;

import android.animation.TimeInterpolator;

public final class HwFocusClickAnimatorUtil {
    private HwFocusClickAnimatorUtil() {
    }

    public static TimeInterpolator getFrictionInterpolator() {
        return new HwCubicBezierInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
    }
}
