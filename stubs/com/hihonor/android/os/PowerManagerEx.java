// Stand-in for the Honor system SDK class com.hihonor.android.os.PowerManagerEx, over the hidden
// PowerManager methods it wraps.
package com.hihonor.android.os;

import android.os.PowerManager;

public class PowerManagerEx {
    private PowerManagerEx() {
    }

    public static void userActivity(PowerManager pm, long when, int event, int flags) {
        pm.userActivity(when, event, flags);
    }

    public static void wakeUp(PowerManager pm, long time, String reason) {
        pm.wakeUp(time, PowerManager.WAKE_REASON_UNKNOWN, reason);
    }

    public static int getUserActivityEventOther() {
        return PowerManager.USER_ACTIVITY_EVENT_OTHER;
    }
}
