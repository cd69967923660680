// Stand-in for the Honor system SDK class com.hihonor.android.telephony.MSimTelephonyManager (per-SIM-slot
// telephony), over Android's TelephonyManager and SubscriptionManager.
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager INSTANCE = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return INSTANCE;
    }

    public String getLine1Number(int slotId) {
        TelephonyManager tm = Tm.forSlot(slotId);
        return tm == null ? "" : tm.getLine1Number();
    }

    public boolean isMultiSimEnabled() {
        TelephonyManager tm = Tm.forSlot(0);
        return tm != null && tm.getActiveModemCount() > 1;
    }
}
