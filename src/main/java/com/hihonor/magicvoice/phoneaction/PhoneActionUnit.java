/*
 * Handles phone-action events from the message bus. The constructor maps event names to handlers
 * in two tables: one holds parameterless Runnables, the other holds functions that take the
 * message. process looks up each incoming event in both tables. Alarm tasks are submitted to a
 * shared thread pool under their event name. The continue-dialog handler runs on the calling
 * thread and can block for 400 ms.
 */
package com.hihonor.magicvoice.phoneaction;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.AlarmUnit;
import com.hihonor.magicvoice.phoneaction.utils.ContinuousDialogUtil;
import com.hihonor.magicvoice.phonebase.messagebus.BaseVaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchCommand;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchFunction;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;

public class PhoneActionUnit extends BaseVaUnit {

    private static final String TAG = "PhoneActionUnit";

    /**
     * Runnable handlers keyed by event name, filled only in the constructor.
     */
    private SwitchCommand commands = new SwitchCommand();

    /**
     * Handlers that receive the VaMessage. Only VISIBLE_GENERATE_CONTEXT is registered here.
     */
    private SwitchFunction<VaMessage, Void> commandFuncs = new SwitchFunction<>();

    public PhoneActionUnit() {
        commands.addCommand(VaEvent.CONTINUE_DIALOG_PHONE_ACTION.name(), this::startContinueDialog);
        commands.addCommand(VaEvent.DESTROY_CLOCK_SERVICE.name(), AlarmUnit::destroyClockService);
        commands.addCommand(VaEvent.MUTE_ALARM.name(), getMuteAlarmTask());
        commands.addCommand(VaEvent.DISABLE_ALARM_ON_NO_INPUT.name(), getDisableAlarmOnNoInputTask());
        commands.addCommand(VaEvent.DISABLE_ALARM_NO_RESPONSE.name(), getDisableAlarmNoResponseTask());
        commands.addCommand(VaEvent.VISIBLE_OPERATE_ERROR_REPORT.name(), this::visibleOperateReport);

        commandFuncs.addCommand(VaEvent.VISIBLE_GENERATE_CONTEXT.name(), this::generateVisibleContext);
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.PHONE_ACTION;
    }

    @Override
    public void process(VaMessage vaMessage) {
        if (vaMessage == null) {
            MvLog.error(TAG, "process message is null");
            return;
        }
        // Only the message itself is null-checked. The header and its event are used without a
        // check.
        VaEvent event = vaMessage.getHeader().getEvent();
        MvLog.debug(TAG, "receive vaEvent:" + event);
        // Both tables are queried with the same event name, so one event could run a handler from
        // each table.
        commands.process(event.name());
        commandFuncs.process(event.name(), vaMessage);
    }

    /**
     * 开启连续对话
     *
     */
    private void startContinueDialog() {
        // Audio focus is released even when no continuous dialog follows.
        VolumeUtil.abandonAudioFocus();
        if (!ContinuousDialogUtil.shouldContinuousDialog()) {
            return;
        }
        // 发送消息前等待一段时间
        try {
            // Blocks the current thread for 400 ms before the second check. An interrupt is logged
            // and the flow carries on.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "executeDialogFinished interrupted.");
        }
        if (ContinuousDialogUtil.canStartContinuousDialog()) {
            MvLog.info(TAG, "send CONTINUE_DIALOG to ui.");
            // The flag is stored in MemoryCache before the UI control message is dispatched.
            MemoryCache.put("isContinueDialog", true);
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("CONTINUE_DIALOG");
            // Pending CONTROL messages are cleared before the new CONTINUE_DIALOG control is sent.
            PlatformAppMgr.DISPATCHER.clearMessageCache("", UiMessageType.CONTROL);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload));
        } else {
            // When dialog cannot start, an existing in-call registration is closed.
            if (DmVaUtils.isRegisterInCalling()) {
                DmVaUtils.closeInCalling();
            }
        }
    }

    private Runnable getMuteAlarmTask() {
        // The returned Runnable only submits work. muteAlarm itself runs on the pool, tagged with
        // the event name, and the other two alarm tasks follow the same pattern.
        return () -> MultiThreadPool.getInstance()
            .execute(() -> AlarmUnit.muteAlarm(), VaEvent.MUTE_ALARM.name());
    }

    private Runnable getDisableAlarmOnNoInputTask() {
        return () -> MultiThreadPool.getInstance()
            .execute(() -> AlarmUnit.disableAlarmOnNoInput(), VaEvent.DISABLE_ALARM_ON_NO_INPUT.name());
    }

    private Runnable getDisableAlarmNoResponseTask() {
        return () -> MultiThreadPool.getInstance()
            .execute(() -> AlarmUnit.disableAlarm(), VaEvent.DISABLE_ALARM_NO_RESPONSE.name());
    }

    /**
     * Reads the content as a String that defaults to empty. The Void result is always null.
     */
    public Void generateVisibleContext(VaMessage msg) {
        MvLog.debug(TAG, "generateVisibleContext");
        VoiceVisibleManager.getInstance().generateVisibleContext(msg.getContent(String.class, ""));
        return null;
    }

    private void visibleOperateReport() {
        VisibleOperateReportUtil.reportClientAipluginEngineException();
    }
}
