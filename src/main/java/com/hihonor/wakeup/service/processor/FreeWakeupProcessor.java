/*
 * Runs the sound-free wakeup flow for one detected session: onDetected validates the session id
 * and device state, then posts engine creation and initialization to the handler along with a
 * 10-second timeout. When initialization succeeds, one thread starts the helper and another starts
 * recording. Each engine buffer is forwarded to the helper and cached in a static queue. The
 * wakeup result either starts the one-shot service with timing extras, or stops recording,
 * destroys the engine and sends a cancel command. When audio stops, the cached audio and the
 * metadata in contentMap go to a background save task, the adapter is released, and
 * activateFreeSoundTrigger(true) is called. The static LOCK serializes engine and helper teardown
 * against the record thread and listener callbacks.
 */
package com.hihonor.wakeup.service.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineFactory;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupEngineInterface;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupHelper;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.bean.AudioRunnable;
import com.hihonor.wakeup.service.bean.CacheData;
import com.hihonor.wakeupengine.soundfree.engine.SoundFreeWakeupEngine;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioBufferListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeHelperListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeSecondaryWakeupListener;
import com.hihonor.wakeupengine.soundfree.utils.CommonUtils;
import com.hihonor.wakeupengine.soundfree.utils.VoiceStatusMonitor;

import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 描述：免唤醒核心业务流程功能点<br>
 */
public class FreeWakeupProcessor extends BaseProcessor {
    private static final int WAKEUP_FAIL = 2;

    /**
     * Encoded as four bytes by intToByteArray and appended to the cache queue, flagged as last,
     * just before the queue is handed to the save task.
     */
    private static final int AUDIO_TYPE_FREE_WAKEUP = 100;

    /**
     * Delay in milliseconds before timeoutRunnable fires. If onWakeup has not removed it by then,
     * onTimeout cancels the session and reports result code 2.
     */
    private static final long TIMEOUT_FREE_WAKEUP = 10000L;

    private static final int FREE_WAKEUP_INVALID_VALUE = -1;

    /**
     * Reported as wakeupType: 2 when WakeupUtils.isSupportFreeWakeupV2() is true, otherwise 1.
     */
    private static final int FREE_TYPE_V1 = 1;

    private static final int FREE_TYPE_V2 = 2;

    /**
     * Intent extra read in onDetected. A missing extra yields FREE_WAKEUP_INVALID_SESSION_ID.
     */
    private static final String FREE_WAKEUP_SESSION_ID_KEY = "session_id";

    /**
     * Any session id of zero or below, this default included, makes onDetected report 400013 and
     * return false.
     */
    private static final int FREE_WAKEUP_INVALID_SESSION_ID = -1;

    private static final int AUDIO_TYPE_IMU = 101;

    /**
     * Fully qualified activity class name. While that activity is on top, detection is refused
     * with code 400015.
     */
    private static final String VA_ONESHOTTING_ACTIVITY_PKG_NAME =
            "com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity";

    /**
     * Static, so every instance shares it. It guards the destroy, startRecord and stopRecord calls
     * on the adapter and helper.
     */
    private static final Object LOCK = new Object();

    /**
     * Key under which the time of the latest successful wakeup is stored as a string of epoch
     * milliseconds.
     */
    private static final String WAKEUP_SUC_TIME_KEY = "wakeupSucTime";

    private static final String WAKEUP_SUC_TIME_RECORD_FILE = "wakeup_suc_time_record";

    private static final String TAG = "FreeWakeupProcessor";

    /**
     * Static queue of cached audio. onBuffer fills it, startUploadAudio appends a type header and
     * hands it to AudioRunnable, and it is cleared when user experience is off or on destroy.
     */
    private static LinkedBlockingDeque<CacheData> cacheValidAudioQueue =
            new LinkedBlockingDeque<>();

    private Intent mIntent;

    /**
     * Metadata gathered across onDetected (IMU length), onWakeup (result fields) and
     * startUploadAudio (oneshot flag), then passed to the save task.
     */
    private LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();

    // imu数据
    private byte[] imuDatas = null;

    /**
     * 免唤醒引擎
     */
    private FreeWakeupEngineInterface freeWakeupEngineAdapter = null;

    /**
     * Built on freeWakeupWorkThread after a successful init and released under LOCK, either by
     * destroyFreeWakeupEngine or by onVoiceCancelOrStop.
     */
    private FreeWakeupHelper freeWakeupHelper;

