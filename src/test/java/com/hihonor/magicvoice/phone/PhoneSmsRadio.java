package com.hihonor.magicvoice.phone;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's radio behind SmsManager (a Robolectric shadow named in robolectric.properties): it keeps each text
 * sent, as Robolectric's does, and, on a phone whose SMS service is up (PhoneSim), reports each one back with the
 * sent intent the sender gave, as the radio does once the network took it: RESULT_OK, or the error the radio
 * is set to report (e.g. RESULT_ERROR_NO_SERVICE out of coverage). Without the phone's SMS service it reports
 * nothing.
 */
@Implements(SmsManager.class)
public class PhoneSmsRadio extends ShadowSmsManager {
    /** what the radio reports for each text sent, or null while it reports nothing */
    private static Integer report;

    /**
     * The radio reports each text sent with this result (Activity.RESULT_OK or an SmsManager error), or nothing
     * with null.
     */
    public static void report(Integer resultCode) {
        report = resultCode;
    }

    /**
     * The radio reports each text sent with RESULT_OK.
     */
    public static void inService() {
        report(Activity.RESULT_OK);
    }

    @Resetter
    public static void reset() {
        ShadowSmsManager.reset();
        report = null;
    }

    @Override
    @Implementation
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        Integer resultCode = report;
        if (resultCode != null && sentIntent != null) {
            try {
                // delivered to the sender's receiver on its thread, after this call returns
                sentIntent.send(resultCode);
            } catch (PendingIntent.CanceledException e) {
                // the sender gave up on the report
            }
        }
    }
}
