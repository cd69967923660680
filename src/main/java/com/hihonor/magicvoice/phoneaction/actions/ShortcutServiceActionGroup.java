/*
 * Handles two voice commands that open a third-party app page from a URL: one takes a single
 * deeplink, the other picks one express entry by the device's major system version. Both go
 * through startDeeplink, which checks the URL and package, then launches a VIEW intent through the
 * keyguard-aware helper. Its boolean outcome decides the spoken reply, a fault report on failure,
 * and the dialog result that reportEvent sets.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.express.ExpressPayload;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;

import java.util.Arrays;
import java.util.Optional;

/**
 * ThirdDeeplink and JumpExpress actions
 */
public class ShortcutServiceActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ShortcutServiceActionGroup";

    /**
     * Only these two values are used as version keys; any major version is folded onto one of them
     * before express entries are matched.
     */
    private static final int MAGICOS_VERSION_7 = 7;
    private static final int MAGICOS_VERSION_8 = 8;

    /**
     * process for deeplink start action.
     *
     * @param deeplink deeplink info in deeplink payload
     * @return action result code.
     */
    @Action(name = "ThirdDeeplink", nameSpace = "Command")
    public int processDeeplink(Deeplink deeplink) {
        MvLog.info(TAG, "processDeeplink called");
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        if (deeplink == null) {
            MvLog.info(TAG, "deeplink is null");
            displayAndSpeakRobotContent(applicationContext.getString(R.string.can_not_execute_text));
            CommonOperationReport.setDialogResult("2");
            FaultEventReportAbility.getInstance().reportCommandExecuteError(300002, "deeplink is null");
            return 1;
        }

        boolean isStartSuccess = startDeeplink(deeplink.getUrl(), deeplink.getPackageName());
        if (!isStartSuccess) {
            FaultEventReportAbility.getInstance().reportCommandExecuteError(300002, "ThirdDeeplink start false");
        }
        displayAndSpeakNotCancelable(isStartSuccess ? applicationContext.getString(R.string.execute_command_ok) :
                applicationContext.getString(R.string.can_not_execute_text), null);
        reportEvent(isStartSuccess);

        // Only an isDis of 1 sends the engine release message; any other value leaves the engine
        // alone.
        int result = deeplink.getIsDis();
        MvLog.info(TAG, "deeplink isDis is " + result);
        if (result == 1) {
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        // The result is set again after the release message, matching the value set by
        // reportEvent, so a failed start ends with "-1".
        reportEvent(isStartSuccess);
        // Returns 1 whether the launch succeeded or failed, and also for a null deeplink.
        return 1;
    }

    @Action(name = "JumpExpress", nameSpace = "Command")
    public int processExpress(ExpressPayload expressPayload) {
        // Returns 3 for a missing payload or express list, before anything is spoken or reported.
        if (expressPayload == null || expressPayload.getExpress() == null) {
            return 3;
        }

        // read magic os major version from system property
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        // Splits the property on dots and keeps the first segment, so "8.0.1" yields "8". An empty
        // property yields one empty segment, which the next check rejects.
        Optional<String> magicVersion =
                Arrays.stream(IaUtils.getProperty("msc.config.magic.version", "").split("\\."))
                        .findFirst();
        if (!magicVersion.isPresent() || TextUtils.isEmpty(magicVersion.get())) {
            MvLog.warn(TAG, "magic version invalid");
            return 3;
        }

        // select according to version
        final int selectVersion =
                Integer.valueOf(magicVersion.get()) < MAGICOS_VERSION_8 ? MAGICOS_VERSION_7 : MAGICOS_VERSION_8;
        // Entries are matched by string equality with "7" or "8"; if several entries share that
        // version, any one of them may be taken.
        Optional<ExpressPayload.ExpressInfo> optionalExpress = expressPayload.getExpress()
                .stream()
                .filter(item -> TextUtils.equals(item.getMagicVersion(), String.valueOf(selectVersion)))
                .findAny();
        // When no entry matches, nothing is launched, spoken or reported, yet the method still
        // returns 1.
        if (optionalExpress.isPresent()) {
            String url = optionalExpress.get().getUrl();
            String packageName = optionalExpress.get().getPackageName();
            boolean isStartSuccess = startDeeplink(url, packageName);
            if (!isStartSuccess) {
                FaultEventReportAbility.getInstance().reportCommandExecuteError(300002, "JumpExpress start false");
            }
            displayAndSpeakNotCancelable(isStartSuccess ? applicationContext.getString(R.string.execute_command_ok) :
                    applicationContext.getString(R.string.can_not_execute_text), null);
            reportEvent(isStartSuccess);
        }
        return 1;
    }

    private boolean startDeeplink(String url, String packageName) {
        // Invalid data returns false instead of throwing, so callers take their normal failure
        // path.
        if (!CommonUtils.isValidDeeplinkData(url, packageName)) {
            MvLog.error(TAG, "data is error");
            return false;
        }
        try {
            MvLog.debug(TAG, "deeplink url = " + url);
            Intent intent = new Intent();
            // NEW_TASK is needed because the launch comes from the application context rather than
            // an activity; CLEAR_TASK makes the target start in a fresh task.
            intent.setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addCategory(Intent.CATEGORY_DEFAULT);
            KeyguardJumpLinkUtil.startActivity(IAssistantConfig.getInstance().getAppContext(), intent, packageName);
            return true;
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "activity is not found");
            return false;
        } catch (SecurityException exception) {
            MvLog.error(TAG, "not have the permission for the app");
            return false;
        }
    }

    /**
     * Maps the launch outcome to the dialog result, "1" for success and "-1" for failure,
     * overwriting any value set earlier.
     */
    private void reportEvent(boolean isStartSuccess) {
        if (isStartSuccess) {
            CommonOperationReport.setDialogResult("1");
        } else {
            CommonOperationReport.setDialogResult("-1");
        }
    }
}