    private VoiceStatusMonitor voiceStatusMonitor;

    // 从检测意图中获取到的会话id
    private int mSessionId = FREE_WAKEUP_INVALID_SESSION_ID;

    /**
     * T1 extra for the one-shot service: the time at which onDetected was entered.
     */
    private long onDetectedTime;

    /**
     * T2 extra: set when the engine starts on the handler thread.
     */
    private long onWakeupStart;

    /**
     * T3 extra: set when onWakeup delivers the engine result.
     */
    private long onWakeupEnd;

    /**
     * 免唤醒回调监听器
     */
    private SoundFreeSecondaryWakeupListener secondarySoundFreeWakeupListener =
            new SoundFreeSecondaryWakeupListenerImpl();

    // 音频数据回调
    private SoundFreeAudioBufferListener bufferListener =
            new SoundFreeAudioBufferListenerImpl();

    // 录音辅助程序监听器
    private SoundFreeHelperListener soundFreeHelperListener =
            new SoundFreeHelperListenerImpl();

    private Thread startRecordWorkThread;

    private Thread freeWakeupWorkThread;

    /**
     * Routes the timeout through the listener, so a timeout follows the same cancel path as any
     * other listener callback.
     */
    private Runnable timeoutRunnable = () -> secondarySoundFreeWakeupListener.onTimeout();

    /**
     * Start of the current attempt. dumpDuration measures from it when the result arrives.
     */
    private long startTime = 0L;

    /**
     * True only after a successful wakeup while the device was not already awake. While true,
     * onBuffer polls for a voice SDK release.
     */
    private boolean mIsWakeupSuc = false;

    // 语音SDK已释放标记
    private boolean mIsMagicVoiceCancelFlag = false;

    /**
     * 开始音频保存
     */
    public void startUploadAudio() {
        // With the user experience switch off, everything cached for this session is discarded, so
        // the next session starts empty and nothing is saved.
        if (!PrivacyBaseUtil.isUserExperienceEnabled()) {
            contentMap.clear();
            cacheValidAudioQueue.clear();
            imuDatas = null;
            MvLog.warn(TAG, "UserExperienceSwitch is off,not allow save free wakeup audio");
            return;
        }
        // The header entry is added last with its last flag set to true, marking the end of the
        // audio data that precedes it.
        cacheValidAudioQueue.addLast(
                new CacheData(CommonUtils.intToByteArray(AUDIO_TYPE_FREE_WAKEUP), true));
        // Records the one-shot switch as 1 when on and 0 when off.
        contentMap.put("oneshot", SwitchManager.getInstance().isSpeechOneShotOn() ? 1 : 0);
        // The save runs on the shared thread pool under the task name "save_free_audio", off the
        // calling thread.
        PlatformAppMgr.Tools.THREAD_POOL.execute(
                new AudioRunnable(cacheValidAudioQueue, appContext, contentMap, imuDatas),
                "save_free_audio");
    }

    @Override
    public void create(Context context) {
        Logger.info(TAG, "create free wakeup processor");
        // The monitor is created before super.create. createFreeWakeupEngine and the helper both
        // depend on it being non-null.
        voiceStatusMonitor = new VoiceStatusMonitor();
        voiceStatusMonitor.create();
        super.create(context);
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy free wakeup processor");
        // The engine and helper are released before the monitor that the helper was created with.
        destroyFreeWakeupEngine();
        if (voiceStatusMonitor != null) {
            voiceStatusMonitor.destroy();
            voiceStatusMonitor = null;
        }
        if (cacheValidAudioQueue.size() > 0) {
            cacheValidAudioQueue.clear();
        }
        contentMap.clear();
        imuDatas = null;
        super.destroy();
    }

    @Override
    public void reset() {
        Logger.info(TAG, "reset free wakeup processor.");
        // Teardown and re-creation run on the handler thread, in order with start and stop. When
        // handler is null, reset does nothing.
        if (handler != null) {
            handler.post(() -> {
                destroyFreeWakeupEngine();
                createFreeWakeupEngine();
            });
        }
    }

