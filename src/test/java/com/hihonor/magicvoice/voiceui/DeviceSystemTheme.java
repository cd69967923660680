package com.hihonor.magicvoice.voiceui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone's system resource package (package id 0x02) holds a theme, 0x02060008, whose attributes 0x020100E1 to
 * 0x020100E4 give the minimum and maximum text sizes of the wake-word rows (the training screen reads them by these
 * ids). Robolectric's Android has no such package: a theme given that style answers those attributes with the
 * package's dimensions, which DeviceSystemResources resolves. Every other lookup is Android's own.
 */
@Implements(Resources.Theme.class)
public class DeviceSystemTheme {
    static final int THEME = 0x02060008;

    /**
     * Attribute → dimension resource of the system package: max and min word size, then max and min in free
     * wake-up V2; then the space at a tip bubble's arrow (the AI call window's first-use tips).
     */
    static final int[][] ATTRS = {
        {0x020100E1, 0x02050001}, {0x020100E2, 0x02050002}, {0x020100E3, 0x02050003}, {0x020100E4, 0x02050004},
        {0x020100D9, 0x02050005}};

    @RealObject
    private Resources.Theme realTheme;

    private boolean hasSystemTheme;

    @Implementation
    protected void applyStyle(int resId, boolean force) {
        if (resId == THEME) {
            hasSystemTheme = true;
            return;
        }
        reflector(ThemeReflector.class, realTheme).applyStyle(resId, force);
    }

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if (hasSystemTheme) {
            for (int[] attr : ATTRS) {
                if (attr[0] == resid) {
                    DeviceSystemResources.dimension(attr[1], outValue);
                    return true;
                }
            }
        }
        return reflector(ThemeReflector.class, realTheme).resolveAttribute(resid, outValue, resolveRefs);
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        void applyStyle(int resId, boolean force);

        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
