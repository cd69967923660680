/*
 * Receives wakeup-related start commands for the voice assistant, checks them against the current
 * voice-wakeup state, and turns each one into a UI launch, a recognition start or a UI directive.
 * onStartCommand reads the command and start mode from the intent. It lets preHandleCommand reject
 * a command whose start mode clashes with an active voice wakeup, then dispatches on the command.
 * Most paths end by starting the assistant service through getAssistantIntent or by opening the
 * Bluetooth launch activity. Bound clients instead get a binder factory that hands out the binder
 * of an OneShotMode or FreeWakeupMode, created on demand and destroyed in onDestroy under one
 * static lock.
 */
package com.hihonor.magicvoice.wakeup.oneshot;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.DriveModeReportUtil;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.magicvoice.wakeup.IOneShotBinderFactory;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupMode;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import java.util.Optional;

public class OneShotService extends Service {

    private static final String TAG = "OneShotService";

    private static final String COMMAND_START = "start";

    private static final String COMMAND_COORDINATION_START = "coordination_start";

    private static final String COMMAND_WAKEUP = "wakeup";

    private static final String COMMAND_FREEWAKEUP_START = "free_wakeup_start";

    private static final String COMMAND_SPEECH_ONE_SHOT_START = "speech_oneshot_start";

    private static final String COMMAND_COORDINATION_WAKEUP = "coordination_wakeup";

    private static final String COMMAND_COORDINATION_CANCEL = "coordination_cancel";

    private static final String COMMAND_ASR_START = "asr_start";

    private static final String COMMAND_PC_START = "pc_start";

    private static final String EXTRA_START_PRIVACY = "startPrivacy";

    private static final String EXTRA_AUTO_RECORD = "autoRecord";

    /**
     * Read with a default of 4 when absent, and forwarded unchanged to the assistant service in
     * getAssistantIntent.
     */
    private static final String EXTRA_START_MODE = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";

    private static final String EXTRA_COMMAND = "command";

    private static final String EXTRA_COORDINATE_ID = "coordinateId";

    private static final String EXTRA_SELF_RECORDING = "selfRecording";

    private static final String EXTRA_HOTWORD = "hotWord";

    private static final String EXTRA_BT_DEVICE_INFO = "bt_device_info";

    private final String VOICE_PACKAGE_NAME = "com.hihonor.magicvoice";

    /**
     * Created on first use by getOneShotMode and set back to null by destroyOneShotMode, so it can
     * be null outside those calls.
     */
    private OneShotMode oneShotMode;

    /**
     * Created on first use by getFreeWakeupMode and set back to null by destroyFreeWakeupMode in
     * onDestroy.
     */
    private FreeWakeupMode freeWakeupMode;

    /**
     * Static, so every instance of the service shares it. getWakeupBinder holds it while
     * getOneShotMode takes it again, which works because Java monitors are reentrant.
     */
    private static final Object ONESHOT_SERVICE_LOCK = new Object();

    @Override
    public void onCreate() {
        MvLog.debug(TAG, "onCreate");
        // Marks the process as foreground while the service exists; onDestroy sets it back to
        // false.
        WakeupUtils.setProcessForeground(true);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            MvLog.error(TAG, "[onStartCommand] intent is null");
            // Every path returns START_NOT_STICKY, so the system does not recreate the service
            // after it is killed.
            return START_NOT_STICKY;
        }
        String command = SecureIntentUtil.getSecureIntentString(intent, EXTRA_COMMAND);
        if (null == command) {
            MvLog.error(TAG, "[onStartCommand] command is null");
            return START_NOT_STICKY;
        }

