/*
 * Reports the battery charge level through check, read from BatteryManager as
 * BATTERY_PROPERTY_CAPACITY, and is always supported.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.content.Context;
import android.os.BatteryManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 获取电池功能
 */
public final class CheckPowerAbility extends BaseSettingAbility {
    private static final String TAG = "CheckPowerAbility";

    public CheckPowerAbility() {
        MvLog.info(TAG, "new CheckPowerAbility");
    }

    @Override
    public int check() {
        MvLog.info(TAG, "enter check.");
        // This stays 0 when the system service is not a BatteryManager, so a 0 result can mean
        // either an empty battery or no reading.
        int battery = 0;
        Object object = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.BATTERY_SERVICE);
        if (object instanceof BatteryManager) {
            BatteryManager batteryManager = (BatteryManager) object;
            // 获取电池剩余电量
            battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        MvLog.info(TAG, "battery:" + battery);
        return battery;
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
