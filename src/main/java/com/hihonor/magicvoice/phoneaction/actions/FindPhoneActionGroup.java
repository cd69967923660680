/*
 * Handles the Phone/Find voice action by moving the floating window's task to the back and opening
 * FindPhoneActivity in the assistant's own package. findPhone builds an explicit intent, and
 * removeFloatViewAndStartActivity launches it and records the dialog result: "1" on success, and
 * FAIL_FIND_PHONE when the activity is missing or not permitted.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

/**
 * 查找手机意图
 *
 */
public class FindPhoneActionGroup extends PhoneBaseActionGroup {
    /**
     * 业务失败--查找手机模块
     */
    public static final String FAIL_FIND_PHONE = "39";

    private static final String TAG = "FindPhoneActionGroup";

    /**
     * 查找手机功能
     *
     * @param payload 请求体
     * @return 处理结果
     */
    @Action(name = "Find", nameSpace = "Phone")
    public int findPhone(Payload payload) {
        MvLog.debug(TAG, "executeAppJump called");
        Context context = IAssistantConfig.getInstance().getAppContext();
        String activityName = "com.hihonor.magicvoice.voiceui.activity.FindPhoneActivity";
        Intent intent = new Intent();
        intent.setClassName(context, activityName);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setPackage("com.hihonor.magicvoice");
        removeFloatViewAndStartActivity(intent);
        // Returns 4 whether or not the launch succeeded; the outcome shows only in the dialog
        // result.
        return 4;
    }

    private void removeFloatViewAndStartActivity(Intent intent) {
        // The task is moved back before the launch and stays back even if the launch throws.
        FloatWindowManager.getInstance().moveTaskToBack();
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            context.startActivity(intent);
            CommonOperationReport.setDialogResult("1");
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "activity is not found");
            CommonOperationReport.setDialogResult(FAIL_FIND_PHONE);
        } catch (SecurityException e) {
            MvLog.error(TAG, "not have the permission for the app");
            CommonOperationReport.setDialogResult(FAIL_FIND_PHONE);
        }
    }
}
