// Stand-in for the Honor system SDK class com.hihonor.android.os.Build: the Honor MagicOS SDK level, read
// from the ROM property "ro.build.magic_api_level" (0 on a plain Android system).
package com.hihonor.android.os;

import android.os.SystemProperties;

public class Build {
    private Build() {
    }

    /**
     * Version of the Honor extensions.
     */
    public static class VERSION {
        public static final int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);

        private VERSION() {
        }
    }
}
