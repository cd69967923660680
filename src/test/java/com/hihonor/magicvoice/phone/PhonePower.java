package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import org.robolectric.Shadows;

/**
 * The phone's battery and drive mode as the run sets them: -Dphone.battery=<percent> (80 by default, PhoneSim)
 * and -Dphone.charging=true (plugged in to a charger), each as BatteryManager reports it and as the sticky
 * ACTION_BATTERY_CHANGED (with the battery's temperature, 25.0 °C) and the power-connected broadcast carry it;
 * -Dphone.drivemode=on turns drive mode on as the phone's drive-mode app does: Settings.Secure drivemode_state 1,
 * its observers told.
 */
public final class PhonePower {
    /** The battery's temperature, in tenths of a degree Celsius. */
    private static final int TEMPERATURE = 250;

    private PhonePower() {
    }

    public static void install(Application app) {
        String level = System.getProperty("phone.battery", "");
        boolean charging = Boolean.getBoolean("phone.charging");
        if (charging || level.matches("\\d{1,3}")) {
            battery(app, level.isEmpty() ? PhoneSim.BATTERY_PERCENT : Integer.parseInt(level), charging);
        }
        if ("on".equals(System.getProperty("phone.drivemode"))) {
            Settings.Secure.putInt(app.getContentResolver(), "drivemode_state", 1);
            app.getContentResolver().notifyChange(Settings.Secure.getUriFor("drivemode_state"), null);
        }
    }

    /** The battery at that level, charging from a charger or discharging. */
    public static void battery(Application app, int percent, boolean charging) {
        BatteryManager battery = app.getSystemService(BatteryManager.class);
        Shadows.shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
        Shadows.shadowOf(battery).setIsCharging(charging);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? (percent >= 100 ? BatteryManager.BATTERY_STATUS_FULL
                        : BatteryManager.BATTERY_STATUS_CHARGING) : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, TEMPERATURE)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        if (charging) {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        }
    }
}
