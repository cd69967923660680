/*
 * Runs wake-phrase detection through the shared HonorEngineWrapper singleton, forwarding results
 * to a SecondaryWakeupListener and audio to a BufferListener. create registers the speech and
 * wakeup listeners and initializes the wrapper with the current phrase. start(int) starts
 * recognition at once, or, if initialization has not finished, stores the session so onInit can
 * start it. Chunks seen in onBuffer are cached in a static queue that onStartAudio empties. Each
 * detection result saves that audio with metadata on a background task before the listener is
 * notified, and destroy stops and releases the wrapper and clears listeners and cached state.
 */
package com.hihonor.magicvoice.wakeup.engine.hihonor;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.wakeup.engine.BufferListener;
import com.hihonor.magicvoice.wakeup.engine.SecondaryWakeupListener;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineInterface;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.uploader.UploadManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupInfoParser;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.bean.AudioRunnable;
import com.hihonor.wakeup.service.bean.CacheData;
import com.hihonor.wakeupengine.soundfree.utils.CommonUtils;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * HONOR sound wakeup engine
 */
public class HonorWakeupEngine implements WakeupEngineInterface {
    private static final String TAG = "HonorWakeupEngine";
    private static final int DEFAULT_FAIL_REASON = -1;
    /**
     * Audio type appended as the last entry of each saved wakeup recording.
     */
    private static final int AUDIO_TYPE_VOICE_WAKEUP = 102;
    private static final Object SAVE_AUDIO_LOCK = new Object();
    /**
     * Static, so all instances share it; it collects the current audio session's chunks until
     * startSaveAudio drains it.
     */
    private static LinkedBlockingDeque<CacheData> cacheValidAudioQueue = new LinkedBlockingDeque<>();
    private volatile HonorEngineWrapper engineWrapper;
    /**
     * Set when start(int) arrives before initialization; onInit then runs the deferred start once
     * and clears the flag.
     */
    private boolean isOneshotPending;
    /**
     * Session passed to start(int), kept for the deferred start and written into saved metadata.
     */
    private int sessionId;
    /**
     * Set by a successful onInit and cleared by destroy; start(int) starts recognition directly
     * only while it is true.
     */
    private boolean isInitialized;
    private volatile BufferListener bufferListener;
    private volatile SecondaryWakeupListener secondaryWakeupListener;
    /**
     * Keeps destroy from re-entering while a destroy is under way.
     */
    private volatile boolean isDestroying;
    /**
     * A new random identifier is created for each successful detection and passed to onWakeup.
     */
    private String wakeupTraceId;
    private Context curContext;
    LinkedHashMap<String, Object> contentMap = new LinkedHashMap<String, Object>();

    private HonorEngineWrapper.WakeupListener wakeupListener = new InnerWakeupListener();

