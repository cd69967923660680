/*
 * Forwards power-manager calls to PowerManagerEx to record user activity and wake the device.
 */
package com.hihonor.magicvoice.fwk.android.app;

import android.os.PowerManager;

import com.hihonor.android.os.PowerManagerEx;

public class PowerManagerFwk {
    public static void userActivity(PowerManager pm, long when, int event, int flags) {
        PowerManagerEx.userActivity(pm, when, event, flags);
    }

    public static void userActivity(PowerManager pm, long when, String details) {
        // Reports user activity with the event type returned by getUserActivityEventOther and
        // flags 0.
        PowerManagerEx.userActivity(pm, when, PowerManagerEx.getUserActivityEventOther(), 0);
    }

    public static void wakeUp(PowerManager pm, long time, String reason) {
        PowerManagerEx.wakeUp(pm, time, reason);
    }

    public static int getUserActivityEventOther() {
        return PowerManagerEx.getUserActivityEventOther();
    }
}
