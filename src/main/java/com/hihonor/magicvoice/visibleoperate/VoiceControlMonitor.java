/*
 * Watches screen broadcasts and other apps' microphone use to pause or resume the visible-operate
 * voice feature. startMonitor registers a screen receiver and then checks the active recordings
 * once at startup before registering an audio recording callback. stopMonitor removes both. The
 * screen listener and the audio callback share two flags, isOnlyMySelfRecording and
 * isLockScreenWithOtherAppRecording. Together they decide whether unlocking may restart
 * recognition and whether an empty recording list should resume the feature. Each transition
 * starts either the record timer or the pause timer and reports the duration of the other timer
 * with a numeric status code.
 */
package com.hihonor.magicvoice.visibleoperate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateTimeUtil;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.visibleoperate.R;

import java.util.List;

public class VoiceControlMonitor {

    private static final String TAG = "VoiceControlMonitor";
    /**
     * Key in VoiceKitContext holding this app's own recording session id, which the audio callback
     * compares with each active recording's client session id.
     */
    private static final String AUDIO_SESSION_ID = "audioSessionId";
    private final Context appContext;

    private final ScreenBroadcastReceiver screenReceiver;
    private final AudioManager audioManager;

    /**
     * Screen off stops all business and switches timing from the record timer to the pause timer.
     * Unlock restarts recognition only when no other app holds the microphone.
     */
    private final ScreenStateListener screenStateListener = new ScreenStateListener() {
        @Override
        public void onScreenOn() {
            MvLog.info(TAG, "\u5c4f\u5e55\u6253\u5f00\u4e86");
        }

        @Override
        public void onScreenOff() {
            MvLog.info(TAG, "\u5c4f\u5e55\u5173\u95ed\u4e86\uff0c\u505c\u6b62\u6536\u97f3");
            Intent intent = new Intent();
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            PlatformAppMgr.SDK.stopBusiness(intent);
            // 熄屏停止收音，开始暂停计时
            VisibleOperateTimeUtil.start("visibleOperatePauseRecordTime");
            VisibleOperateReportUtil.reportAudioRecordStatusChanges(1,
                    VisibleOperateTimeUtil.getDuration("visibleOperateRecordTime"));
        }

        @Override
        public void onUserPresent() {
            // This flag is set by the startup check or the audio callback when another app
            // records, so unlocking then leaves recognition stopped.
            if (isLockScreenWithOtherAppRecording) {
                MvLog.debug(TAG, "\u5c4f\u5e55\u5df2\u89e3\u9501\uff0c\u4f46\u662f\u6709\u5e94\u7528\u5728\u6536\u97f3\uff0c\u4e0d\u80fd\u88ab\u5524\u9192");
            } else {
                MvLog.info(TAG, "\u5c4f\u5e55\u5df2\u89e3\u9501\uff0c\u88ab\u5524\u9192");
                // All business is stopped before recognizeVoice, so recognition begins from a
                // stopped state even if something was still running.
                Intent intent = new Intent();
                intent.putExtra("ext_stop_type", "stopAllBusiness");
                PlatformAppMgr.SDK.stopBusiness(intent);
                PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
                // 解锁后恢复收音，开始录音计时
                VisibleOperateTimeUtil.start("visibleOperateRecordTime");
                // The reported duration is the pause time measured since screen off or since a
                // microphone conflict started the pause timer.
                VisibleOperateReportUtil.reportAudioRecordStatusChanges(2,
                        VisibleOperateTimeUtil.getDuration("visibleOperatePauseRecordTime"));
            }
        }
    };

