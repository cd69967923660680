// Stand-in for the Honor system SDK class com.hihonor.android.os.SystemPropertiesEx (system property reads),
// over Android's own android.os.SystemProperties.
package com.hihonor.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    public SystemPropertiesEx() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    // The boxed forms, which callers look up by reflection with Integer.class and Boolean.class.
    public static int getInt(String key, Integer def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, Boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