    private HonorEngineWrapper.SpeechListener speechListener = new HonorEngineWrapper.SpeechListener() {
        @Override
        public void onError(int error) {
            Logger.error(TAG, "onError errCode: " + error);
            // On an engine error, audio and recognition are stopped and the sound trigger is
            // activated again.
            stopAudioAndCancelRecognition();
            WakeupUtils.activateSoundTrigger(true);
        }

        @Override
        public void onInit(boolean status, int errCode) {
            Logger.info(TAG, "onInit success: " + status + ", errCode: " + errCode);
            // A failed init is reported as a wakeup event. A successful one marks the engine ready
            // and runs any start(int) deferred until now, using the same three calls in the same
            // order.
            if (!status) {
                WakeupReportUtil.reportVoiceWakeUpEvent("", 3, 0);
            }
            if (status) {
                isInitialized = true;
                if (null != engineWrapper && isOneshotPending) {
                    engineWrapper.initRecognition(curContext);
                    engineWrapper.startRecognition(curContext);
                    engineWrapper.startAudio(sessionId);
                    isOneshotPending = false;
                }
            }
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
            // Emptying the cache at each audio start keeps a saved recording limited to the
            // current session.
            cacheValidAudioQueue.clear();
            if (null != bufferListener) {
                bufferListener.onStartAudio();
            }
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio");
            if (null != bufferListener) {
                bufferListener.onStopAudio();
            }
        }

        @Override
        public void onStartOfSpeech() {
            Logger.info(TAG, "onStartOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.info(TAG, "onEndOfSpeech");
        }

        @Override
        public boolean onBuffer(byte[] buffer, boolean moreBuffer) {
            if (null != bufferListener) {
                bufferListener.onBuffer(buffer, moreBuffer);
            }
            // Only non-empty buffers are cached, each keeping its moreBuffer flag; true is
            // returned for every buffer.
            if (buffer != null && buffer.length > 0) {
                // add original data into queue
                cacheValidAudioQueue.offer(new CacheData(buffer, moreBuffer));
            }
            return true;
        }

        @Override
        public void onEnergyLevel(int level) {
        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
        }
    };

    public HonorWakeupEngine(Context context) {
        curContext = context;
    }

    @Override
    public void setSecondaryWakeupListener(SecondaryWakeupListener listener) {
        secondaryWakeupListener = listener;
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    /**
     * create engine module
     *
     * @param context context
     * @param modelPath model path
     */
    @Override
    public void create(Context context, String modelPath) {
        Logger.info(TAG, "create");
        // A second create is ignored while a wrapper is held. Initialization uses the current wake
        // phrase, the country "CN" and both flags false.
        if (null == engineWrapper) {
            engineWrapper = HonorEngineWrapper.getInstance();
            engineWrapper.addSpeechListener(TAG, speechListener);
            engineWrapper.setWakeupListener(wakeupListener);
            engineWrapper.init(context, WakeupUtils.getCurrentWakeupPhrase(), "CN", false, false);
        }
    }

    /**
     * destroy engine module
     *
     * @param context context
     */
    @Override
    public void destroy(Context context) {
        Logger.info(TAG, "destroy");
        if (isDestroying) {
            Logger.warn(TAG, "already destroying, quit");
            return;
        }
        isDestroying = true;

        // Audio and recognition are stopped, and this engine's speech listener is removed, before
        // the shared wrapper is released.
        if (null != engineWrapper) {
            engineWrapper.stopAudio();
            engineWrapper.cancelRecognition();
            engineWrapper.removeSpeechListener(TAG);
            engineWrapper.release(context);
            engineWrapper = null;
        }
        bufferListener = null;
        secondaryWakeupListener = null;
        isDestroying = false;
        isInitialized = false;
        cacheValidAudioQueue.clear();
        contentMap.clear();
    }

    @Override
    public void start(String speechHandle) {
        if (null != engineWrapper) {
            engineWrapper.startAudio(speechHandle);
        }
    }

    @Override
    public void start(int sessionId) {
        if (engineWrapper != null) {
            // Before onInit succeeds, only the session is stored. For example, start(7) ahead of
            // init sets sessionId to 7 and the pending flag, and onInit(true) then calls
            // initRecognition, startRecognition and startAudio(7).
            if (isInitialized) {
                engineWrapper.initRecognition(curContext);
                engineWrapper.startRecognition(curContext);
                engineWrapper.startAudio(sessionId);
            } else {
                // save sessionId for init later (only start once.)
                this.sessionId = sessionId;
                isOneshotPending = true;
            }
        }
    }

    @Override
    public void start() {
        if (null != engineWrapper) {
            engineWrapper.startAudio();
        }
    }

    @Override
    public void stopAudioAndCancelRecognition() {
        Logger.info(TAG, "stopAudioAndCancelRecognition");
        if (null != engineWrapper) {
            engineWrapper.stopAudio();
            engineWrapper.cancelRecognition();
        }
    }

    @Override
    public void putBuffer(ByteBuffer buffer) {
        // nothing to do
    }

    @Override
    public void setParameter(String param) {
        if (null != engineWrapper) {
            engineWrapper.setParameter(param);
        }
    }

    @Override
    public void setAsrExecStatus(boolean flg) {
        if (null != engineWrapper) {
            engineWrapper.setAsrExecStatus(flg);
        }
    }

    /**
     * start report audio
     *
     * @param audioType audioType
     * @param success success
     * @param wakeupText wakeupText
     * @param result result
     */
    public void startSaveAudio(int audioType, boolean success, String wakeupText, String result) {
        // user experience
        if (!PrivacyBaseUtil.isUserExperienceEnabled()) {
            // With the switch off, cached audio and metadata are dropped and nothing is saved.
            contentMap.clear();
            cacheValidAudioQueue.clear();
            MvLog.warn(TAG, "UserExperienceSwitch is off, not allow save voice wakeup audio");
            return;
        }
        int reason;
        // failReason comes from the parsed result, and a value that does not parse as an integer
        // gives 1.
        try {
            reason = Integer.parseInt(new WakeupInfoParser(result).getResult());
        } catch (NumberFormatException exception) {
            MvLog.debug(TAG, "parse result error");
            reason = 1;
        }
        contentMap.put("sessionId", sessionId);
        contentMap.put("wakeupText", wakeupText);
        contentMap.put("wakeupType", 0);
        contentMap.put("wakeupResult", success ? 0 : 1);
        contentMap.put("failReason", reason);
        contentMap.put("wakeupSnr", new WakeupInfoParser(result).getSnr());
        // isAecMode is stored as 0 when isAecOn is true and 1 otherwise; wakeupResult is 0 on
        // success.
        contentMap.put("isAecMode", WakeupUtils.isAecOn() ? 0 : 1);
        contentMap.put("apkVersion", PackageUtil.getAppLongVersionCode(curContext,
                "com.hihonor.magicvoice"));
        // The type marker is appended after the captured chunks, so it is the saved queue's last
        // element.
        LinkedBlockingDeque<CacheData> audioSnapshot = new LinkedBlockingDeque<>();
        // drainTo moves the chunks out, so the shared queue starts empty for the next session and
        // the task owns its snapshot.
        cacheValidAudioQueue.drainTo(audioSnapshot);
        audioSnapshot.addLast(
                new CacheData(CommonUtils.intToByteArray(audioType), true));
        contentMap.put("oneshot", SwitchManager.getInstance().isSpeechOneShotOn() ? 1 : 0);
        // The map is copied so later detections can overwrite contentMap without changing what
        // this task saves; the static lock serializes submissions across instances.
        synchronized (SAVE_AUDIO_LOCK) {
            PlatformAppMgr.Tools.THREAD_POOL.execute(new AudioRunnable(audioSnapshot,
                            curContext, new LinkedHashMap<String, Object>(contentMap), null),
                    "save_wake_audio");
        }
    }

    private class InnerWakeupListener implements HonorEngineWrapper.WakeupListener {
        @Override
        public void onPhraseDetected(boolean status, String wakeupWord, String extendedInfo) {
            Logger.info(TAG, "onPhraseDetected:" + status + ", asrResult:" + extendedInfo);
            // save audio
            startSaveAudio(AUDIO_TYPE_VOICE_WAKEUP, status, wakeupWord, extendedInfo);
            if (null == secondaryWakeupListener) {
                Logger.error(TAG, "onPhraseDetected: listener is null");
                return;
            }

            // The raw result is reported before onWakeup, for failures as well as successes.
            secondaryWakeupListener.onReportEvent(status, extendedInfo);

            if (!status) {
                // A rejected detection gets an empty command and an empty trace id.
                secondaryWakeupListener.onWakeup(false, "", extendedInfo, "");
            } else {
                String oneshotCmd = new WakeupInfoParser(extendedInfo).getCmdWord();
                wakeupTraceId = String.valueOf(UUID.randomUUID());
                // The command slot gets the parsed command only when it is present and differs
                // from the wake word; a command equal to the wake word is passed as an empty
                // string.
                if (TextUtils.isEmpty(oneshotCmd) || TextUtils.equals(oneshotCmd, wakeupWord)) {
                    secondaryWakeupListener.onWakeup(true,
                            "",
                            extendedInfo,
                            wakeupTraceId);
                } else {
                    secondaryWakeupListener.onWakeup(true,
                            oneshotCmd,
                            extendedInfo,
                            wakeupTraceId);
                }
            }
        }

        @Override
        public void onReport(String info) {
            // Engine report strings are forwarded to the upload manager with this engine's
            // context.
            UploadManager.getInstance().onReport(curContext, info);
        }
    }

}
