/*
 * Plain Intent subclass that adds one settings action string constant.
 */
package com.hihonor.appclip;

import android.content.Intent;

public class AppClipIntent extends Intent {
    public static final String ACTION_SETTINGS_LIGHT = "com.hihonor.android.settings.light";

    public AppClipIntent() {
    }
}
