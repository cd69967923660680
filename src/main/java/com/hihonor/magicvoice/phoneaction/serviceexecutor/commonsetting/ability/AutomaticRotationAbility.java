/*
 * Turns auto-rotation on or off by writing 1 or 0 to the system ACCELEROMETER_ROTATION setting;
 * open and close return putInt's success flag, and support is reported on every device.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.provider.Settings;

/**
 * 自动旋转功能
 */
public final class AutomaticRotationAbility extends BaseSettingAbility {

    @Override
    public boolean open() {
        return Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, ON);
    }

    @Override
    public boolean close() {
        return Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, OFF);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
