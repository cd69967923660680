/*
 * Handles three voice directives that the @Action annotation routes here: a visible operate call,
 * a simulated key press and a skill task state change. The first two hand JSON call parameters to
 * VoiceVisibleManager. The third stores the skill state in MemoryCache. It then either schedules
 * the end of the voice control service or opens the voice control settings screen, depending on
 * whether the session is in vision mode and whether the directive asks for it. Every handler
 * returns 0 on every path.
 */
package com.hihonor.magicvoice.visibleoperate.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.BasicBaseActionGroup;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.visibleoperate.payload.SimulatingKeyEvent;
import com.hihonor.magicvoice.visibleoperate.payload.SkillTaskState;
import com.hihonor.magicvoice.visibleoperate.payload.VisibleOperateBean;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.visibleoperate.R;

/**
 * Actions handled by the visible operate module.
 */
public class VisibleOperateActionGroup extends BasicBaseActionGroup {
    private static final String TAG = "VisibleOperateActionGroup";
    /**
     * Delay in milliseconds between posting the exit hint and stopping the foreground service.
     */
    private static final int DELAY_TIME = 2000;

    @Action(nameSpace = "UserWindow", name = "VisibleOperate")
    public int processVisibleOperate(VisibleOperateBean visibleOperateBean) {
        // The execution result is only logged, so a caller gets 0 both for empty input and after a
        // real execution.
        if (visibleOperateBean == null || visibleOperateBean.getCallParams() == null) {
            MvLog.error(TAG, "empty visibleOperateBean or callParams");
            return 0;
        }

        int result = VoiceVisibleManager.getInstance().execute(visibleOperateBean.getCallParams());
        MvLog.info(TAG, "execute result=" + result);

        return 0;
    }


    @Action(nameSpace = "SimulatingKey", name = "KeyEvent")
    public int simulatingKey(SimulatingKeyEvent simulatingKeyEvent) {
        String action = simulatingKeyEvent.getName();
        if (TextUtils.isEmpty(action)) {
            MvLog.debug(TAG, "action is empty");
            return 0;
        }

        // Only "back" is handled. It is rebuilt as a call parameter of the form
        // {"params":{"action":"back"}}, so it goes through the same execute path as a visible
        // operate command. Any other key name is ignored.
        if ("back".equals(action)) {
            JsonObject callParam = new JsonObject();
            JsonObject params = new JsonObject();
            params.addProperty("action", "back");
            callParam.add("params", params);
            VoiceVisibleManager.getInstance().execute(callParam);
        }

        return 0;
    }

    @Action(nameSpace = "Command", name = "TaskState")
    public int executeChoreographySkill(SkillTaskState state) {
        MvLog.debug(TAG, "set skill status=" + state.getSkillState());
        if (!TextUtils.isEmpty(state.getSkillState())) {
            // An empty state leaves the earlier currentStatus value in the cache untouched.
            MemoryCache.put("currentStatus", state.getSkillState());
        }

        // 处于视觉模式且指令要求退出时，提示并延时关闭可看可说服务
        Context context = IAssistantConfig.getInstance().getAppContext();
        // This is the exit case: the session is in vision mode but the directive reports vision
        // mode off. The hint is posted to the main handler, and the service stop runs on the
        // common handler after DELAY_TIME. If the session is in vision mode and the directive also
        // asks for vision mode, only the cache update above happens.
        if (VoiceSession.isVisionMode() && !state.isVisionMode()) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> DirectiveWindowManager
                    .getInstance()
                    .showAction(IAssistantConfig.getInstance().getAppContext()
                            .getString(R.string.exit_voice_control)));

            PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(
                    () -> VisibleOperateForegroundService.stopVisibleOperateNormal(context), DELAY_TIME);
            VisibleOperateReportUtil.reportExit(6);
        } else if (!VoiceSession.isVisionMode()) {
            // Outside vision mode the settings screen opens for both open and close requests,
            // unless voice control is not supported. state.isVisionMode only changes the log text.
            if (!VoiceuiUtil.isSupportVoiceControl()){
                MvLog.info(TAG,"not support voice control video");
                return 0;
            }
            MvLog.info(TAG, state.isVisionMode() ? "MagicVoice open voice control" : "MagicVoice close voice control");
            Intent intent = new Intent(IAssistantConfig.getInstance().getAppContext(),
                    VoiceControlSettingActivity.class);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        return 0;
    }
}
