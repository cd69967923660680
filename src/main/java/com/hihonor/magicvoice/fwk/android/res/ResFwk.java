/*
 * Holds fixed integer resource ids for one theme and two cubic-bezier interpolators, grouped by
 * resource type.
 */
package com.hihonor.magicvoice.fwk.android.res;

public final class ResFwk {

    public static final class theme {
        public static final int theme_magic = 33947656;
    }

    public static final class interpolator {
        public static final int cubic_bezier_interpolator_type_33_33 = 34078724;
        public static final int cubic_bezier_interpolator_type_20_80 = 34078893;

    }
}
