/*
 * Routes one dialog's UI control commands and local results to a single process-wide executor
 * callback, and gives its handlers a shared key-value map. Both are set together by init and
 * dropped by clear. Every UI command becomes a CONTROL UI message whose content is a fixed string,
 * with an optional Intent, and is passed to the callback's onUiProcess. While no callback is
 * registered, whether before init or after clear, messages are still built and logged but not
 * delivered. Shared-data reads return an empty Optional while no map is registered.
 */
package com.hihonor.magicvoice.phoneaction.utils;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

import java.util.Map;
import java.util.Optional;

/**
 * Intention executor callback util.
 *
 */
public class IntentionExecutorCallbackUtil {
    private static final String TAG = "IntentionExecutorCallbackUtil";
    /**
     * Static, so only one callback exists per process, and a later init replaces the earlier one.
     */
    private static IntentionExecutorInterface.CallBack intentionExecutorCallBack;
    /**
     * The caller's map is held by reference, so shareDataInDialog writes land directly in the map
     * passed to init.
     */
    private static Map<String, Object> sharedDataMap;

    private IntentionExecutorCallbackUtil() {
    }

    /**
     * initialize.
     *
     * @param executorCallback 回调接口
     * @param sharedDataMap    本次会话共享的数据信息
     */
    public static void init(final IntentionExecutorInterface.CallBack executorCallback,
                            final Map<String, Object> sharedDataMap) {
        // Any previous callback and map are overwritten without being cleared first.
        intentionExecutorCallBack = executorCallback;
        IntentionExecutorCallbackUtil.sharedDataMap = sharedDataMap;
    }

    /**
     * clear resource.
     */
    public static void clear() {
        // After this, every sender becomes a no-op and getSharedDataInDialog returns empty until
        // init is called again.
        intentionExecutorCallBack = null;
        sharedDataMap = null;
    }

    /**
     * 通知KIT本地结果，比如内容传感器
     *
     * @param isSuccess boolean
     */
    public static void notifyContentSensorResultToKit(final boolean isSuccess) {
        MvLog.info(TAG, "notifyContentSensorResultToKit isSuccess = " + isSuccess);
        // Reports through onExecutorResult with CALLBACK_RESULT, unlike the other senders, which
        // use onUiProcess.
        Optional.ofNullable(intentionExecutorCallBack).ifPresent(e -> e.onExecutorResult(
                IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, isSuccess));
    }

    /**
     * 给独立浮窗设置点击事件，使其可以点击
     *
     * @param isSet boolean
     */
    public static void setFloatViewTouchable(final boolean isSet) {
        // true sends "SET_FLOAT_VIEW_TOUCHABLE"; false sends "SET_FLOAT_VIEW_NOTTOUCH".
        sendUiControlMessage(isSet ? "SET_FLOAT_VIEW_TOUCHABLE"
                : "SET_FLOAT_VIEW_NOTTOUCH");
    }

    /**
     * 初始化浮窗，关闭浮窗背景和浮窗计时功能
     */
    public static void initFloatview() {
        // Sends two separate control messages, removing the background first and then the timer.
        rmFloatBackgroundView();
        rmFloatWindowTimer();
    }

    /**
     * 关闭执行类结果独立浮窗
     */
    public static void removeFloatView() {
        sendUiControlMessage("REMOVE_FLOATVIEW");
    }

    private static void sendUiControlMessage(final String msg) {
        sendControlMessage(msg, null);
    }

    /**
     * Shared builder for every UI command; the intent is null except when called from startApp.
     */
    private static void sendControlMessage(final String msg, final Intent intent) {
        MvLog.info(TAG, "sendUiControlMessage to Ui content : " + msg);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(msg);
        uiPayload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        // The message is built before the null check, so the log line appears even when nothing is
        // delivered.
        Optional.ofNullable(intentionExecutorCallBack).ifPresent(e -> e.onUiProcess(message));
    }

    private static void rmFloatBackgroundView() {
        sendUiControlMessage("RM_FLOATBACKGROUND_VIEW");
    }

    /**
     * 关闭浮窗计时
     */
    public static void rmFloatWindowTimer() {
        sendUiControlMessage("RM_FLOATWINDOWTIMER");
    }

    /**
     * 申请当前浮窗的焦点，可以进行输入
     *
     * @param isRequest boolean
     */
    public static void applyFloatViewFocus(final boolean isRequest) {
        sendUiControlMessage(isRequest ? "REQUEST_FLOAT_VIEW_FOCUS"
                : "RELEASE_FLOAT_VIEW_FOCUS");
    }

    /**
     * 启动独立浮窗。
     */
    public static void startFloatView() {
        sendUiControlMessage("START_FLOAT_VIEW");
    }

    /**
     * 启动某个应用。
     *
     * @param intent 启动应用信息
     */
    public static void startApp(final Intent intent) {
        // The exit type is recorded before sending and whether or not a callback is registered.
        CommonOperationReport.setExitType("1");
        sendControlMessage("CTL_START_APP", intent);
    }

    /**
     * 分享数据在会话内对话框之间。
     *
     * @param key  键
     * @param data 值
     * @param <T>  泛型
     */
    public static <T> void shareDataInDialog(final String key, final T data) {
        // Silently ignored when no map is registered.
        Optional.ofNullable(sharedDataMap).ifPresent(e -> e.put(key, data));
    }

    /**
     * 获取会话内共享数据.
     *
     * @param key   获取的key值
     * @param clazz 解析的数据类型
     * @param <T>   类型
     * @return 数据
     */
    public static <T> Optional<T> getSharedDataInDialog(final String key, final Class<T> clazz) {
        // Returns empty without calling BaseUtils when not initialised or when the key was never
        // stored.
        if (sharedDataMap == null || !sharedDataMap.containsKey(key)) {
            return Optional.empty();
        }

        // Conversion of the stored object to clazz is delegated to BaseUtils.getTargetInstance.
        return BaseUtils.getTargetInstance(sharedDataMap.get(key), clazz);
    }
}
