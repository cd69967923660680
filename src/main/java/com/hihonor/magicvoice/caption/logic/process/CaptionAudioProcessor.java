/*
 * Passes caption PCM audio to a speech recognition ability and relays its results to a process
 * callback. init releases any earlier ability, builds a new one from AbilityFactory and prepares
 * it, and processAudioData then hands each buffer to that ability's recognize. Buffers that are
 * entirely zero, or that arrive when there is no ability, feed a silence timer that raises event 4
 * once silence lasts past the constructor's timeout, at most once every ten seconds. The
 * constructor registers the instance with CloudServiceObserver, and cloud service success or error
 * is passed to the same callback. cancel and release both reset the silence timer.
 */
package com.hihonor.magicvoice.caption.logic.process;

import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.ability.AbilityFactory;
import com.hihonor.magicvoice.caption.logic.ability.AbilityInterface;
import com.hihonor.magicvoice.caption.status.CloudServiceListener;
import com.hihonor.magicvoice.caption.status.CloudServiceObserver;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptionAudioProcessor implements CloudServiceListener {
    private static final String TAG = "CaptionAudioProcessor";

    private static final int LOG_MAX_COUNT = 30;

    private AbilityInterface asrAbility;

    private AbilityCallback mAbilityCallback;

    private Context mContext;

    private ProcessCallbackInterface processCallback;

    /**
     * How long, in ms, the silence must last before event 4 is sent.
     */
    private long zeroDataTimeoutMs;

    /**
     * Time of the last buffer that had a nonzero byte; 0 means silence timing has not started, so
     * the first silent buffer starts the clock.
     */
    private long lastValidDataTs = 0L;

    /**
     * Time event 4 was last sent; 0 means it has not been sent since the last reset.
     */
    private long lastReportTs = 0L;

    private static final long REPORT_ZERO_DATA_INTERVAL_MS = 10000L;

    /**
     * Counts forwarded buffers so only every thirtieth one writes a debug log line.
     */
    private AtomicInteger uploadPcmLogCount = new AtomicInteger();

    public CaptionAudioProcessor(long zeroDataTimeoutMs) {
        mContext = IAssistantConfig.getInstance().getAppContext();
        this.zeroDataTimeoutMs = zeroDataTimeoutMs;
        mAbilityCallback = createAsrAbilityCallback();
        CloudServiceObserver.getInstance().addListener(this);
    }

    public void init(CaptionParams params, ProcessCallbackInterface processCallback) {
        MvLog.info(TAG, "init");
        // A null callback leaves the previously stored callback in place, which is null on the
        // first init.
        if (processCallback == null) {
            MvLog.warn(TAG, "encounter null callback, will use default pseudo callback instead.");
        } else {
            this.processCallback = processCallback;
        }
        // Destroys any earlier ability and clears the silence timers before the new ability
        // replaces it.
        release();
        asrAbility = AbilityFactory.createAsrAbility(params, mAbilityCallback);
        if (asrAbility != null) {
            MvLog.info(TAG, "start asrAbility: " + asrAbility);
            asrAbility.prepareRecognize(new Intent());
        }
    }

    private AbilityCallback createAsrAbilityCallback() {
        return new AbilityCallback() {
            @Override
            public void onInit() {
                if (processCallback != null) {
                    processCallback.onInit();
                }
                // A pending retry flag is cleared only after a successful init, and success is
                // announced to every observer, including this instance through onServiceSuccess.
                if (CaptionKeyUtils.getBoolean(mContext, "is_need_retry", false)) {
                    CaptionKeyUtils.setBoolean(mContext, "is_need_retry", false);
                    CloudServiceObserver.getInstance().notifySuccess();
                }
            }

            @Override
            public void onPartialResult(String result, String language, int index) {
                if (processCallback != null) {
                    processCallback.onPartialResult(result, language, index);
                }
            }

            @Override
            public void onResult(String result, String language, int index) {
                if (processCallback != null) {
                    processCallback.onResult(result, language, index);
                }
            }

            @Override
            public void onTranslateResult(String result, String sourceLang, String targetLang,
                boolean isPartial) {
                if (processCallback != null) {
                    processCallback.onTranslateResult(result, sourceLang, targetLang, isPartial);
                }
            }

            @Override
            public void onError(AbilityCallback.ErrorType errorType, String message) {
                if (processCallback != null) {
                    processCallback.onError(errorType, message);
                }
            }
        };
    }

    public void start() {
        MvLog.info(TAG, "start asrAbility: " + asrAbility);
        if (asrAbility != null) {
            asrAbility.prepareRecognize(new Intent());
        }
    }

    public void processAudioData(byte[] pcmData) {
        // Example with a 3000 ms timeout: a silent buffer at t=0 starts the clock, the first
        // silent buffer at or after t=3000 sends event 4, and continued silence sends it again no
        // sooner than t=13000; any nonzero buffer restarts the clock.
        if (asrAbility == null || isZeroData(pcmData)) {
            if (lastValidDataTs == 0L) {
                lastValidDataTs = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - lastValidDataTs
                >= zeroDataTimeoutMs && (lastReportTs == 0L
                || (System.currentTimeMillis() - lastReportTs)
                    >= REPORT_ZERO_DATA_INTERVAL_MS)) {
                MvLog.error(TAG, "report timeout for zerodata: "
                    + (System.currentTimeMillis() - lastValidDataTs));
                lastReportTs = System.currentTimeMillis();
                // event 4: no valid audio data within the timeout
                if (processCallback != null) {
                    processCallback.onEvent(4);
                }
            }
        } else {
            lastValidDataTs = System.currentTimeMillis();
        }
        // Silent buffers are still forwarded; with no ability the buffer is dropped.
        Optional.ofNullable(asrAbility).ifPresent(it -> {
            if (uploadPcmLogCount.incrementAndGet() >= LOG_MAX_COUNT) {
                MvLog.debug(TAG, "processAudioData size: " + pcmData.length);
                uploadPcmLogCount.set(0);
            }
            it.recognize(pcmData);
        });
    }

    /**
     * True when every byte is zero, which includes an empty array.
     */
    private boolean isZeroData(byte[] pcmData) {
        for (byte data : pcmData) {
            if (data != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the ability, so start can prepare it again, but resets the silence timers.
     */
    public void cancel() {
        MvLog.info(TAG, "cancel");
        if (asrAbility != null) {
            asrAbility.cancelRecognize();
        }
        lastValidDataTs = 0L;
        lastReportTs = 0L;
    }

    public void release() {
        MvLog.info(TAG, "release");
        if (asrAbility != null) {
            asrAbility.destroy();
            asrAbility = null;
        }
        lastValidDataTs = 0L;
        lastReportTs = 0L;
    }

    @Override
    public void onServiceError(AbilityCallback.ErrorType errorType, String message) {
        if (processCallback != null) {
            processCallback.onError(errorType, message);
        }
    }

    @Override
    public void onServiceSuccess() {
        if (processCallback != null) {
            // Success reaches the callback through onError with the SUCCESS type and an empty
            // message.
            processCallback.onError(AbilityCallback.ErrorType.SUCCESS, "");
        }
    }
}
