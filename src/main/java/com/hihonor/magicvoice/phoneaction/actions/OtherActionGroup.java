/*
 * Carries out device-level voice commands: going home, exiting the assistant, rebooting, shutting
 * down, locking the screen, recording or scroll-capturing the screen, enabling Bluetooth, pressing
 * back and playing a screen-cleaning guide. Each outcome is reported through CommonOperationReport
 * dialog results and exit types as well as an integer return value. processNativeSkill routes by
 * payload type to private handlers. Commands that need the floating assistant window out of the
 * way first register a FloatMessageBusListener and then move the task to back, and that listener
 * performs the real operation once FLOAT_BACK_VIEW_END arrives. The one field held here is the
 * cleaning-guide player, which speakByMediaPlay replaces and stop() releases.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.AppResponse;
import com.hihonor.magicvoice.phoneaction.payload.common.ScrollCaptureScreenResponse;
import com.hihonor.magicvoice.phoneaction.payload.skilllearn.NativeSkillPayload;
import com.hihonor.magicvoice.phoneaction.utils.IntentionExecutorCallbackUtil;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.CustomizeUtils;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class OtherActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "OtherActionGroup";

    /**
     * Player for the cleaning-guide audio. It is null until cleanDirty runs and null again after
     * stop(), and every new cleanDirty request releases the old player and replaces it.
     */
    private GuideMediaManager mediaManager;

    private static final String KEY_CLEAN_DIRTY_MEDIA_NAME = "clean_dirty/clean_dirty.mp3";
    private static final int STREAM_TYPE_TTS = 9;

    /**
     * 蓝牙开启失败时的对话结果码
     */
    public static final String DIALOG_RESULT_DEVICE_DISABLE = "7";

    /**
     * 清洁引导播音失败
     */
    public static final String FAIL_CLEAN_DIRTY = "34";

    /**
     * 锁屏状态下停止录屏时的失败码
     */
    public static final String FAIL_OFF_RECORD_SCREEN = "35";

    @Override
    public void setSharedDataInDialog(Map<String, Object> sharedData) {
        super.setSharedDataInDialog(sharedData);
        // Passes the executor callback and this dialog's shared map to
        // IntentionExecutorCallbackUtil; clear() calls IntentionExecutorCallbackUtil.clear() in
        // turn.
        IntentionExecutorCallbackUtil.init(intentionExecutorCallBack, sharedData);
    }

    @Override
    public void clear() {
        super.clear();
        IntentionExecutorCallbackUtil.clear();
    }

    @Override
    public void stop() {
        super.stop();
        // Playback is stopped only while it is still playing, but the player is always released
        // and dropped, so a later cleanDirty starts with a fresh GuideMediaManager.
        if (mediaManager != null) {
            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            }
            mediaManager.release();
            mediaManager = null;
        }
        MvLog.info(TAG, "[stop]");
    }

    /**
     * 执行原生skill，如返回主屏、退出语音助手等
     */
    @Action(name = "ExeNativeSkill", nameSpace = "Command")
    public int processNativeSkill(NativeSkillPayload payload) {
        // A missing payload or type returns 4 with dialog result 2, and an unknown type in normal
        // mode also returns 4. Every other return value comes from the handler chosen below; for
        // example, type shutdown returns 1 when the device is charging and a tip is spoken.
        if (payload == null || TextUtils.isEmpty(payload.getType())) {
            //参数无效，错误码2
            CommonOperationReport.setDialogResult("2");
            MvLog.error(TAG, "ExeNativeSkill param is invalid");
            return 4;
        }
        MvLog.info(TAG, "OtherActionGroup processNativeSkill type:" + payload.getType());
        // In vision mode the command is forwarded as a JSON request {params:{action, name}} to
        // VoiceVisibleManager instead of being run locally. Only backHomeScreen and exitVoiceApp
        // (both sent as action home, with the type as name) and screenLock are forwarded, and
        // every other type is dropped. In all cases 0 is returned and no dialog result is set.
        if (VoiceSession.isVisionMode()) {
            JsonObject requestJson = new JsonObject();
            JsonObject params = new JsonObject();
            switch (payload.getType()) {
                case "backHomeScreen":
                case "exitVoiceApp":
                    params.addProperty("action", "home");
                    params.addProperty("name", payload.getType());
                    requestJson.add("params", params);
                    VoiceVisibleManager.getInstance().execute(requestJson);
                    break;
                case "screenLock":
                    params.addProperty("action", "screenLock");
                    requestJson.add("params", params);
                    VoiceVisibleManager.getInstance().execute(requestJson);
                    break;
                default:
                    break;
            }
            return 0;
        }

        // Success is recorded before dispatch; handlers that fail overwrite it with their own
        // code.
        CommonOperationReport.setDialogResult("1");

        switch (payload.getType()) {
            case "backHomeScreen":
                // The launcher comes up first, the exit is reported with exit type 10, and only
                // then is the assistant task moved to the back. exitVoiceApp skips the launcher
                // step and calls removeFloatWindowViewWithAppExitReal instead.
                CustomizeUtils.goBackToLauncher(IAssistantConfig.getInstance().getAppContext());
                CommonOperationReport.setExitType("10");
                CommonOperationReport.voiceExitReport();
                CommonOperationReport.setDialogResult("1");
                MvLog.info(TAG, "quitApp processNativeSkill TYPE_BACKHOMESCREEN call moveTaskToBack");
                FloatWindowManager.getInstance().moveTaskToBack();
                return 0;
            case "exitVoiceApp":
                CommonOperationReport.setExitType("10");
                CommonOperationReport.voiceExitReport();
                CommonOperationReport.setDialogResult("1");
                MvLog.info(TAG, "quitApp processNativeSkill TYPE_EXITVOICEAPP call real");
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
                return 0;
            case "reboot":
                DmVaUtils.reBootDevice();
                CommonOperationReport.setDialogResult("1");
                return 0;
            case "shutdown":
                return processShutdownIntent(payload);
            // The screen is locked, then turned off, then the float view is removed, in that
            // order.
            case "screenLock":
                IaUtils.lockScreen();
                IaUtils.offScreen();
                removeFloatView();
                CommonOperationReport.setDialogResult("1");
                return 0;
            case "RecordScreen":
                return handleRecordScreen(payload.getAction());
            case "ScrollCaptureScreen":
                return handleScrollScreenShot(payload);
            case "OpenBTDevice":
                return openBluetoothDevice();
            // The back key is not sent here. It is deferred until FloatMessageBusListener sees the
            // float window finish moving back.
            case "back":
                operateAfterFloatWindowIsRemoved("back");
                CommonOperationReport.setDialogResult("1");
                return 0;
            // Returns 1 at once; the final dialog result is set later by the media listener in
            // speakByMediaPlay.
            case "cleanDirty":
                return handleCleanDirty();
            default:
                MvLog.error(TAG, "ExeNativeSkill type = " + payload.getType());
                return 4;
        }
    }

    /**
     * 擦屏
     */
    @Action(name = "CheckSpeaker", nameSpace = "Command")
    public int checkSpeaker(Payload payload) {
        // Returns 1 after speaking a waiting tip when HeadsetScoController reports the speaker
        // stream, and otherwise returns 2 after speaking a not-supported tip. Nothing is played
        // here; the guide itself runs under ExeNativeSkill type cleanDirty.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (HeadsetScoController.getInstance().isSpeakerStream()) {
            displayAndSpeakRobotContent(context.getString(R.string.brieftts_syscommon_clean_dirty_waiting));
            return 1;
        } else {
            displayAndSpeakRobotContent(context.getString(R.string.brieftts_syscommon_clean_dirty_not_support));
            return 2;
        }
    }

    private int handleCleanDirty() {
        MvLog.debug(TAG, "handleCleanDirty");
        speakByMediaPlay();
        return 1;
    }

    /**
     * Any earlier player is stopped and released before the new one is created, so the field never
     * holds two live players.
     */
    private void speakByMediaPlay() {
        MvLog.info(TAG, "speak by media player");
        if (mediaManager != null) {
            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            }
            mediaManager.release();
        }
        mediaManager = GuideMediaManager.create(true, STREAM_TYPE_TTS);
        // Only completion and error change the dialog result: completion speaks the done text and
        // sets 1, and an error sets FAIL_CLEAN_DIRTY. Start and stop only log.
        mediaManager.setMediaManagerListener(new MediaManagerListener() {
            @Override
            public void onStart() {
                MvLog.info(TAG, "speakByMediaPlay onStart");
            }

            @Override
            public void onStop() {
                MvLog.info(TAG, "speakByMediaPlay onStop");
            }

            @Override
            public void onComplete() {
                MvLog.info(TAG, "speakByMediaPlay onComplete");
                Context context = IAssistantConfig.getInstance().getAppContext();
                displayAndSpeakRobotContent(context.getString(R.string.brieftts_syscommon_clean_dirty_done));
                CommonOperationReport.setDialogResult("1");
            }

            @Override
            public void onError(int errorCode, int messageId) {
                MvLog.warn(TAG, "speak onError ,message:" + errorCode);
                CommonOperationReport.setDialogResult(FAIL_CLEAN_DIRTY);
            }
        });
        mediaManager.start(KEY_CLEAN_DIRTY_MEDIA_NAME, 2);
    }

    /**
     * Always returns 0, and the outcome is carried by the dialog result: 2 when there is no
     * adapter, 7 when enable() returns false, 6 when the settings screen cannot be started, and
     * the earlier 1 otherwise.
     */
    private int openBluetoothDevice() {
        MvLog.debug(TAG, "openBluetoothDevice");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙，错误码2
            CommonOperationReport.setDialogResult("2");
            MvLog.error(TAG, "device not support Bluetooth");
            return 0;
        }
        //蓝牙开启成功，拉起蓝牙设置
        if (bluetoothAdapter.enable()) {
            try {
                Intent intent = new Intent();
                // The exit type is set before startActivity, so it stays set even when the launch
                // throws ActivityNotFoundException.
                CommonOperationReport.setExitType("1");
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setPackage("com.android.settings");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //未找到蓝牙设置页面，错误码6
                CommonOperationReport.setDialogResult("6");
                MvLog.error(TAG, "openBluetoothDevice fail");
            }
        } else {
            // 蓝牙开启失败，错误码7
            CommonOperationReport.setDialogResult(DIALOG_RESULT_DEVICE_DISABLE);
            MvLog.error(TAG, "Bluetooth disable");
        }
        return 0;
    }

    /**
     * 控制系统录屏
     */
    private int handleRecordScreen(String action) {
        MvLog.debug(TAG, "handleRecordScreen");
        // A null action returns 0 with dialog result 2 before any UI change.
        if (action == null) {
            // 处理意图返回异常，错误码2
            CommonOperationReport.setDialogResult("2");
            MvLog.error(TAG, "recordScreen action is null");
            return 0;
        }
        if (DmVaUtils.isMagicVoiceMainActivityRunTop()) {
            // 结束全屏页面
            sendControlMessage("finishIassistantFsActivity", null);
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A stop request while the keyguard is locked gets a spoken tip and code 35, returns 1 and
        // never reaches recordScreen. The full-screen page has already been finished above by
        // then. Start requests and unlocked stops fall through.
        if (ScreenUtil.isKeyguardLocked() && action.equals("stop")) {
            // 锁屏状态下停止录屏，语音提示，错误码35
            displayAndSpeakRobotContent(context.getString(R.string.brieftts_syscommon_record_screen));
            CommonOperationReport.setDialogResult(FAIL_OFF_RECORD_SCREEN);
            return 1;
        }
        // The assistant task goes to the back before the recording request is issued.
        setMoveTaskToBack();
        DmVaUtils.recordScreen(action);
        return 0;
    }

    /**
     * Switches the UI to full screen, opens a new session with an empty Intent, then shows and
     * speaks the same text, in that order.
     */
    private void jumpFullScreenShowText(String text) {
        sendControlMessage("START_FULL_SCREEN", null);
        sendControlMessage("NEWSESSION", new Intent());
        sendRobotContentToUi(text);
        sendTextToSpeak(text);
    }

    private int handleScrollScreenShot(NativeSkillPayload payload) {
        MvLog.debug(TAG, "handleScrollScreenShot");
        //横屏时只播报提示，竖屏时执行滚动截屏
        if (IaUtils.isLandscape()) {
            // Landscape only plays a hint and takes no capture. A null or empty response list
            // returns 0 with dialog result 2.
            List<ScrollCaptureScreenResponse> scrollCaptureScreenResponses = payload.getResponses();
            if (scrollCaptureScreenResponses == null || scrollCaptureScreenResponses.isEmpty()) {
                // 处理意图返回异常，错误码2
                CommonOperationReport.setDialogResult("2");
                MvLog.warn(TAG, "scrollCaptureScreenResponses is empty!");
                return 0;
            }
            // The first response whose resultCode is landscape supplies the text. For example,
            // with responses [{portrait}, {landscape, display A, speak empty}], A is shown and 0
            // is returned, because 1 is returned only when the spoken text is non-empty.
            Optional<ScrollCaptureScreenResponse> optionalResponse =
                    scrollCaptureScreenResponses.stream().filter(
                            scrollCaptureScreenResponse -> "landscape"
                                    .equals(scrollCaptureScreenResponse.getResultCode())).findFirst();
            if (!optionalResponse.isPresent()) {
                MvLog.warn(TAG, "no landscape scrollCaptureScreenResponse!");
                return 0;
            } else {
                String displayText = optionalResponse.get().getDisplayText();
                String spokenText = optionalResponse.get().getSpeakText();
                if (!TextUtils.isEmpty(displayText)) {
                    sendRobotContentToUi(displayText);
                }
                if (!TextUtils.isEmpty(spokenText)) {
                    sendTextToSpeak(spokenText);
                    return 1;
                }
            }
            return 0;
        } else {
            // In portrait, the full-screen page is finished if it is on top, and
            // DmVaUtils.scrollScreenShot is deferred until the float window has moved back.
            if (DmVaUtils.isMagicVoiceMainActivityRunTop()) {
                // 结束全屏页面
                sendControlMessage("finishIassistantFsActivity", null);
            }
            operateAfterFloatWindowIsRemoved("ScrollCaptureScreen");
            return 0;
        }

    }

    /**
     * The listener is registered before moveTaskToBack, so it is already in place when the move
     * starts. Each call adds a new listener carrying the given event name.
     */
    private void operateAfterFloatWindowIsRemoved(String operateEvent) {
        MvLog.debug(TAG, "operateAfterFloatWindowIsRemoved");
        VaMessageBus.registerListener(VaUnitName.PHONE_ACTION, new FloatMessageBusListener(operateEvent));
        FloatWindowManager.getInstance().moveTaskToBack();
    }

    private int processShutdownIntent(NativeSkillPayload payload) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean hasCharging = false;
        Object objBatteryManager = context.getSystemService(Context.BATTERY_SERVICE);
        if (objBatteryManager instanceof BatteryManager) {
            hasCharging = ((BatteryManager) objBatteryManager).isCharging();
        }
        MvLog.info(TAG, "isCharging: " + hasCharging);
        // When the device is not charging, or no BatteryManager is returned (hasCharging stays
        // false), it shuts down at once and returns 0.
        if (!hasCharging) {
            DmVaUtils.shutDownDevice();
            return 0;
        }
        // While charging, the first AppResponse with resultCode 0 supplies a TTS tip and 1 is
        // returned without shutting down. Null params, a null response list or no such entry fall
        // through to shutdown anyway.
        Optional<AppResponse> optionalResponse = Optional.empty();
        if (payload.getParams() != null && payload.getParams().getResponse() != null) {
            optionalResponse = payload.getParams().getResponse().stream().filter(appResponse ->
                    "0".equals(appResponse.getResultCode())).findFirst();
        }
        if (optionalResponse.isPresent()) {
            // 充电中，播报提示
            displayAndSpeakRobotContent(optionalResponse.get().getTtsText());
            return 1;
        }
        MvLog.warn(TAG, "no ttsText!");
        DmVaUtils.shutDownDevice();
        return 0;
    }

    /**
     * Listens on the PHONE_ACTION bus. On FLOAT_BACK_VIEW_END it runs the operation named by
     * operateEvent: ScrollCaptureScreen takes a scroll screenshot, back sleeps 500 ms and injects
     * a synchronous BACK key down/up, and any other name does nothing. Other event types are
     * ignored and leave it registered; it unregisters itself after the first FLOAT_BACK_VIEW_END.
     */
    static class FloatMessageBusListener implements VaEventListener {
        String operateEvent = "";

        public FloatMessageBusListener(String operateEvent) {
            this.operateEvent = operateEvent;
        }

        @Override
        public void onReceive(VaMessage vaMessage) {
            MvLog.info(TAG, "operateEvent:" + operateEvent + ", eventType：" + vaMessage.getEventType());
            if (vaMessage.getEventType() == VaEvent.FLOAT_BACK_VIEW_END) {
                MvLog.debug(TAG, "receive FLOAT_BACK_VIEW_END");
                if ("ScrollCaptureScreen".equals(operateEvent)) {
                    DmVaUtils.scrollScreenShot();
                } else if ("back".equals(operateEvent)) {
                    SystemClock.sleep(500);
                    Instrumentation instrumentation = new Instrumentation();
                    instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                }
                VaMessageBus.unregisterListener(VaUnitName.PHONE_ACTION, this);
            }
        }
    }
}
