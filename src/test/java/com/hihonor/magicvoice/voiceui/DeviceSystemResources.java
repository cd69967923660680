package com.hihonor.magicvoice.voiceui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The dimensions of the phone's system resource package (package id 0x02) that DeviceSystemTheme's attributes point
 * at: the wake-word rows' maximum and minimum text sizes, 24dp and 16dp (a tip bubble's arrow space, 24dp). Every other
 * resource is Android's own.
 */
@Implements(Resources.class)
public class DeviceSystemResources extends ShadowResources {
    private static final float MAX_WORD_DP = 24f;

    private static final float MIN_WORD_DP = 16f;

    @RealObject
    private Resources realResources;

    static void dimension(int id, TypedValue outValue) {
        outValue.type = TypedValue.TYPE_DIMENSION;
        outValue.resourceId = id;
        outValue.assetCookie = 0;
        outValue.string = null;
        outValue.data = TypedValue.createComplexDimension(dp(id), TypedValue.COMPLEX_UNIT_DIP);
    }

    private static float dp(int id) {
        return (id & 1) == 1 ? MAX_WORD_DP : MIN_WORD_DP;
    }

    private static boolean isSystemDimension(int id) {
        for (int[] attr : DeviceSystemTheme.ATTRS) {
            if (attr[1] == id) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected float getDimension(int id) {
        if (isSystemDimension(id)) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp(id), realResources.getDisplayMetrics());
        }
        return reflector(ResourcesReflector.class, realResources).getDimension(id);
    }

    @Implementation
    protected int getDimensionPixelOffset(int id) {
        if (isSystemDimension(id)) {
            return (int) getDimension(id);
        }
        return reflector(ResourcesReflector.class, realResources).getDimensionPixelOffset(id);
    }

    @Implementation
    protected int getDimensionPixelSize(int id) {
        if (isSystemDimension(id)) {
            return Math.max(1, Math.round(getDimension(id)));
        }
        return reflector(ResourcesReflector.class, realResources).getDimensionPixelSize(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        float getDimension(int id);

        @Direct
        int getDimensionPixelOffset(int id);

        @Direct
        int getDimensionPixelSize(int id);
    }
}