    private final AudioManager.AudioRecordingCallback audioRecordingCallback = new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            super.onRecordingConfigChanged(configs);
            if (configs != null) {
                // The flag test makes the resume run once per pause, because it sets
                // isOnlyMySelfRecording to true. Further empty lists skip this branch and fall
                // into the else, where the loop has nothing to iterate.
                if (configs.size() == 0 && !isOnlyMySelfRecording) {
                    Log.i(TAG, "\u8fd0\u884c\u65f6\u68c0\u6d4b\uff1a\u65e0\u5176\u4ed6\u5e94\u7528\u5f55\u97f3\uff0c\u53ef\u89c1\u53ef\u8bf4\u88ab\u5524\u9192");
                    isOnlyMySelfRecording = true;
                    isLockScreenWithOtherAppRecording = false;
                    VisibleOperateForegroundService.continueVisibleOperate(
                            IAssistantConfig.getInstance().getAppContext());
                    // 暂停结束，重新开始录音计时
                    VisibleOperateTimeUtil.start("visibleOperateRecordTime");
                    VisibleOperateReportUtil.reportAudioRecordStatusChanges(5,
                            VisibleOperateTimeUtil.getDuration("visibleOperatePauseRecordTime"));
                } else {
                    // Without a stored session id nothing can be compared. Because the pause path
                    // removes the id, later non-empty lists return here until the id is stored
                    // again, so the pause is not repeated.
                    if (VoiceKitContext.getInstance().get(AUDIO_SESSION_ID) == null) {
                        return;
                    }
                    // 如果有别的应用在收音，则暂停可见可说
                    int mySessionId = (int) VoiceKitContext.getInstance().get(AUDIO_SESSION_ID);
                    for (AudioRecordingConfiguration item : configs) {
                        int clientId = item.getClientAudioSessionId();
                        Log.i(TAG, "mySessionId: " + mySessionId + "; clientId: " + clientId);
                        // Any recording whose session id differs from ours counts as another app.
                        // For example, with mySessionId 17 and configs carrying 17 and 42, the
                        // entry 42 triggers the pause and the loop returns, so the pause runs at
                        // most once per callback.
                        if (clientId != mySessionId) {
                            Log.i(TAG, "\u8fd0\u884c\u65f6\u68c0\u6d4b\uff1a\u68c0\u6d4b\u5230\u6709\u5176\u4ed6app\u5728\u6536\u97f3\uff0c\u53ef\u89c1\u53ef\u8bf4\u6682\u505c\u5f55\u97f3");
                            DirectiveWindowManager.getInstance().showNotSupport(
                                    IAssistantConfig.getInstance().getAppContext().getString(
                                            R.string.mic_occupy_visible_operate_pause));
                            isLockScreenWithOtherAppRecording = true;
                            isOnlyMySelfRecording = false;
                            VoiceKitContext.getInstance().remove(AUDIO_SESSION_ID);
                            VisibleOperateForegroundService.pauseVisibleOperate(
                                    IAssistantConfig.getInstance().getAppContext());
                            // 暂停开始，重新开始暂停计时
                            VisibleOperateTimeUtil.start("visibleOperatePauseRecordTime");
                            VisibleOperateReportUtil.reportAudioRecordStatusChanges(
                                    3,
                                    VisibleOperateTimeUtil.getDuration("visibleOperateRecordTime"));
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * True while another app was found recording, at startup or at runtime. Cleared only when an
     * empty recording list resumes the feature.
     */
    private boolean isLockScreenWithOtherAppRecording;
    /**
     * True while no other app is recording. It guards the resume branch so it runs once per pause.
     */
    private boolean isOnlyMySelfRecording;

    private VoiceControlMonitor(Context context) {
        // Keeps the application context so the singleton never holds a shorter-lived context.
        // getSystemService may return null, which is why the audio methods check audioManager.
        this.appContext = context.getApplicationContext();
        screenReceiver = new ScreenBroadcastReceiver();
        audioManager = appContext.getSystemService(AudioManager.class);
        isLockScreenWithOtherAppRecording = false;
        isOnlyMySelfRecording = false;
    }

    public void startMonitor() throws IllegalArgumentException {
        registerScreenListener();
        registerAudioListener();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so calling this without a prior startMonitor fails.
     */
    public void stopMonitor() throws IllegalArgumentException {
        unregisterScreenListener();
        if (audioManager != null) {
            audioManager.unregisterAudioRecordingCallback(audioRecordingCallback);
        }
    }

    private void registerAudioListener() throws IllegalArgumentException {
        if (audioManager != null) {
            // 1. 启动时检测
            List<AudioRecordingConfiguration> config = audioManager.getActiveRecordingConfigurations();
            // The startup check does not compare session ids, so any active recording at all is
            // treated as another app's and pauses the feature.
            if (config == null || config.size() == 0) {
                MvLog.info(TAG, "\u542f\u52a8\u65f6\u68c0\u6d4b\uff1a\u6ca1\u6709app\u5728\u5f55\u97f3\uff0c\u53ef\u89c1\u53ef\u8bf4\u5f00\u59cb\u5f55\u97f3");
                isOnlyMySelfRecording = true;
                VisibleOperateTimeUtil.start("visibleOperateRecordTime");
            } else {
                MvLog.info(TAG, "\u542f\u52a8\u65f6\u68c0\u6d4b\uff1a\u6709app\u5728\u5f55\u97f3\uff0c\u6682\u4e0d\u5f55\u97f3\uff0c\u7b49\u5f85app\u5f55\u97f3\u7ed3\u675f\u540e\uff0c\u518d\u88ab\u5524\u9192");
                isOnlyMySelfRecording = false;
                isLockScreenWithOtherAppRecording = true;
                VisibleOperateForegroundService.pauseVisibleOperate(
                        IAssistantConfig.getInstance().getAppContext());
                DirectiveWindowManager.getInstance().showNotSupport(
                        IAssistantConfig.getInstance().getAppContext().getString(
                                R.string.mic_occupy_visible_operate_pause));
                // 暂停开始，重新开始暂停计时
                VisibleOperateTimeUtil.start("visibleOperatePauseRecordTime");
                // Status 4 carries a zero duration because no record timer has run yet.
                VisibleOperateReportUtil.reportAudioRecordStatusChanges(4, 0L);
            }
            // 2. 运行时检测
            audioManager.registerAudioRecordingCallback(audioRecordingCallback, null);
        }
    }

    public void unregisterScreenListener() throws IllegalArgumentException {
        if (screenReceiver != null) {
            appContext.unregisterReceiver(screenReceiver);
        }
    }

    /**
     * SCREEN_ON and SCREEN_OFF are delivered only to receivers registered in code, which is why
     * this receiver is registered dynamically rather than declared in the manifest.
     */
    private void registerScreenListener() throws IllegalArgumentException {
        if (screenReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            appContext.registerReceiver(screenReceiver, intentFilter);
        }
    }

    private interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    /**
     * Maps the three filtered actions onto screenStateListener and ignores any other action.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenStateListener.onUserPresent();
            }
        }
    }

    /**
     * The holder class creates the instance on the first call, and class initialisation makes that
     * thread-safe. IAssistantConfig must already have an app context at that point.
     */
    public static VoiceControlMonitor getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final VoiceControlMonitor INSTANCE =
                new VoiceControlMonitor(IAssistantConfig.getInstance().getAppContext());
    }
}
