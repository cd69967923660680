/*
 * Holds setting key names, with one key under the System group.
 */
package com.hihonor.magicvoice.fwk.android.os;

public class SettingsFwk {
    public static final class System {
        public static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    }
}
