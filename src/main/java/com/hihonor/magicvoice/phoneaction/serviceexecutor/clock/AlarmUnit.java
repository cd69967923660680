/*
 * Static helpers that act on a ringing alarm of the desk clock app through the
 * ClockServiceSupplier singleton. Each action checks that the desk clock process exists, connects
 * the clock service only if it is not already connected, and acts only when the service reports an
 * alarm ringing. Muting zeroes the alarm stream volume and cancels vibration. Disabling delegates
 * to the service, and the no-input variant also shows and speaks a confirmation and puts a flag in
 * MemoryCache. The connection opened here stays open until destroyClockService is called.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;

/**
 * 通过服务连接运行服务中的封装方法
 */
public class AlarmUnit {
    private static final String TAG = "PhoneActionUnit";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private AlarmUnit() {
    }

    private static void initClockService() {
        MvLog.info(TAG, "initClockService");
        // Init runs only when there is no connection, so repeated actions reuse the existing one.
        if (!ClockServiceSupplier.getInstance().isConnected()) {
            ClockServiceSupplier.getInstance().init();
        }
    }

    /**
     * 供连接服务获取后断开服务连接
     */
    public static void destroyClockService() {
        MvLog.info(TAG, "destroyClockService");
        ClockServiceSupplier.getInstance().destroy();
    }

    /**
     * 闹钟静音
     */
    public static void muteAlarm() {
        MvLog.info(TAG, "muteAlarm");
        // If the desk clock process is not running, the method returns before the clock service is
        // initialised.
        boolean isAlarmExisted = DmVaUtils.isProcessExisted(IAssistantConfig.getInstance().getAppContext(),
                PackageNameConst.PACKAGE_NAME_DESKCLOCK);
        if (!isAlarmExisted) {
            MvLog.warn(TAG, "no alarm");
            return;
        }

        initClockService();

        // Volume and vibration are changed only while an alarm is ringing; otherwise nothing is
        // touched.
        if (ClockServiceSupplier.getInstance().isAlarmRinging()) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
            if (audioService instanceof AudioManager) {
                AudioManager am = (AudioManager) audioService;
                int currentVol = am.getStreamVolume(AudioManager.STREAM_ALARM);
                // The set call is skipped when the alarm stream is already at 0. Flags 0 means no
                // volume UI or sound accompanies the change.
                if (currentVol != 0) {
                    MvLog.info(TAG, "muteAlarm:currentVol is " + currentVol);
                    am.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                }
            }

            Object vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibratorService instanceof Vibrator) {
                Vibrator vibrator = (Vibrator) vibratorService;
                // A waveform with timings {1, 0} and repeat index 0 is started and then followed
                // at once by cancel(), which turns the vibrator off.
                long timings[] = new long[]{1, 0};
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, 0);
                vibrator.vibrate(vibrationEffect);
                vibrator.cancel();
                MvLog.info(TAG, "muteAlarm:vibrator is cancel");
            }
        } else {
            MvLog.info(TAG, "not ringing alarm, no need mute!");
        }
    }

    /**
     * 关闭闹钟
     *
     * @return true:表示停止铃声 false:无铃声，不需要停止
     */
    public static boolean disableAlarm() {
        MvLog.info(TAG, "disableAlarm");
        boolean isAlarmExisted = DmVaUtils.isProcessExisted(IAssistantConfig.getInstance().getAppContext(),
                PackageNameConst.PACKAGE_NAME_DESKCLOCK);
        // False here and false after the ringing check both mean nothing was stopped; callers
        // cannot tell the two cases apart.
        if (!isAlarmExisted) {
            MvLog.info(TAG, "no alarm");
            return false;
        }
        initClockService();
        if (!ClockServiceSupplier.getInstance().isAlarmRinging()) {
            MvLog.info(TAG, "not ringing alarm, no need disable alarm!");
            return false;
        }
        // The ring is stopped only after both the process check and the ringing check have passed.
        ClockServiceSupplier.getInstance().disableAlarmRing();

        return true;
    }

    /**
     * 无回复 结束闹钟
     */
    public static void disableAlarmOnNoInput() {
        MvLog.info(TAG, "disableAlarmOnNoInput");
        // The confirmation is announced and the flag is stored only when disableAlarm returned
        // true, that is, when a ringing alarm was actually stopped.
        if (disableAlarm()) {
            // 关闭闹钟后直接播报结果
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getVoiceContext()
                    .getString(R.string.alarm_ring_disable_ok_noinput));
            // The "disableAlarm" key is set to true only on this no-input path, not when
            // disableAlarm is called directly.
            MemoryCache.put("disableAlarm", true);
        }
    }

    private static void displayAndSpeakRobotContent(String content) {
        // The same text is first shown as a card and then sent for speech.
        sendRobotContentToUi(content);
        sendTextToSpeak(content);
    }

    private static void sendRobotContentToUi(String content) {
        UiConversationCard uiConversationCard = new UiConversationCard();
        // The card uses the "RobotMsgCard" template and is marked not correctable.
        uiConversationCard.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(content);
        templateData.setCorrectable(false);
        uiConversationCard.setTemplateData(templateData);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(uiConversationCard);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(
                VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload));
    }

    private static void sendTextToSpeak(String content) {
        Intent intent = new Intent();
        // The TTS request carries a "clientId" extra of "NORTH_INTERFACE" in the accompanying
        // intent.
        intent.putExtra("clientId", "NORTH_INTERFACE");
        PlatformAppMgr.SDK.textToSpeak(content, intent);
    }
}
