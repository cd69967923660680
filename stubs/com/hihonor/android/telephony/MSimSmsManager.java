// Stand-in for the Honor system SDK class com.hihonor.android.telephony.MSimSmsManager (SMS of one SIM
// slot), over Android's SmsManager of the slot's subscription.
package com.hihonor.android.telephony;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;

public class MSimSmsManager {
    private static final MSimSmsManager INSTANCE = new MSimSmsManager();

    public static MSimSmsManager getDefault() {
        return INSTANCE;
    }

    private static SmsManager forSlot(int slotId) {
        int subId = Tm.subId(slotId);
        SmsManager sms = Tm.context().getSystemService(SmsManager.class);
        return subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? sms : sms.createForSubscriptionId(subId);
    }

    public ArrayList<String> divideMessage(String text, int slotId) {
        return forSlot(slotId).divideMessage(text);
    }

    public void sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, int slotId) {
        forSlot(slotId).sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
    }
}