        // Start mode 4 is used when the extra is missing, and 4 is the only mode for which
        // preHandleCommand caches a voice-wakeup report.
        int startMode = SecureIntentUtil
            .getSecureIntentInt(intent, EXTRA_START_MODE, 4);
        MvLog.info(TAG, "onStartCommand, process command: " + command + ", startMode: "
            + startMode);
        String wakeupTraceId = SecureIntentUtil.getSecureIntentString(intent, "wakeupTraceId", "");
        // Stored even when the extra is absent, so a missing trace id replaces any earlier cached
        // one with the empty default.
        MemoryCache.put("wakeupTraceId", wakeupTraceId);
        // A rejected command returns here, before the stopSelf check below, so the service is not
        // stopped on this path.
        if (!preHandleCommand(intent, command, startMode)) {
            return START_NOT_STICKY;
        }

        // A plain wakeup command has no case and falls to default, so its only effect is the
        // bookkeeping in preHandleCommand.
        switch (command) {
            case COMMAND_START:
                handleStart(intent, startMode);
                break;
            case COMMAND_COORDINATION_START:
                handleCoordinationStart(intent, startMode);
                break;
            case COMMAND_FREEWAKEUP_START:
                handleFreeWakeupStart(startMode, intent);
                break;
            case COMMAND_SPEECH_ONE_SHOT_START:
                handleSpeechOneShotStart(startMode, intent);
                break;
            case COMMAND_COORDINATION_WAKEUP:
                startUi(command, startMode, intent);
                break;
            case COMMAND_ASR_START:
                // The UI is started before recognition, and the service keeps running afterwards
                // because the command contains asr_start.
                startUi(command, startMode, intent);
                startRecognize(intent);
                break;
            case COMMAND_PC_START:
                handlePcHotWord(intent);
                break;
            case COMMAND_COORDINATION_CANCEL:
                // Clears the coordination wakeup state first, then asks the UI through the SDK to
                // cancel the coordinated wakeup.
                WakeupStateManager.getInstance().cancelWakeupByCoordination();
                final OneShotUiManipulation oneShotUiManipulation = new OneShotUiManipulation(
                    OneShotUiManipulation.Directive.CANCEL_COORDINATE_WAKEUP);
                PlatformAppMgr.SDK.submitIntentionAction(oneShotUiManipulation);
                break;
            default:
                break;
        }

