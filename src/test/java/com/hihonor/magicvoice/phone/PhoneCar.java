package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The HiCar app (car connection), as the runner's tap word "start HiCar" uses it: the car connects and HiCar
 * starts, it sets Settings.Global hicar_running_status 1 and broadcasts com.hihonor.hicar.ACTION_HICAR_STARTED.
 */
public final class PhoneCar {
    private static final String ACTION_STARTED = "com.hihonor.hicar.ACTION_HICAR_STARTED";

    private PhoneCar() {
    }

    /**
     * Does what the word names; false when it is not HiCar's.
     */
    public static boolean press(Application app, String word) {
        if (!"start HiCar".equals(word)) {
            return false;
        }
        Settings.Global.putInt(app.getContentResolver(), "hicar_running_status", 1);
        app.getContentResolver().notifyChange(Settings.Global.getUriFor("hicar_running_status"), null);
        // HiCar holds the system permission its receivers ask of the sender (Robolectric checks it against
        // the one process's own permissions): each receiver registered for it gets the broadcast
        Intent started = new Intent(ACTION_STARTED);
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(ACTION_STARTED)) {
                receiver.getBroadcastReceiver().onReceive(receiver.getContext(), started);
            }
        }
        return true;
    }
}
