/*
 * Toggles the multi_win_interact secure setting between 1 and 0, and reports support from a
 * boolean system property that defaults to false when unset.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 横屏多窗
 */
public final class MultiWindowAbility extends BaseSettingAbility {
    private static final String MULTI_WIN_INTERACT = "multi_win_interact";
    private static final String SUPPORT_MULTIWINDOW = "ro.config.hw_multiwindow_optimization";

    @Override
    public boolean isSupport() {
        return SystemPropertiesEx.getBoolean(SUPPORT_MULTIWINDOW, false);
    }

    @Override
    public boolean open() {
        return Settings.Secure.putInt(contentResolver, MULTI_WIN_INTERACT, ON);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver, MULTI_WIN_INTERACT, OFF);
    }

    @Override
    public boolean isOn() {
        // A missing setting reads as OFF, so isOn stays false until the value has been written as
        // 1.
        return Settings.Secure.getInt(contentResolver, MULTI_WIN_INTERACT, OFF) == ON;
    }
}