        // Commands containing wakeup (wakeup, coordination_wakeup) or asr_start keep the service
        // running. Every other command stops it right after dispatch, for example start or
        // pc_start.
        if (!command.contains(COMMAND_WAKEUP) && !command.contains(COMMAND_ASR_START)) {
            MvLog.debug(TAG, "stopSelf");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns false only when three things hold: the command takes part in start-mode tracking, a
     * voice wakeup is already active, and the new start mode differs from the recorded one.
     * Tracking covers any command containing start (including coordination_start,
     * free_wakeup_start and pc_start), plus plain wakeup in drive mode. Example: with mode 4
     * recorded and a wakeup active, a start with mode 5 is rejected, while a start with mode 4
     * passes and refreshes the wakeup time.
     */
    private boolean preHandleCommand(Intent intent, String command, int startMode) {
        if ((TextUtils.equals(command, COMMAND_WAKEUP) && IaUtils.isInDriveMode()) || command.contains(COMMAND_START)) {
            int lastStartMode = MagicVoiceConfig.getInstance().getStartMode();
            if (WakeupStateManager.getInstance().isAlreadyWakeupByVoice() && startMode != lastStartMode) {
                MvLog.warn(TAG, "is already wakeup by startMode " + lastStartMode);
                return false;
            } else {
                MagicVoiceConfig.getInstance().setStartMode(startMode);
                WakeupStateManager.getInstance().updateVoiceWakeupTime();
            }
        }
        // This check uses the command text and not the tracking result, so free_wakeup_start
        // passes it but reaches the default case of reportForVoiceWakeup.
        if (command.contains(COMMAND_START) && startMode == 4) {
            reportForVoiceWakeup(command, intent);
        }
        return true;
    }

    /**
     * Unlike the two variants below, this one leaves out the oneShotOrCloseTalkWakeup extra.
     */
    private void startFloatWindowView(int startMode, boolean auto, boolean isStartPrivacy, Intent intent) {
        Intent startFloatView = getAssistantIntent(startMode, auto, isStartPrivacy, intent, false);
        startService(startFloatView);
    }

    private void startFloatWindowViewForOneShot(int startMode, boolean auto, boolean isStartPrivacy, Intent intent) {
        Intent startFloatView = getAssistantIntent(startMode, auto, isStartPrivacy, intent, true);
        startService(startFloatView);
    }

    private void startFloatWindowViewForSoundFree(int startMode, boolean auto, boolean isStartPrivacy, Intent intent) {
        Intent startFloatView = getAssistantIntent(startMode, auto, isStartPrivacy, intent, true);
        startService(startFloatView);
    }

    /**
     * Builds an explicit intent for the assistant service in this package. It carries the start
     * mode and the auto-record and privacy flags, and copies T1, T2, T3 and sessionId from the
     * incoming intent, each defaulting to 0 when missing. The oneShotOrCloseTalkWakeup extra is
     * added only when true, so otherwise the receiver sees it absent rather than false.
     */
    private Intent getAssistantIntent(int startMode, boolean auto, boolean isStartPrivacy, Intent intent,
        boolean isOneShotOrCloseTalkWakeup) {
        Intent startFloatView = new Intent();
        startFloatView.setAction("com.hihonor.magicvoice.services.STARTASSISTANT")
            .setPackage(VOICE_PACKAGE_NAME)
            .putExtra(EXTRA_START_MODE, startMode)
            .putExtra(EXTRA_AUTO_RECORD, auto)
            .putExtra(EXTRA_START_PRIVACY, isStartPrivacy)
            .putExtra("T1", SecureIntentUtil.getSecureIntentLong(intent, "T1", 0))
            .putExtra("T2", SecureIntentUtil.getSecureIntentLong(intent, "T2", 0))
            .putExtra("T3", SecureIntentUtil.getSecureIntentLong(intent, "T3", 0))
            .putExtra("sessionId", SecureIntentUtil.getSecureIntentInt(intent, "sessionId", 0));
        if (isOneShotOrCloseTalkWakeup) {
            startFloatView.putExtra("oneShotOrCloseTalkWakeup", true);
        }
        return startFloatView;
    }

    /**
     * Launches BlueToothLaunchActivity in a new task, which Android requires when an activity is
     * started from a service context. It forwards the Bluetooth device extra only when the
     * incoming intent has one.
     */
    private void startVoiceCommandActivity(Intent intent) {
        if (DmVaUtils.isOneShotTrainActivityRunTop()) {
            MvLog.info(TAG, "Top activity is OneShotTraining");
            return;
        }
        final Intent activityIntent = new Intent()
            .setComponent(
                new ComponentName(VOICE_PACKAGE_NAME, "com.hihonor.magicvoice.startup.BlueToothLaunchActivity"))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage(VOICE_PACKAGE_NAME);

        BluetoothDevice device = (BluetoothDevice) SecureIntentUtil.getSecureIntentParcelable(intent,
            EXTRA_BT_DEVICE_INFO);
        if (device != null) {
            activityIntent.putExtra(EXTRA_BT_DEVICE_INFO, device);
        }

        startActivity(activityIntent);
    }

    /**
     * If the main assistant activity is on top, only a hide-soft-input directive is sent and no
     * float window is started; if the training activity is on top, nothing happens.
     */
    private void startUi(String command, int startMode, Intent intent) {
        if (DmVaUtils.isMagicVoiceMainActivityRunTop()) {
            OneShotUiManipulation oneShotUiManipulation = new OneShotUiManipulation(
                    OneShotUiManipulation.Directive.COORDINATE_WAKEUP_HIDE_SOFT_INPUT);
            PlatformAppMgr.SDK.submitIntentionAction(oneShotUiManipulation);
            return;
        }

        if (DmVaUtils.isOneShotTrainActivityRunTop()) {
            MvLog.info(TAG, "Top activity is OneShotTraining");
            return;
        }
        boolean isStartPrivacy = isNeedStartPrivacy(command, startMode);
        // Passes autoRecord false here, whereas handleStart passes true.
        startFloatWindowView(startMode, false, isStartPrivacy, intent);
    }

    /**
     * Privacy start is requested for every command except coordination_wakeup with start mode 5.
     * For example, coordination_wakeup gives true with mode 4 and false with mode 5, and asr_start
     * gives true in any mode.
     */
    private boolean isNeedStartPrivacy(String command, int startMode) {
        if (!TextUtils.equals(command, COMMAND_COORDINATION_WAKEUP)) {
            return true;
        }

        return startMode != 5;
    }

    /**
     * Mode 5 goes to the Bluetooth launch activity without touching the audio parameter. Any other
     * mode sets the DSP parameter first, then opens the float window with autoRecord and privacy
     * both true.
     */
    private void handleStart(Intent intent, int startMode) {
        if (startMode == 5) {
            startVoiceCommandActivity(intent);
        } else {
            setSocDisable();
            startFloatWindowView(startMode, true, true, intent);
        }
    }

    private void handleSpeechOneShotStart(int startMode, Intent intent) {
        // disable soc dsp before showing the assistant
        setSocDisable();
        startFloatWindowViewForOneShot(startMode, false, true, intent);
    }

    /**
     * Unlike the other float-window paths that start a wakeup, this one leaves the DSP audio
     * parameter unchanged.
     */
    private void handleFreeWakeupStart(int startMode, Intent intent) {
        startFloatWindowViewForSoundFree(startMode, false, true, intent);
    }

    private void setSocDisable() {
        MvLog.info(TAG, "setSocDisable");
        final String soc = "not_change_socdsp=on";
        final Context applicationContext = getApplicationContext();
        final Object audioService = applicationContext.getSystemService(Context.AUDIO_SERVICE);
        // The parameter is applied only when the audio service is an AudioManager; otherwise the
        // method does nothing.
        if (audioService instanceof AudioManager) {
            final AudioManager audioManager = (AudioManager) audioService;
            audioManager.setParameters(soc);
        }
    }

    private void handleCoordinationStart(Intent intent, int startMode) {
        WakeupStateManager.getInstance().setWakeupByCoordination(true);
        // Only the non-5 branch resets the coordination flag after recognition starts; with start
        // mode 5 the flag stays set after the activity launch.
        if (startMode == 5) {
            startVoiceCommandActivity(intent);
        } else {
            setSocDisable();
            startRecognize(intent);
            // restore
            WakeupStateManager.getInstance().setWakeupByCoordination(false);
        }
    }

    /**
     * Starts recognition, with the hot word from the intent if one is given.
     *
     * @param intent intent
     */
    private void startRecognize(final Intent intent) {
        boolean selfRecording = SecureIntentUtil.getSecureIntentBoolean(intent, EXTRA_SELF_RECORDING, false);
        String hotWord = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent, EXTRA_HOTWORD))
            .orElse("");
        // Any recognition already running is cancelled first, so the new one does not overlap it.
        if (PlatformAppMgr.SDK.isRecognizing()) {
            PlatformAppMgr.SDK.cancelRecognize();
        }

