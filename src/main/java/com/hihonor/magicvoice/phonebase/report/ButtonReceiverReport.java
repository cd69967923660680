/*
 * Marks the current session as exited with exit type "2" in three cases: the screen turns off, the
 * system dialogs close because of the home or recent-apps key, or a shutdown-signal broadcast
 * arrives. One static receiver handles all three actions. registerButtonReceiver attaches it
 * through three filters, and a static flag stops it from being attached twice.
 * unRegisterButtonReceiver detaches it and clears the flag, so a later register call works again.
 */
package com.hihonor.magicvoice.phonebase.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Operation capability report, reported when exiting
 *
 */
public class ButtonReceiverReport {
    private static final String TAG = "ButtonReceiverReport";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static final String SHUTDOWN_UI_START_ACTION = "com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL";

    /**
     * Static guard shared by register and unregister. It is true from a completed register call
     * until the next unregister call.
     */
    private static boolean isRegister = false;

    private ButtonReceiverReport() {
    }

    /**
     * Each handled case ends in the same call, setExitType("2"). Any other action or close reason
     * is only logged.
     */
    private static BroadcastReceiver buttonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                MvLog.error(TAG, "onReceive action is null");
                return;
            }
            String intentAction = intent.getAction();
            MvLog.debug(TAG, "intentAction =" + intentAction);
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
                MvLog.debug(TAG, "power button is clicked, "
                    + "will send app exiting message to assistant commander");
                CommonOperationReport.setExitType("2");
            } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The close reason comes from the "reason" extra. Only "homekey" and "recentapps"
                // count as an exit. Any other reason falls through to the log branch, and so does
                // a missing extra, which yields null.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    MvLog.debug(TAG, "home button is clicked, "
                        + "will send app exiting message to assistant commander");
                    CommonOperationReport.setExitType("2");
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    MvLog.debug(TAG, "MultiTasks button is clicked, "
                        + "will send app exiting message to assistant commander");
                    CommonOperationReport.setExitType("2");
                } else {
                    MvLog.debug(TAG, "no need to deal with reason: " + reason);
                }
            } else if (TextUtils.equals(intentAction, SHUTDOWN_UI_START_ACTION)) {
                MvLog.debug(TAG, "shutdown button is clicked, "
                    + "will send app exiting message to assistant commander");
                CommonOperationReport.setExitType("2");
            } else {
                MvLog.debug(TAG, "no need to receive");
            }
        }
    };

    public static void registerButtonReceiver() {
        if (isRegister) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter shutdownFilter = new IntentFilter(SHUTDOWN_UI_START_ACTION);
        // This four-argument registerReceiver only delivers broadcasts whose sender holds the
        // given permission. The null handler means onReceive runs on the main thread.
        IAssistantConfig.getInstance().getAppContext().registerReceiver(buttonReceiver, intentFilter,
            "android.permission.INJECT_EVENTS", null);
        // Screen-off is registered without a sender permission, on the context returned by
        // getApplicationContext.
        IAssistantConfig.getInstance().getAppContext().getApplicationContext().registerReceiver(buttonReceiver,
            screenFilter);
        IAssistantConfig.getInstance().getAppContext().registerReceiver(buttonReceiver, shutdownFilter,
            "com.hihonor.magicvoice.permission.SHUTDOWN_SIGNAL_SEND", null);
        // The flag is set only after all three registrations return. If one of them throws, the
        // flag stays false.
        isRegister = true;
    }

    public static void unRegisterButtonReceiver() {
        if (!isRegister) {
            return;
        }
        try {
            IAssistantConfig.getInstance().getAppContext().unregisterReceiver(buttonReceiver);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "unregisterReceiver ButtonReceiver Exception");
        }
        isRegister = false;
    }
}
