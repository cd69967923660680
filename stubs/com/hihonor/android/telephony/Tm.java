// Helper of the telephony stand-ins below (com.hihonor.android.telephony): Android's TelephonyManager of
// one SIM slot.
package com.hihonor.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

final class Tm {
    private Tm() {
    }

    static Context context() {
        return ActivityThread.currentApplication();
    }

    static int subId(int slotId) {
        Context context = context();
        SubscriptionManager sm = context == null ? null : context.getSystemService(SubscriptionManager.class);
        int[] ids = sm == null ? null : sm.getSubscriptionIds(slotId);
        return ids == null || ids.length == 0 ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : ids[0];
    }

    static TelephonyManager forSlot(int slotId) {
        Context context = context();
        TelephonyManager tm = context == null ? null : context.getSystemService(TelephonyManager.class);
        if (tm == null) {
            return null;
        }
        int subId = subId(slotId);
        return subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? tm : tm.createForSubscriptionId(subId);
    }
}
