/*
 * Handles a first-stage wake detection and drives the second-stage check and the hand-off that
 * follows. onDetected checks the session id, start mode, switches, VR state and the resource
 * directory, then handleOnDetected starts recording on the handler and may arm a timeout. The
 * engine's result comes back through SecondaryWakeupListenerImpl, which stops recording and sends
 * one command to the one-shot service: cancel, pc_start, asr_start, speech_oneshot_start or start.
 * Session id, trace id and the T1–T3 timestamps are shared fields that each outgoing intent copies
 * at the moment it is built. Engine audio is forwarded to oneShotHelper through
 * BufferListenerImpl.
 */
package com.hihonor.wakeup.service.processor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.wakeup.engine.BufferListener;
import com.hihonor.magicvoice.wakeup.engine.SecondaryWakeupListener;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineFactory;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineInterface;
import com.hihonor.magicvoice.wakeup.eventnotification.EventNotificationMgr;
import com.hihonor.magicvoice.wakeup.oneshot.OneShotHelper;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.uploader.UploadManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupInfoParser;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.binder.WakeupBinder;
import com.hihonor.wakeup.service.binder.WakeupEventBinder;
import com.hihonor.wakeup.service.binder.WakeupInteractionBinder;

import java.io.File;
import java.util.HashMap;
import java.util.Optional;

public class HonorWakeupProcessor extends BaseProcessor {
    private static final String TAG = "HonorWakeupProcessor";

    /**
     * Milliseconds before onTimeout fires. handleOnDetected posts it only when one-shot is off,
     * and every stopRecord call removes it.
     */
    private static final long TIMEOUT_WAKEUP = 10000L;

    private static final int INVALID_VALUE = -1;

    private static final int MIN_SLEEP_TIME_MS = 10;

    /**
     * The wait loop runs while count is 0..40, so it makes at most 41 sleeps of MIN_SLEEP_TIME_MS,
     * about 410 ms in all.
     */
    private static final int WAIT_SLEEP_COUNT = 40;

    /**
     * Taken from the latest detection intent. It is INVALID_VALUE when the extra is absent, and it
     * is stored even when onDetected then rejects the session.
     */
    private int mSessionId;

    /**
     * Set to the same value as mSessionId in onDetected. The listener callbacks use it as the
     * session id in their wakeup reports.
     */
    private int mTempSessionId = 0;

    private String mWakeupTraceId;

    /**
     * Reset by startRecord and handleNormalWakeup. onWakeup passes it to dumpDuration, so the
     * logged "wakeup" duration starts at the most recent of those two calls.
     */
    private long startTime = 0;

    private long onDetectedTime;

    private long onWakeupStart;

    private long onWakeupEnd;

    private WakeupEngineInterface wakeupEngine;

    private WakeupBinder interactionBinder;

    private WakeupBinder wakeupEventBinder;

    /**
     * Both listeners are registered again on each engine that createWakeupEngine sets up.
     */
    private SecondaryWakeupListener secondaryWakeupListener = new SecondaryWakeupListenerImpl();

    private BufferListener bufferListener = new BufferListenerImpl();

    /**
     * This is kept as one instance so that handler.removeCallbacks in stopRecord can find and drop
     * the posted timeout.
     */
    private Runnable timeoutRunnable = () -> secondaryWakeupListener.onTimeout();

    private OneShotHelper oneShotHelper = new OneShotHelper();

