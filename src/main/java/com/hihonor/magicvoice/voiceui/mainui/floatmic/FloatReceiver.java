/*
 * Turns system broadcasts into exits or backgrounding of the floating voice window held by the
 * FloatWindowManager singleton. Screen-off and the device shutdown action close the window
 * outright while it is in the temporary start state and otherwise move its task to the back. Home
 * or recent-apps dismissals close it only in that temporary state. A user unlock notifies the
 * window's presenter and drops the lock-screen flag from the content window.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

/**
 * float broadcast receiver.
 *
 */
public class FloatReceiver extends BroadcastReceiver {
    private static final String TAG = "FloatReceiver";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            MvLog.error(TAG, "onReceive action is null");
            return;
        }
        String intentAction = intent.getAction();
        MvLog.info(TAG, "intentAction =" + intentAction);
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }
        // Read once before dispatch and reused for screen-off and shutdown. The system-dialog
        // branch reads it again through the logging helper.
        boolean isInStartTempState = FloatWindowManager.getInstance().isInStartTempState();
        if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
            MvLog.info(TAG, "onReceive power button is clicked");
            // Recorded before the exit path runs, so the report carries this exit type.
            CommonOperationReport.setExitType("13");
            tryMoveTaskToBack(isInStartTempState);
        } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                && isInStartTempState()) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            MvLog.info(TAG, "onReceive reason = %s", reason);
            // Any other reason, or a missing one, leaves the window alone.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
                    || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                handleFloatWindowExit();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {
            // The presenter is notified only when both the window view and its presenter are
            // present, while the lock-screen flag is removed in every case.
            if (FloatWindowManager.getInstance().getFloatWindowView() != null) {
                if (FloatWindowManager.getInstance().getFloatWindowView()
                        .getmFloatPresenter() != null) {
                    FloatWindowManager.getInstance().getFloatWindowView().getmFloatPresenter()
                            .processSecuredScreenUnlocked();
                }
            }
            FloatWindowManager.getInstance().removeContentWindowFlagForLockScreen();
        } else if ("com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL".equals(intentAction)) {
            MvLog.info(TAG, "onReceive SHUTDOWN_UI_START_ACTION");
            tryMoveTaskToBack(isInStartTempState);
        } else {
            MvLog.debug(TAG, "no need to receive");
        }
    }

    private void tryMoveTaskToBack(boolean isInStartTempState) {
        MvLog.info(TAG, "tryMoveTaskToBack inStartTempState = %s", isInStartTempState);
        // In the temporary state the window is removed with a real app exit; otherwise only the
        // task is moved to the back.
        if (isInStartTempState) {
            handleFloatWindowExit();
        } else {
            handleFloatWindowTaskBack();
        }
    }

    private boolean isInStartTempState() {
        boolean ret = FloatWindowManager.getInstance().isInStartTempState();
        MvLog.info(TAG, "inStartTempState ret = " + ret);
        return ret;
    }

    private void handleFloatWindowExit() {
        FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
    }

    private void handleFloatWindowTaskBack() {
        FloatWindowManager.getInstance().moveTaskToBack();
    }
}
