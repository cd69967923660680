package com.hihonor.magicvoice;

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
 * The phone's ROM framework resources: the panel animations load a curve from them (id 0x02080004), which a
 * stock framework lacks. On every test's device (robolectric.properties), so the runner's phone and the caption
 * tests share it; every other interpolator loads as on Android.
 */
@Implements(AnimationUtils.class)
public class RomCurve {
    private static final int SHARP_CURVE = 0x02080004;

    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        if (id == SHARP_CURVE) {
            return new PathInterpolator(0.33f, 0f, 0.67f, 1f);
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
