package com.hihonor.magicvoice.visibleoperate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;

/**
 * Registered by the voice control service while a session runs: when the device shuts down, the session is
 * stopped the way a system (not user) stop does it, so the user's choice to keep voice control on is kept.
 */
public class ShutdownBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ShutdownBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            return;
        }
        MvLog.info(TAG, "device shutdown, stop visible operate");
        VisibleOperateForegroundService.stopVisibleOperateByMultiModal(context);
    }
}
