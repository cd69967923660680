/*
 * On boot completion, clears the stored enroll-normalize flag and, if a wakeup model is enrolled,
 * starts UpdateService. Null intents, other actions and calls whose calling uid is not this
 * process's uid are ignored.
 */
package com.hihonor.magicvoice.wakeup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Process;

import com.hihonor.magicvoice.phonebase.util.SystemManagerUtil;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

/**
 * Used to monitor system BOOT_COMPLETED broadcast to perform data cleaning
 * and UpdateService startup
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    private static final String TAG = "BootCompletedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Rejects the broadcast when the calling uid differs from this process's uid.
        int uid = Binder.getCallingUid();
        if (uid != Process.myUid()) {
            Logger.warn(TAG, "uid check failed");
            return;
        }

        String action = intent.getAction();
        Logger.info(TAG, "onReceive:" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // 清除是否移除了唤醒词目录的状态
            WakeupSettings.resetIsEnrollNormalize();
            if (WakeupUtils.isEnrolled()) {
                Logger.info(TAG, "start UpdateService");
                // The package is added to the power-save whitelist just before startUpdateService
                // and removed right after it. The whitelisting therefore covers only the start
                // call, not the service's later work.
                SystemManagerUtil.addHiVoiceToPowerSaveWhitelist("com.hihonor.magicvoice");
                WakeupUtils.startUpdateService(context);
                SystemManagerUtil.removeHiVoiceFromPowerSaveWhitelist("com.hihonor.magicvoice");
            }
        }
    }
}