    /**
     * The intent is explicit, limited to this app's package, and always uses start mode 4. Callers
     * add hotWord or selfRecording on top of the returned intent.
     */
    private Intent buildOneShotIntent(Context context, String command) {
        return new Intent(
                "com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE")
                .setPackage(context.getPackageName())
                .putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 4)
                .putExtra("command", command)
                .putExtra("T1", onDetectedTime)
                .putExtra("T2", onWakeupStart)
                .putExtra("T3", onWakeupEnd)
                .putExtra("sessionId", mSessionId)
                .putExtra("wakeupTraceId", mWakeupTraceId);
    }

    /**
     * Receives the second-stage verdict from the engine. Branch order matters: an
     * event-notification client takes precedence, then the failure checks, then PC mode, then
     * one-shot, then speech one-shot, and normal wakeup comes last.
     */
    private class SecondaryWakeupListenerImpl implements SecondaryWakeupListener {
        @Override
        public void onWakeup(
                boolean isSuccess, String keyWords, String reportInfo, String wakeupTraceId) {
            Logger.info(TAG, "onWakeup:" + isSuccess);
            // Recorded first so that T3 is already set in whichever intent this callback ends up
            // sending.
            onWakeupEnd = System.currentTimeMillis();
            mWakeupTraceId = wakeupTraceId;
            if (isSuccess) {
                WakeupReportUtil.reportVoiceWakeUpEvent(
                        String.valueOf(4),
                        0,
                        mTempSessionId);
            } else {
                WakeupReportUtil.reportVoiceWakeUpEvent(
                        String.valueOf(4),
                        1,
                        mTempSessionId);
            }
            WakeupUtils.dumpDuration(startTime, "wakeup");
            // When a registered client consumes the wakeup, recording stops and no intent goes to
            // the one-shot service.
            if (EventNotificationMgr.getInstance()
                    .tryNotifyOnWakeup(appContext, isSuccess, keyWords, reportInfo)) {
                stopRecord();
                return;
            }
            if (handleWakeupFailIfNotAllowed(isSuccess)) {
                return;
            }

            // Runs asynchronously on the thread pool and only on paths that passed the failure
            // checks.
            setAsrExecStatus(true);
            if (SwitchManager.getInstance().isPcModeOn()) {
                Logger.info(TAG, "handlePcModeWakeup");
                handlePcModeWakeup(keyWords);
                return;
            }
            if (oneShotHelper.isOneshotOn()) {
                Logger.info(TAG, "handleOneShotWakeup");
                handleOneShotWakeup(keyWords, reportInfo);
                return;
            }

            Logger.info(TAG, "handleNormalWakeup");
            if (!oneShotHelper.isSpeechOneshotOn()) {
                handleNormalWakeup(reportInfo);
                return;
            }
            // Wait briefly for the speech one-shot check to complete
            int count = 0;
            // This blocks the callback thread. If the check has not finished after about 410 ms,
            // the loop gives up and the enabled flag is read anyway.
            while (count <= WAIT_SLEEP_COUNT
                    &&
                    !oneShotHelper.isChecked()) {
                count++;
                try {
                    Thread.sleep(MIN_SLEEP_TIME_MS);
                } catch (Exception e) {
                    Logger.info(TAG, "thread sleep exception.");
                }
            }
            // This is reached whether or not isChecked became true. A false result falls through
            // to the normal start.
            if (oneShotHelper.isSpeechOneshotEnabled()) {
                Logger.info(TAG, "handleSpeechOneShotWakeup");
                handleSpeechOneShotWakeup();
                return;
            }
            handleNormalWakeup(reportInfo);
        }

        @Override
        public void onReportEvent(boolean isWakeupSuccess, String wakeupInfo) {
            if (TextUtils.isEmpty(wakeupInfo)) {
                return;
            }
            if (handler != null) {
                handler.post(() -> {
                    // 解析结果
                    WakeupInfoParser wakeupInfoParser = new WakeupInfoParser(wakeupInfo);
                    HashMap<String, Object> wakeupEvent = new HashMap<>();
                    wakeupEvent.put("HIEVENTWAKEUPINFO",
                            wakeupInfoParser.getReportWakeupInfo());
                    wakeupEvent.put("HIEVENTVPRINFO", wakeupInfoParser.getReportVprInfo());
                    MvReport.report(IAssistantConfig.getInstance().getAppContext(),
                            991697031, "WakeUp", "", wakeupEvent);
                    if (!isWakeupSuccess) {
                        HashMap<String, Object> wakeupFailedEvent = new HashMap<>();
                        wakeupFailedEvent.put("errorCode",
                                Integer.parseInt(wakeupInfoParser.getResult()));
                        wakeupFailedEvent.put("description",
                                wakeupInfoParser.getReportWakeupInfo());
                        String keyWord = wakeupInfoParser.getKeyWords();
                        // 识别失败是1，误唤醒是2
                        boolean isFailed = (
                                TextUtils.equals(keyWord, "failure")
                                        || TextUtils.equals(keyWord, "unconfident")
                        );
                        // Keywords "failure" and "unconfident" map to type 1. Any other keyword,
                        // including null, maps to type 2.
                        int type = isFailed ? 1 : 2;
                        wakeupFailedEvent.put("type", type);
                        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
                                941001009, "WakeUp", "",
                                wakeupFailedEvent);
                    }
                });
            }
        }

        @Override
        public void onTimeout() {
            reportDetectedFailed(400012, "onTimeout", 0);
            WakeupReportUtil.reportVoiceWakeUpEvent(
                    String.valueOf(4),
                    2,
                    mTempSessionId);
            handleWakeupFail();
            WakeupUtils.activateSoundTrigger(true);
        }
    }

    /**
     * Returns true when it has already finished the wakeup as a failure, which means recording was
     * stopped and "cancel" was sent. The checks run in order: a failed verdict, then the wakeup
     * switch being off, then an earlier wakeup by one-shot or free mode.
     */
    private boolean handleWakeupFailIfNotAllowed(boolean isSuccess) {
        if (!isSuccess) {
            handleWakeupFail();
            return true;
        }
        if (!SwitchManager.getInstance().isWakeupOn()) {
            Logger.warn(TAG, "wakeup is off");
            handleWakeupFail();
            return true;
        }
        if (WakeupUtils.isAlreadyWakeupByOneshotOrFreeWakeupMode(appContext,
                4)) {
            // The speech one-shot ASR readiness is cleared only in the already-woken case, before
            // the cancel is sent.
            oneShotHelper.resetSpeechOneShotAsrReady();
            handleWakeupFail();
            return true;
        }
        return false;
    }

    private void handleWakeupFail() {
        stopRecord();
        appContext.startService(buildOneShotIntent(appContext, "cancel"));
    }

    /**
     * Recording always stops first. Empty or null keywords fall back to a plain "start", and any
     * other keywords go out as "pc_start" with hotWord.
     */
    private void handlePcModeWakeup(String keyWords) {
        Logger.info(TAG, "handlePcModeWakeup: " + keyWords);
        stopRecord();
        if (TextUtils.isEmpty(keyWords)) {
            appContext.startService(buildOneShotIntent(appContext,
                    "start"));
            return;
        }
        appContext.startService(buildOneShotIntent(appContext,
                "pc_start")
                .putExtra("hotWord", keyWords));
    }

    /**
     * The key phrase and its boundary must be set on the helper before isNeedRecording is read.
     * When the helper records by itself, the engine audio is left running so that
     * BufferListenerImpl keeps feeding it. An unsupported phrase sends "cancel" instead of
     * "asr_start".
     */
    private void handleOneShotWakeup(String keyWords, String reportInfo) {
        Logger.info(TAG, "handleOneShotWakeup: " + keyWords);
        oneShotHelper.setKeyPhrase(keyWords);
        oneShotHelper.parseKeyPhraseBoundary(reportInfo);
        final boolean selfRecording = oneShotHelper.isNeedRecording();
        if (!selfRecording) {
            stopRecord();
        }
        if (!oneShotHelper.isKeyPhraseSupported()) {
            appContext.startService(buildOneShotIntent(
                    appContext, "cancel"));
            return;
        }
        appContext.startService(
                buildOneShotIntent(appContext, "asr_start")
                        .putExtra("hotWord", oneShotHelper.getWakeupWord())
                        .putExtra("selfRecording", selfRecording));
    }

    /**
     * Unlike the other branches, this one does not call stopRecord, and it tells the service that
     * the helper is recording.
     */
    private void handleSpeechOneShotWakeup() {
        Logger.info(TAG, "handleSpeechOneShotWakeup");
        appContext.startService(
                buildOneShotIntent(appContext, "speech_oneshot_start")
                        .putExtra("selfRecording", true));
    }

    /**
     * Resets startTime after stopping, so later duration dumps are measured from the hand-off.
     */
    private void handleNormalWakeup(String reportInfo) {
        stopRecord();
        startTime = System.currentTimeMillis();
        appContext.startService(
                buildOneShotIntent(appContext, "start"));
    }

    private class BufferListenerImpl implements BufferListener {
        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio");
            // Stops the helper and re-arms the first-stage trigger, so detection can fire again
            // once engine audio ends.
            oneShotHelper.stop(appContext);
            WakeupUtils.activateSoundTrigger(true);
        }

        @Override
        public void onBuffer(byte[] data, boolean isEnd) {
            // Every chunk goes to both the one-shot and the speech one-shot paths. isEnd is passed
            // only to the first of them.
            oneShotHelper.onBuffer(data, isEnd);
            oneShotHelper.onSpeechOneShortBuffer(data);
            if (isEnd) {
                Logger.info(TAG, "onBuffer end");
            }
        }
    }

    @Override
    public void create(Context context) {
        Logger.info(TAG, "create");
        super.create(context);
        // The helper receives a callback that stops engine recording, which also drops any pending
        // timeout.
        oneShotHelper.create(context, () -> stopRecord());
        interactionBinder = new WakeupInteractionBinder(this);
        createWakeupEngine();
        UploadManager.getInstance().init(context);
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy");
        // The engine is torn down before the binders are released and before the helper is
        // destroyed. The helper is destroyed while appContext is still available to it.
        destroyWakeupEngine();
        interactionBinder = null;
        wakeupEventBinder = null;
        oneShotHelper.destroy(appContext);
        super.destroy();
    }

    @Override
    public IBinder getInterface(int interfaceId) {
        if (interfaceId == 1) {
            Logger.warn(TAG, "getInterface1: " + Optional.ofNullable(interactionBinder)
                    .map(i -> i.getInterface(appContext)));
            return Optional.ofNullable(interactionBinder).map(i -> i.getInterface(appContext))
                    .orElse(null);
        }
        if (interfaceId == 2) {
            return getWakeupEventBinder();
        }
        return null;
    }

    @Override
    public void reset() {
        Logger.info(TAG, "reset");
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            destroyWakeupEngine();
            createWakeupEngine();
        });
    }

    @Override
    public boolean onDetected(Intent intent) {
        onDetectedTime = System.currentTimeMillis();
        final int sessionId =
                SecureIntentUtil.getSecureIntentInt(intent, "session_id", INVALID_VALUE);
        mSessionId = sessionId;
        final int startMode = SecureIntentUtil.getSecureIntentInt(intent,
                "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 4);
        // Both session fields are updated before validation, so a rejected session still
        // overwrites them.
        mTempSessionId = mSessionId;
        if (sessionId <= 0) {
            reportDetectedFailed(400007, "invalid session id" + sessionId, sessionId);
            WakeupReportUtil.reportVoiceWakeUpEvent(String.valueOf(startMode),
                    1, sessionId);
            return false;
        }
        Logger.warn(TAG, "startMode " + startMode);
        if (startMode == 100) {
            return false;
        }
        Logger.info(TAG, "onPhraseDetected, sessionId is " + sessionId);
        if (!SwitchManager.getInstance().isWakeupOn()) {
            // Toggle the sound trigger on and back off while the switch is off
            SwitchManager.getInstance().setWakeupOn(true);
            WakeupUtils.activateSoundTrigger(true);
            SwitchManager.getInstance().setWakeupOn(false);
            WakeupUtils.activateSoundTrigger(false);
            reportDetectedFailed(400008, "soundTrigger switch is off or not enrolled",
                    sessionId);
            WakeupReportUtil.reportVoiceWakeUpEvent(String.valueOf(startMode),
                    1, sessionId);
            return true;
        }
        if (SwitchManager.getInstance().isPowerSaveModeOn()) {
            // This branch and the VR and resource branches re-arm the trigger right after
            // rejecting, so the next detection can still arrive.
            WakeupUtils.activateSoundTrigger(true);
            reportDetectedFailed(400009, "power saving mode, wakeup not allowed", sessionId);
            WakeupReportUtil.reportVoiceWakeUpEvent(String.valueOf(startMode),
                    1, sessionId);
            return true;
        }
        // A VR headset blocks the wakeup only when no event-notification client is alive.
        if ((SwitchManager.getInstance().isVrHeadSetOn()
                || SwitchManager.getInstance().isBluetoothVrOn())
                && !EventNotificationMgr.getInstance().hasAliveClient(appContext)) {
            WakeupUtils.activateSoundTrigger(true);
            reportDetectedFailed(400010, "VR headset is on, ignore wakeup", sessionId);
            WakeupReportUtil.reportVoiceWakeUpEvent(String.valueOf(startMode),
                    1, sessionId);
            return true;
        }
        if (!isKws2ResourceExist()) {
            WakeupUtils.activateSoundTrigger(true);
            reportDetectedFailed(400011, "kws2 resource not exist, ignore wakeup",
                    sessionId);
            WakeupReportUtil.reportVoiceWakeUpEvent(String.valueOf(startMode),
                    1, sessionId);
            return true;
        }
        // T2, the moment every gate has passed and the hand-off begins.
        onWakeupStart = System.currentTimeMillis();
        handleOnDetected(sessionId);
        return true;
    }

    private void reportDetectedFailed(int errorCode, String description, int sessionId) {
        Logger.warn(TAG, description);
        WakeupReportUtil.reportDetectedFailed(941003004,
                errorCode, description, sessionId);
    }

    public void startRecognition() {
        WakeupUtils.activateSoundTrigger(true);
    }

    public void stopRecognition() {
        WakeupUtils.activateSoundTrigger(false);
    }

    public void setSensitivity(String s) {
        if (wakeupEngine != null) {
            wakeupEngine.setParameter(s);
        }
    }

    /**
     * The engine is copied into a local first, so the pooled task uses the engine that existed at
     * call time even if destroyWakeupEngine nulls the field later.
     */
    public void setAsrExecStatus(boolean state) {
        Logger.info(TAG, "setAsrExecStatus:" + state);
        final WakeupEngineInterface engine = wakeupEngine;
        if (null != engine) {
            MultiThreadPool.getInstance().execute(() ->
                    engine.setAsrExecStatus(state), "set asr exec status");
        }
    }

    /**
     * An existing engine is reused, and its listeners and create are applied to it again.
     */
    private void createWakeupEngine() {
        Logger.info(TAG, "createEngine: mWakeupEngine : " + wakeupEngine
                + ", context: " + appContext);
        if (wakeupEngine == null) {
            wakeupEngine = WakeupEngineFactory.getCurrentWakeupEngine(appContext);
        }
        wakeupEngine.setSecondaryWakeupListener(secondaryWakeupListener);
        wakeupEngine.setBufferListener(bufferListener);
        wakeupEngine.create(appContext, TAG);
    }

    private void destroyWakeupEngine() {
        if (wakeupEngine != null) {
            wakeupEngine.destroy(appContext);
            wakeupEngine = null;
        }
    }

    private IBinder getWakeupEventBinder() {
        if (wakeupEventBinder == null) {
            wakeupEventBinder = new WakeupEventBinder(this);
        }
        return wakeupEventBinder.getInterface(appContext);
    }

    /**
     * Tells the engine whether the screen is off, for example "screenoff=true" when it is dark,
     * before starting capture for this session.
     */
    private void startRecord(int sessionId) {
        Logger.info(TAG, "startRecord() called with: sessionId = [" + sessionId + "]");
        if (null != wakeupEngine) {
            startTime = System.currentTimeMillis();
            wakeupEngine.setParameter(
                    "screenoff=" + (IaUtils.isScreenOn() ? "false" : "true"));
            wakeupEngine.start(sessionId);
        }
    }

    /**
     * The pending timeout is removed right away, while the actual stop is posted. That makes it
     * run on the handler thread after any startRecord already queued there.
     */
    private void stopRecord() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        handler.post(() -> {
            if (null != wakeupEngine) {
                wakeupEngine.stopAudioAndCancelRecognition();
            }
        });
    }

    /**
     * When no event-notification client is alive, the service gets "wakeup" and the one-shot
     * helper starts. Recording always goes through the handler. The timeout is armed only when
     * one-shot is off, because one-shot ends through its own path. Without a handler, no recording
     * starts and the trigger is simply re-armed.
     */
    private void handleOnDetected(int sessionId) {
        AudioServiceEx.getInstance().startWatchingRoutes();
        if (!EventNotificationMgr.getInstance().hasAliveClient(appContext)) {
            appContext.startService(buildOneShotIntent(appContext,
                    "wakeup"));
            oneShotHelper.start(appContext);
        }
        if (oneShotHelper.isSpeechOneshotOn()) {
            oneShotHelper.startSpeechOneShot(appContext);
        }
        if (handler != null) {
            handler.post(() -> startRecord(sessionId));
            if (!oneShotHelper.isOneshotOn()) {
                handler.postDelayed(timeoutRunnable, TIMEOUT_WAKEUP);
            }
        } else {
            WakeupUtils.activateSoundTrigger(true);
        }
    }

    /**
     * Returns true only when the configured path is non-empty and names an existing directory with
     * at least one entry.
     */
    private boolean isKws2ResourceExist() {
        String apConfigPath = WakeupUtils.getApConfigPath(appContext);
        if (TextUtils.isEmpty(apConfigPath)) {
            Logger.warn(TAG, "ApConfigPath is empty");
            return false;
        }
        File file = new File(apConfigPath);
        if (!file.exists()) {
            Logger.warn(TAG, "ApConfigDir is not exist");
            return false;
        }
        if (!file.isDirectory()) {
            Logger.warn(TAG, "ApConfigDir is not a directory");
            return false;
        }
        // File.list() returns null when the directory cannot be read, so that case counts as empty
        // as well.
        if (file.list() == null || file.list().length == 0) {
            Logger.warn(TAG, "ApConfigDir is empty");
            return false;
        }
        return true;
    }
}
