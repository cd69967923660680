/*
 * Tracks whether a phone call is ringing or active by reacting to broadcasts and reading the
 * current call state from TelephonyManager, not from the intent. Ringing and off-hook both count
 * as busy, and idle clears the busy state. Each change is sent to PhoneCallStatusObserver and
 * recorded in CaptionStateUtil.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.hihonor.magicvoice.caption.status.PhoneCallStatusObserver;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.common.log.MvLog;

public class PhoneReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check is posted through a Handler on the receiving thread's looper, so it runs after
        // onReceive returns and reads the call state at that later moment.
        new Handler().post(() -> {
            Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (object instanceof TelephonyManager) {
                TelephonyManager telephonymanager = (TelephonyManager) object;
                switch (telephonymanager.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        MvLog.info(TAG, "call state is ringing");
                        // In every branch, observers are notified before the busy flag in
                        // CaptionStateUtil is updated.
                        PhoneCallStatusObserver.getInstance().notifyBusyStatus();
                        CaptionStateUtil.getInstance().setIsBusyStatus(true);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        MvLog.info(TAG, "call state is offhook");
                        PhoneCallStatusObserver.getInstance().notifyBusyStatus();
                        CaptionStateUtil.getInstance().setIsBusyStatus(true);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        MvLog.info(TAG, "call state is idle");
                        PhoneCallStatusObserver.getInstance().notifyIdleStatus();
                        CaptionStateUtil.getInstance().setIsBusyStatus(false);
                        break;
                    // Any other state leaves both the observer and the flag unchanged.
                    default:
                        break;
                }
            }
        });

    }

}
