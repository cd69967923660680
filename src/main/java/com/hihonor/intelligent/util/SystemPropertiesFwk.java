package com.hihonor.intelligent.util;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * The type System properties fwk
 *
 */
public class SystemPropertiesFwk {
    private SystemPropertiesFwk() {
    }

    /**
     * If the specified System Property hasn't been set, the specified default
     * value is returned.
     *
     * @param key
     *            the key
     * @param def
     *            the def
     *
     * @return the SystemProperty's setting, or the default value.
     */
    public static String get(String key, String def) {
        // No conversion or caching: the value comes from SystemPropertiesEx on every call.
        return SystemPropertiesEx.get(key, def);
    }

    /**
     * If the specified System Property hasn't been set, the specified default
     * value is returned.
     *
     * @param key The name of system property to get
     * @param def A default value for the case if there is no such system
     *            property
     * @return The value of the specified system property
     */
    public static int getInt(String key, int def) {
        // ReportUtil relies on def coming back unchanged when the property is unset, and it uses
        // -1 as its marker.
        return SystemPropertiesEx.getInt(key, def);
    }

    /**
     * If the specified System Property hasn't been set, the specified default
     * value is returned.
     *
     * @param key The name of system property to get
     * @param def A default value for the case if there is no such system
     *            property
     * @return The value of the specified system property
     */
    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
