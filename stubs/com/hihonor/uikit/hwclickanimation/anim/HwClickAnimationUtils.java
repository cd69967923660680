// Stand-in for the Honor UI kit HwClickAnimationUtils (a vendor library no registry serves): the press and release
// scale animations of a clickable view.
package com.hihonor.uikit.hwclickanimation.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

public final class HwClickAnimationUtils {
    private static final long DOWN_DURATION = 100L;
    private static final long UP_DURATION = 250L;
    /** Scale reached on press, by scale level (1 = light, 2 = strong). */
    private static final float[] PRESSED_SCALE = {1.0f, 0.95f, 0.9f};

    private HwClickAnimationUtils() {
    }

    private static float pressedScale(int level) {
        return PRESSED_SCALE[Math.max(0, Math.min(level, PRESSED_SCALE.length - 1))];
    }

    /** Shrinks the view to the pressed scale of the level. */
    public static AnimatorSet getActionDownAnimation(View view, int level) {
        return scaleTo(view, pressedScale(level), DOWN_DURATION);
    }

    /** Brings the view back to its full size. */
    public static AnimatorSet getActionUpAnimation(View view, int level) {
        return scaleTo(view, 1.0f, UP_DURATION);
    }

    private static AnimatorSet scaleTo(View view, float scale, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(duration);
        set.setInterpolator(new HwCubicBezierInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
        return set;
    }
}
