package com.hihonor.magicvoice.ui.floatball.view;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The phone's system framework resources (package 0x02): the float ball's and the caption panel's animations load
 * easing curves from them, which the host's framework does not have. This hands out a friction-like curve for those
 * ids and leaves every other id to Android. On every test's device and the runner's phone (robolectric.properties).
 */
@Implements(AnimationUtils.class)
public class ShadowHonorAnimationUtils {
    private static final int HONOR_FRAMEWORK_PACKAGE = 0x02;

    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        if ((id >>> 24) == HONOR_FRAMEWORK_PACKAGE) {
            return new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
        }
        return reflector(AnimationUtilsReflector.class).loadInterpolator(context, id);
    }

    @ForType(AnimationUtils.class)
    interface AnimationUtilsReflector {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }
}
