/*
 * Records a voice-assistant launch as event 65834, carrying the current dialog id and the wakeup
 * mode, but only in drive mode. Outside drive mode it only logs.
 */
package com.hihonor.magicvoice.phonebase.report;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * Drive mode business data reporting tools
 *
 */
public class DriveModeReportUtil {
    /**
     * Wakeup-mode codes passed to reportLaunchVaEvent and reported as decimal text; for example,
     * BD_MSG_WAKEUP_MODE_CARD becomes "4".
     */
    public static final int BD_MSG_WAKEUP_MODE_VOICE = 1;

    public static final int BD_MSG_WAKEUP_MODE_HOT_WORD = 2;

    public static final int BD_MSG_WAKEUP_MODE_ONE_SHOT = 3;

    public static final int BD_MSG_WAKEUP_MODE_CARD = 4;

    public static final int BD_MSG_WAKEUP_MODE_POWER = 5;

    public static final int BD_MSG_WAKEUP_MODE_CLICK = 6;

    public static final int BD_MSG_WAKEUP_MODE_OTHER = 7;

    private static final int BD_ID_LAUNCH_VA = 65834;

    private static final String BD_KEY_WAKEUP_MODE = "wakeupMode";

    private static final String BD_KEY_DIALOG = "dialog";

    private static final String TAG = "DriveModeReportUtil";

    private DriveModeReportUtil() {
    }

    public static void reportLaunchVaEvent(int wakeupMode) {
        if (!IaUtils.isInDriveMode()) {
            MvLog.debug(TAG, "not in drive mode:" + wakeupMode);
            return;
        }
        MvLog.debug(TAG, "reportLaunchVaEvent:" + wakeupMode);
        // Both values go into the per-event cache first. reportEvent then removes that cache entry
        // and merges the shared session fields into it. As a result, these two keys are sent once
        // and do not carry over into the next launch.
        OperationReportAbility.getInstance()
                .cacheReportData(BD_ID_LAUNCH_VA, BD_KEY_DIALOG, String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        OperationReportAbility.getInstance()
                .cacheReportData(BD_ID_LAUNCH_VA, BD_KEY_WAKEUP_MODE, String.valueOf(wakeupMode));
        OperationReportAbility.getInstance().reportEvent(BD_ID_LAUNCH_VA);
    }
}
