package com.hihonor.magicvoice;

/**
 * The phone's ROM framework resources: the panel animations load a curve from them (id 0x02080004), which a
 * stock framework lacks; the cached curve is filled the way that load would. The runner's phone and the
 * caption tests share it.
 */
public final class RomCurve {
    private RomCurve() {
    }

    public static void install() throws Exception {
        java.lang.reflect.Field f = com.hihonor.magicvoice.caption.utils.InterpolatorUtils.class
            .getDeclaredField("sSharpCurveInterpolator");
        f.setAccessible(true);
        f.set(null, new android.view.animation.PathInterpolator(0.33f, 0f, 0.67f, 1f));
    }
}
