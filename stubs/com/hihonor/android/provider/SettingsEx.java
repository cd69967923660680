// Stand-in for the Honor system SDK class com.hihonor.android.provider.SettingsEx, over Android's hidden
// per-user Settings reads.
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    private SettingsEx() {
    }

    /**
     * Settings.Secure of one user.
     */
    public static class Secure {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(cr, name, def, userId);
        }
    }

    /**
     * Settings.System of one user.
     */
    public static class System {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userId) {
            return Settings.System.getIntForUser(cr, name, def, userId);
        }
    }
}
