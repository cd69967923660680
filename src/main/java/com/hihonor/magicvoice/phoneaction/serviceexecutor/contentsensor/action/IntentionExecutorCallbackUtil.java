/*
 * Static bridge between the content-sensor actions and the intention executor. init stores a
 * callback and a shared data map, and every later call reads those static fields. UI helpers wrap
 * a fixed control string, plus an Intent for app launch, into a CONTROL VoiceKitMessage sent
 * through the callback. The shared map carries values such as the current strategy between
 * commands of a dialog. Before init or after clear, sends and writes are skipped and reads return
 * empty.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.Strategy;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

import java.util.Map;
import java.util.Optional;

/**
 * Intent执行器回调封装工具类
 *
 */
public class IntentionExecutorCallbackUtil {
    private static final String TAG = "IntentionExecutorCallbackUtil";

    private IntentionExecutorCallbackUtil() {}

    private static IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * Holds the caller's map itself, so writes made here are visible to whoever passed it to init.
     */
    private static Map<String, Object> sharedDataMap;

    public static void init(IntentionExecutorInterface.CallBack callBack, Map<String, Object> sharedData) {
        IntentionExecutorCallbackUtil.intentionExecutorCallBack = callBack;
        IntentionExecutorCallbackUtil.sharedDataMap = sharedData;
    }

    /**
     * Drops both references; later notifications, UI messages and shared-data calls do nothing
     * until init is called again.
     */
    public static void clear() {
        intentionExecutorCallBack = null;
        sharedDataMap = null;
    }

    /**
     * 内容感知Intent执行结果通知Kit
     *
     * @param success Intent执行结果
     */
    public static void notifyContentSensorResultToKit(boolean success) {
        MvLog.info(TAG, "notifyContentSensorResultToKit isSuccess = " + success);
        Optional.ofNullable(intentionExecutorCallBack)
                .ifPresent(e -> e.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, success));
    }

    /**
     * 设置悬浮窗是否可触摸
     *
     * @param isTouchable 是否可触摸
     */
    public static void setFloatViewTouchable(final boolean isTouchable) {
        String sendContent = isTouchable ? "SET_FLOAT_VIEW_TOUCHABLE"
                : "SET_FLOAT_VIEW_NOTTOUCH";
        sendUiControlMessage(sendContent);
    }

    /**
     * 移除悬浮背景及悬浮窗计时器
     */
    public static void initFloatview() {
        // Sends two separate control messages, background removal first.
        rmFloatBackgroundView();
        rmFloatWindowTimer();
    }

    public static void removeFloatView() {
        sendUiControlMessage("REMOVE_FLOATVIEW");
    }

    /**
     * 发送控制消息到Engine主动唤醒界面，控制UI执行具体过程
     *
     * @param content 需要执行的动作信息
     */
    private static void sendUiControlMessage(final String content) {
        sendControlMessage(content, null);
    }

    /**
     * A null intent is what every UI-only message passes; only startApp supplies one.
     */
    private static void sendControlMessage(final String contentAction,
            final Intent intent) {
        MvLog.info(TAG, "sendUiControlMessage to Ui content : " + contentAction);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(contentAction);
        uiPayload.setIntent(intent);
        VoiceKitMessage uiVoiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL,
                uiPayload);
        // The message is built even when no callback is registered and is only dropped here.
        Optional.ofNullable(intentionExecutorCallBack).ifPresent(e -> e.onUiProcess(uiVoiceKitMessage));
    }


    private static void rmFloatBackgroundView() {
        sendUiControlMessage("RM_FLOATBACKGROUND_VIEW");
    }

    /**
     * 移除 float timer
     */
    public static void rmFloatWindowTimer() {
        sendUiControlMessage("RM_FLOATWINDOWTIMER");
    }

    /**
     * apply float window focus
     *
     * @param shouldFocus if should focus
     */
    public static void applyFloatViewFocus(final boolean shouldFocus) {
        String content = shouldFocus ? "REQUEST_FLOAT_VIEW_FOCUS"
                : "RELEASE_FLOAT_VIEW_FOCUS";
        sendUiControlMessage(content);
    }

    /**
     * 显示float window
     */
    public static void startFloatView() {
        sendUiControlMessage("START_FLOAT_VIEW");
    }

    /**
     * 启动应用
     *
     * @param intent 启动应用的Intent
     */
    public static void startApp(final Intent intent) {
        // The exit type is recorded as "1" before the launch message, even when no callback is
        // registered.
        CommonOperationReport.setExitType("1");
        sendControlMessage("CTL_START_APP", intent);
    }


    public static <T> void shareDataInDialog(String key, T value) {
        // Replaces any value already stored under the key.
        Optional.ofNullable(sharedDataMap).ifPresent(map -> map.put(key, value));
    }

    /**
     * 判断指令（Intent）是否需要执行
     *
     * @param id Intent Id
     * @return true:需要执行Intent false:不需要执行Intent
     */
    public static boolean isNeedExecute(final String id) {
        MvLog.debug(TAG, "isNeedExecute id : " + id);
        Optional<Strategy> optional = getSharedDataInDialog("key_strategy_in_dialog",
                Strategy.class);
        // With no strategy stored yet the command runs; otherwise StrategyManager decides from the
        // stored strategy's next step and this id.
        boolean result = !optional.isPresent() || StrategyManager.isNeedExecute(id, optional.get().getNextStep());
        MvLog.debug(TAG, "isNeedExecute result : " + result);
        return result;
    }

    /**
     * 获取共享在Dialog工程中的参数
     *
     * @param key 参数key
     * @param tClass 目标类型
     * @return 返回的类成员对象
     */
    public static <T> Optional<T> getSharedDataInDialog(final String key, final Class<T> tClass) {
        // A missing map or key gives empty; a present value is converted to the requested type by
        // BaseUtils.getTargetInstance.
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), tClass);
        }
        return Optional.empty();
    }
}
