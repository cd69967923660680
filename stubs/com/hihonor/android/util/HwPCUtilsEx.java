// Stand-in for the Honor system SDK class com.hihonor.android.util.HwPCUtilsEx: PC-cast mode, read from the
// system property the framework sets while casting ("hw.pc.cast.mode").
package com.hihonor.android.util;

import android.os.SystemProperties;

public class HwPCUtilsEx {
    private HwPCUtilsEx() {
    }

    public static boolean isPcCastMode() {
        return SystemProperties.getBoolean("hw.pc.cast.mode", false);
    }
}