        // Self-recording takes precedence over the hot word. An empty hot word passes
        // selfRecording through unchanged. A hot word with selfRecording true starts
        // self-recording and drops the word. Only a hot word without self-recording starts
        // recognition with that word.
        if (TextUtils.isEmpty(hotWord)) {
            getOneShotMode().startRecognize(selfRecording);
        } else {
            if (selfRecording) {
                getOneShotMode().startRecognize(true);
            } else {
                getOneShotMode().startRecognize(hotWord);
            }
        }
    }

    /**
     * Caches report data for the voice-wakeup event. start and coordination_start also cache the
     * coordinate id, written as -1 when the extra is missing. For asr_start, both the cached value
     * and the drive-mode launch event depend on whether a hot word is present. Other commands
     * cache nothing.
     */
    private void reportForVoiceWakeup(String command, Intent intent) {
        switch (command) {
            case COMMAND_START:
            case COMMAND_COORDINATION_START:
                MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "6");
                MvReportHelper.getInstance().cacheReportData(991697016, "wuid",
                    Long.toString(SecureIntentUtil.getSecureIntentLong(intent,
                        EXTRA_COORDINATE_ID, -1)));
                break;
            case COMMAND_SPEECH_ONE_SHOT_START:
                MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "8");
                break;
            case COMMAND_ASR_START:
                String hotWord = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent, EXTRA_HOTWORD))
                    .orElse("");
                if (TextUtils.isEmpty(hotWord)) {
                    DriveModeReportUtil.reportLaunchVaEvent(3);
                    MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "8");
                } else {
                    DriveModeReportUtil.reportLaunchVaEvent(2);
                    MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "7");
                }
                break;
            case COMMAND_PC_START:
                MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "7");
                break;
            default:
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        MvLog.info(TAG, "onBind oneshot service");
        // Each bind returns a new factory, but all factories reach the same mode objects through
        // the outer service.
        return new OneShotBinderFactory();
    }

    @Override
    public void onDestroy() {
        MvLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Resets the foreground flag set in onCreate, then destroys both mode objects, so a later
        // binder request creates fresh ones.
        WakeupUtils.setProcessForeground(false);
        destroyOneShotMode();
        destroyFreeWakeupMode();
    }

    /**
     * Creates the OneShotMode on first use, and calls registerMsgProcessor on every call rather
     * than only at creation.
     */
    private OneShotMode getOneShotMode() {
        synchronized (ONESHOT_SERVICE_LOCK) {
            if (null == oneShotMode) {
                oneShotMode = OneShotMode.create();
            }

            oneShotMode.registerMsgProcessor();
            return oneShotMode;
        }
    }

    private void destroyOneShotMode() {
        synchronized (ONESHOT_SERVICE_LOCK) {
            if (oneShotMode != null) {
                oneShotMode.destroy();
                oneShotMode = null;
            }
        }
    }

    /**
     * Not synchronized itself; its only caller, getWakeupBinder, holds ONESHOT_SERVICE_LOCK around
     * the call.
     */
    private FreeWakeupMode getFreeWakeupMode() {
        if (null == freeWakeupMode) {
            freeWakeupMode = FreeWakeupMode.create();
        }

        freeWakeupMode.registerMsgProcessor();
        return freeWakeupMode;
    }

    private void destroyFreeWakeupMode() {
        synchronized (ONESHOT_SERVICE_LOCK) {
            if (freeWakeupMode != null) {
                freeWakeupMode.destroy();
                freeWakeupMode = null;
            }
        }
    }

    /**
     * Only reads the hot word, using an empty string when it is missing, and logs it.
     */
    private void handlePcHotWord(Intent intent) {
        String hotWord = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent, EXTRA_HOTWORD))
            .orElse("");
        MvLog.info(TAG, "handlePcHotWord " + hotWord);
    }

    private class OneShotBinderFactory extends IOneShotBinderFactory.Stub {

        @Override
        public IBinder getWakeupBinder(int wakeupMode) {
            synchronized (ONESHOT_SERVICE_LOCK) {
                // Mode 1 returns the OneShotMode binder; 0 and any other value return the
                // FreeWakeupMode binder, so 2, for example, yields the free-wakeup binder.
                switch (wakeupMode) {
                    case 1:
                        return getOneShotMode().getBinder();
                    case 0:
                        return getFreeWakeupMode().getBinder();
                    default:
                        return getFreeWakeupMode().getBinder();
                }
            }
        }
    }

}