    @Override
    public boolean onDetected(Intent intent) {
        // Taken before any validation, so T1 also covers sessions that end up rejected.
        onDetectedTime = System.currentTimeMillis();
        // 获取会话id
        int sessionId = SecureIntentUtil.getSecureIntentInt(intent, FREE_WAKEUP_SESSION_ID_KEY,
                FREE_WAKEUP_INVALID_SESSION_ID);
        // Stored before validation, so a rejected id still overwrites the session id of any
        // earlier session.
        mSessionId = sessionId;

        // Only the length of the raw IMU array is recorded here.
        byte[] speechIMUOrigin = SecureIntentUtil.getSecureIntentByteArray(intent, "imu_data_origin", null);
        if (speechIMUOrigin != null) {
            contentMap.put("imuDataLength", speechIMUOrigin.length);
        }
        // Only this check and startMode 4 return false. Every other refusal below returns true
        // after reporting.
        if (sessionId <= 0) {
            String msg = "invalid free wakeup session id " + sessionId;
            reportDetectedFailed(400013, msg, sessionId);
            return false;
        }

        // Defaults to 100 when the extra is absent. Mode 4 is rejected without any report.
        int startMode = SecureIntentUtil.getSecureIntentInt(intent,
                "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 100);
        if (startMode == 4) {
            return false;
        }
        // The only refusal that calls activateFreeSoundTrigger(false). The device-state refusals
        // below all pass true.
        if (!CommonUtils.isSoundFreeOn(appContext)) {
            WakeupUtils.activateFreeSoundTrigger(false);
            String msg = "soundfree trigger switch is off";
            reportDetectedFailed(400014, msg, sessionId);
            return true;
        }

        // Each device-state gate below reports its own code, 400015 through 400018, in this order,
        // so the first matching condition decides the code.
        if (CommonUtils.isActivityRunTop(VA_ONESHOTTING_ACTIVITY_PKG_NAME, true)) {
            WakeupUtils.activateFreeSoundTrigger(true);
            String msg = "top activity is VaOneShotTrainingActivity, not allowed to start sound free.";
            reportDetectedFailed(400015, msg, sessionId);
            return true;
        }

        if (DmVaUtils.isTencentVoipVideoActivityRunTop()) {
            WakeupUtils.activateFreeSoundTrigger(true);
            String msg = "top activity is tencent voip video activity, not allowed to start sound free.";
            reportDetectedFailed(400016, msg, sessionId);
            return true;
        }

        if (DmVaUtils.isChargingWireless(appContext)) {
            WakeupUtils.activateFreeSoundTrigger(true);
            String msg = "current state is in wireless charging, not allowed to start sound free.";
            reportDetectedFailed(400017, msg, sessionId);
            return true;
        }
        if (DmVaUtils.isTopPackageTypeGame(appContext)) {
            WakeupUtils.activateFreeSoundTrigger(true);
            String msg = "top package is game type, not allowed to start sound free.";
            reportDetectedFailed(400018, msg, sessionId);
            return true;
        }
        Logger.info(TAG, "onSoundFreeDetected, sessionId is " + sessionId);
        // Kept for createFreeWakeupEngine, which passes it to the engine factory.
        mIntent = intent;
        // 进行唤醒引擎初始化动作
        handleOnSoundFreeDetected();
        return true;
    }

    /**
     * Logs the message and reports it under one fixed event id, with the given error code and
     * session id.
     */
    private void reportDetectedFailed(int errorCode, String msg, int sessionId) {
        Logger.info(TAG, msg);
        WakeupReportUtil.reportDetectedFailed(941003005, errorCode, msg, sessionId);
    }

    private void handleOnSoundFreeDetected() {
        AudioServiceEx.getInstance().startWatchingRoutes();
        // Both the start and the timeout go to the same handler, so the timeout is counted from
        // this point. Without a handler, no engine is started.
        if (handler != null) {
            handler.post(() -> startSoundFreeWakeup());
            handler.postDelayed(timeoutRunnable, TIMEOUT_FREE_WAKEUP);
        } else {
            WakeupUtils.activateFreeSoundTrigger(true);
        }
    }

    /**
     * Runs on the handler thread. The init result arrives later through onInited on the secondary
     * listener.
     */
    private void startSoundFreeWakeup() {
        Logger.info(TAG, "startSoundFreeWakeup.");
        startTime = System.currentTimeMillis();
        onWakeupStart = startTime;
        // 创建唤醒引擎并进行引擎初始化
        createFreeWakeupEngine();
        freeWakeupEngineAdapter.initFreeWakeupEngine(mSessionId);
    }

    /**
     * Removes the pending timeout immediately, then posts stopRecord using the session id captured
     * at call time.
     */
    private void stopSoundFreeWakeup(int sessionId) {
        Logger.info(TAG, "stopSoundFreeWakeup.");
        if (handler != null) {
            Logger.info(TAG, "remove timeoutRunnable.");
            handler.removeCallbacks(timeoutRunnable);
            handler.post(() -> {
                // 停止录音及声源
                if (freeWakeupEngineAdapter != null) {
                    freeWakeupEngineAdapter.stopRecord(sessionId);
                }
            });
        }
    }

    /**
     * startRecord runs under LOCK, so it cannot interleave with destroyFreeWakeupEngine. It reads
     * mSessionId when the thread runs, not when it is created.
     */
    private void runStartRecordWorkThread() {
        startRecordWorkThread = new Thread("StartRecordWorkThread") {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (freeWakeupEngineAdapter != null) {
                        freeWakeupEngineAdapter.startRecord(mSessionId);
                    }
                }
            }
        };
        startRecordWorkThread.start();
    }

    /**
     * The helper is built and started on its own thread, outside LOCK. The record thread runs
     * alongside it with no fixed order.
     */
    private void runFreeWakeHelperWorkThread() {
        freeWakeupWorkThread = new Thread("FreeWakeupHelperWorkThread") {
            @Override
            public void run() {
                // 启动免唤醒回调辅助程序
                freeWakeupHelper = new FreeWakeupHelper();
                freeWakeupHelper.create(appContext, voiceStatusMonitor);
                freeWakeupHelper.setSoundFreeAudioBufferListener(soundFreeHelperListener);
                freeWakeupHelper.start(appContext);
            }
        };
        freeWakeupWorkThread.start();
    }

    /**
     * Builds the one-shot service intent with start mode 100, the command, the T1 to T3 timings
     * and the current session id.
     */
    private Intent buildFreeWakeupIntent(Context context, String command) {
        return new Intent("com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE")
                .setPackage(context.getPackageName())
                .putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 100)
                .putExtra("command", command).putExtra("T1", onDetectedTime)
                .putExtra("T2", onWakeupStart).putExtra("T3", onWakeupEnd)
                .putExtra("sessionId", mSessionId);
    }

    private void handleFreeWakeup() {
        // 调用一键拾音服务进行处理
        appContext.startService(buildFreeWakeupIntent(appContext, "free_wakeup_start"));
        // 上报正常事件
        reportFreeWakeupEvent(0);
    }

    /**
     * Order: post the stop for the session, synchronously destroy the engine and helper, then tell
     * the one-shot service to cancel.
     */
    private void handleFreeWakeupFailed() {
        // 停止声源
        stopSoundFreeWakeup(mSessionId);
        // 释放唤醒引擎
        destroyFreeWakeupEngine();
        // 唤醒失败，调用一键拾音服务重置数据
        appContext.startService(buildFreeWakeupIntent(appContext, "cancel"));
    }

    /**
     * Both fields are set to null after destroy, so repeated calls are harmless.
     */
    private void destroyFreeWakeupEngine() {
        synchronized (LOCK) {
            if (freeWakeupEngineAdapter != null) {
                freeWakeupEngineAdapter.destroy();
                freeWakeupEngineAdapter = null;
            }
            if (freeWakeupHelper != null) {
                freeWakeupHelper.destroy(appContext);
                freeWakeupHelper = null;
            }
            Logger.info(TAG, "destroyFreeWakeupEngine finished.");
        }
    }

    /**
     * Clears both flags. When the monitor exists, it sets the secure setting is_voice_sdk_release
     * to 0 and notifies observers, so the release poll in onBuffer starts from a cleared value.
     */
    private void createFreeWakeupEngine() {
        Logger.info(TAG,
                "createFreeWakeupEngine: mWakeupEngine : " + freeWakeupEngineAdapter
                        + ", context: " + appContext);
        mIsWakeupSuc = false;
        mIsMagicVoiceCancelFlag = false;
        if (voiceStatusMonitor != null) {
            Logger.info(TAG, "reset voice sdk release flag.");
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("is_voice_sdk_release", 0);
            IAssistantConfig.getInstance().getAppContext().getContentResolver().notifyChange(
                    Settings.Secure.getUriFor("is_voice_sdk_release"), null);
        }
        // 创建免唤醒引擎适配器
        synchronized (LOCK) {
            if (freeWakeupEngineAdapter != null) {
                freeWakeupEngineAdapter.destroy();
            }
        }
        // The factory receives the intent and session id from the most recently accepted
        // onDetected.
        freeWakeupEngineAdapter = WakeupEngineFactory.getCurrentFreeWakeupEngine(appContext, mIntent, mSessionId);
        // 设置唤醒监听器和音频回调监听器
        freeWakeupEngineAdapter.setSoundFreeSecondaryWakeupListener(
                secondarySoundFreeWakeupListener);
        freeWakeupEngineAdapter.setSoundFreeAudioBufferListener(bufferListener);
    }

    /**
     * Result codes used: 0 for success or already awake, 2 for timeout, 3 for init failure, and 1,
     * 4 or 5 from getEventReportErrorCode.
     */
    private void reportFreeWakeupEvent(int resultCode) {
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        mParams.put("resultCode", resultCode);
        mParams.put("screenType", WakeupReportUtil.getScreenType());
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
                991697054, "WakeUp", "", mParams);
    }

    /**
     * Maps an engine fail reason to a report code. For example, a reason equal to
     * getFreeErrorCode() gives 4 and one equal to getVprErrorCode() gives 5. If both engine codes
     * were equal, the later check wins and yields 5. Anything else gives 1.
     */
    private int getEventReportErrorCode(int errorCode) {
        int eventErrorCode = 1;
        if (errorCode == SoundFreeWakeupEngine.getFreeErrorCode()) {
            eventErrorCode = 4;
        }
        if (errorCode == SoundFreeWakeupEngine.getVprErrorCode()) {
            eventErrorCode = 5;
        }
        return eventErrorCode;
    }

    /**
     * 继承SoundFreeSecondaryWakeupListener，主要实现副唤醒回调，用于接收副唤醒唤醒结果和唤醒失败原因
     */
    public class SoundFreeSecondaryWakeupListenerImpl
            implements SoundFreeSecondaryWakeupListener {
        @Override
        public void onWakeup(boolean result, int bufOffset, int failReason) {
            // Sets T3 and removes the timeout first, so onTimeout cannot fire after a result has
            // arrived.
            onWakeupEnd = System.currentTimeMillis();
            WakeupUtils.dumpDuration(startTime, "free wakeup");
            MvLog.debug(TAG, "onWakeup: isSuccess " + result);
            handler.removeCallbacks(timeoutRunnable);
            contentMap.put("sessionId", mSessionId);
            contentMap.put("wakeupType",
                    WakeupUtils.isSupportFreeWakeupV2() ? FREE_TYPE_V2 : FREE_TYPE_V1);
            // wakeupResult is 0 on success and 1 on failure. isAecMode is 0 when AEC is on and 1
            // when it is off.
            contentMap.put("wakeupResult", result ? 0 : 1);
            contentMap.put("failReason", failReason);
            contentMap.put("freeWakeupSucTime", (long) bufOffset);
            contentMap.put("isAecMode", WakeupUtils.isAecOn() ? 0 : 1);
            contentMap.put("apkVersion",
                    PackageUtil.getAppLongVersionCode(appContext, "com.hihonor.magicvoice"));
            // 保存imu数据
            imuDatas = null;
            // Cleared before reading, so IMU data from an earlier session is never saved with this
            // one.
            if (freeWakeupEngineAdapter != null && freeWakeupEngineAdapter.getImuData()
                    .isPresent()) {
                imuDatas = freeWakeupEngineAdapter.getImuData().get();
            }
            // On failure, the session is cancelled and the mapped fail reason is reported.
            if (!result) {
                Logger.info(TAG, "sound free wakeup failed.");
                mIsWakeupSuc = false;
                handleFreeWakeupFailed();
                reportFreeWakeupEvent(getEventReportErrorCode(failReason));
                return;
            } else {
                // If the device is already woken in mode 100, the session is cancelled but still
                // reported as result 0.
                if (WakeupUtils.isAlreadyWakeupByOneshotOrFreeWakeupMode(appContext, 100)) {
                    // 已经处于唤醒状态
                    handleFreeWakeupFailed();
                    reportFreeWakeupEvent(0);
                    return;
                }
                mIsWakeupSuc = true;
                SharedPreferences preferences = appContext.getSharedPreferences(
                        WAKEUP_SUC_TIME_RECORD_FILE, Context.MODE_PRIVATE);
                // commit() writes synchronously, so the time is on disk before the service is
                // started.
                preferences.edit()
                        .putString(WAKEUP_SUC_TIME_KEY, String.valueOf(System.currentTimeMillis()))
                        .commit();
                if (freeWakeupHelper != null) {
                    // The helper gets the engine's buffer offset before the one-shot service is
                    // started.
                    freeWakeupHelper.setBufOffset(bufOffset);
                }
                handleFreeWakeup();
            }
        }

        @Override
        public void onTimeout() {
            Logger.warn(TAG, "onTimeout");
            handleFreeWakeupFailed();
            // Unlike the failure path in onWakeup, a timeout calls activateFreeSoundTrigger(true)
            // directly.
            WakeupUtils.activateFreeSoundTrigger(true);
            reportFreeWakeupEvent(2);
        }

        @Override
        public void onInited(boolean isInitSucc) {
            // Helper setup and recording start on two separate threads. Starting them in this
            // order does not fix the order in which they run.
            if (isInitSucc) {
                Logger.info(TAG, "start free wakeup helper");
                runFreeWakeHelperWorkThread();
                Logger.info(TAG, "start record source 1999");
                runStartRecordWorkThread();
            } else {
                handleFreeWakeupFailed();
                WakeupUtils.activateFreeSoundTrigger(true);
                // 上报初始化失败错误码
                reportFreeWakeupEvent(3);
            }
        }
    }

    /**
     * Receives the engine's audio stream: it forwards and caches buffers, and on stop saves the
     * audio and releases the engine.
     */
    private class SoundFreeAudioBufferListenerImpl implements SoundFreeAudioBufferListener {
        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio");
            // The upload is queued before any release, so it uses the contentMap and IMU data set
            // by onWakeup.
            startUploadAudio();
            // If the voice SDK was released, the helper is destroyed along with the adapter.
            // Otherwise only the adapter is freed and the helper is left for onVoiceCancelOrStop.
            if (mIsMagicVoiceCancelFlag) {
                destroyFreeWakeupEngine();
            } else {
                synchronized (LOCK) {
                    if (freeWakeupEngineAdapter != null) {
                        Logger.info(TAG, "onStopAudio & release adapter.");
                        freeWakeupEngineAdapter.destroy();
                        freeWakeupEngineAdapter = null;
                    }
                }
            }
            WakeupUtils.activateFreeSoundTrigger(true);
        }

        @Override
        public void onBuffer(byte[] data, boolean isLast) {
            // 送到helper进行处理
            if (data != null && freeWakeupHelper != null) {
                freeWakeupHelper.onSoundFreeBuffer(data, isLast);
                if (data.length > 0) {
                    // 缓存有效音频
                    cacheValidAudioQueue.offer(new CacheData(data, isLast));
                }
            }

            // After a success, every buffer polls the secure setting. Once it reports a release,
            // recording is stopped and mIsWakeupSuc is cleared, so the stop is issued only once.
            if (mIsWakeupSuc) {
                if (voiceStatusMonitor != null) {
                    mIsMagicVoiceCancelFlag = voiceStatusMonitor.isVoiceSdkRelease(
                            "is_voice_sdk_release");
                }
                if (mIsMagicVoiceCancelFlag) {
                    synchronized (LOCK) {
                        if (freeWakeupEngineAdapter != null) {
                            Logger.info(TAG, "voice sdk released, will stop record currently.");
                            freeWakeupEngineAdapter.stopRecord(mSessionId);
                        }
                    }
                    mIsWakeupSuc = false;
                    return;
                }
            }
            if (isLast) {
                Logger.info(TAG, "onBuffer end");
            }
        }
    }

    /**
     * 继承SoundFree Helper接口, 进行声源送入通知和声源停止通知
     */
    public class SoundFreeHelperListenerImpl implements SoundFreeHelperListener {
        @Override
        public void onVoiceCancelOrStop() {
            synchronized (LOCK) {
                if (freeWakeupHelper != null) {
                    freeWakeupHelper.destroy(appContext);
                    freeWakeupHelper = null;
                }
            }
            Logger.info(TAG, "soundfree helper released.");
        }

        @Override
        public void onSoundFreeSpeechEnd() {
            Logger.info(TAG, "soundfree helper speech end.");
            synchronized (LOCK) {
                if (freeWakeupEngineAdapter != null) {
                    freeWakeupEngineAdapter.stopRecord(mSessionId);
                }
            }
        }
    }
}
