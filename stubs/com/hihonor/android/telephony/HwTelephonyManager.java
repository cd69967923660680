// Stand-in for the Honor system SDK class com.hihonor.android.telephony.HwTelephonyManager, over Android's
// TelephonyManager/ServiceState of one SIM slot.
package com.hihonor.android.telephony;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    /**
     * Number of the IMS identity of the slot; Android exposes only the line-1 number.
     */
    public String getLine1NumberFromImpu(int slotId) {
        TelephonyManager tm = Tm.forSlot(slotId);
        return tm == null ? "" : tm.getLine1Number();
    }

    public int getDataRegisteredState(int slotId) {
        ServiceState state = serviceState(slotId);
        return state == null ? ServiceState.STATE_OUT_OF_SERVICE : state.getDataRegState();
    }

    public int getVoiceRegisteredState(int slotId) {
        ServiceState state = serviceState(slotId);
        return state == null ? ServiceState.STATE_OUT_OF_SERVICE : state.getState();
    }

    private static ServiceState serviceState(int slotId) {
        TelephonyManager tm = Tm.forSlot(slotId);
        return tm == null ? null : tm.getServiceState();
    }
}
