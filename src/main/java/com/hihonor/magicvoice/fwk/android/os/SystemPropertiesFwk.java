/*
 * Reads system properties as strings, ints or booleans by passing each key and the caller's
 * default to SystemPropertiesEx.
 */
package com.hihonor.magicvoice.fwk.android.os;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * SystemPropertiesFwk
 */
public class SystemPropertiesFwk {
    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
