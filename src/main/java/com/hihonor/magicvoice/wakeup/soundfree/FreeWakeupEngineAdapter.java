/*
 * Wraps a SoundFreeWakeupEngine built in the constructor and forwards initialisation, parameter,
 * recording and teardown calls to it. When the engine is null, the setters return -1, stopRecord
 * does nothing, and init and startRecord report a failed wakeup instead. The constructor registers
 * an inner verification listener with the engine, and its callbacks drive the rest of the flow. On
 * a successful init it pushes IMU bytes from the intent, plus the time since a stored
 * wakeup-success timestamp, into the engine, then reports onInited to the secondary listener. Once
 * audio is ready it starts verification, and it turns each check result into an onWakeup call. The
 * secondary listener has to be set before init or startRecord, because their null-engine paths
 * call it without a check.
 */
package com.hihonor.magicvoice.wakeup.soundfree;

import android.content.Context;
import android.content.Intent;

import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.wakeupengine.soundfree.engine.SoundFreeWakeupEngine;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioBufferListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeSecondaryWakeupListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeVerificationListener;
import com.hihonor.wakeupengine.soundfree.utils.CommonUtils;

import java.util.Optional;

/**
 * 用以封装wakeup engine接口.
 */
public class FreeWakeupEngineAdapter implements FreeWakeupEngineInterface {
    private static final String TAG = "FreeWakeupEngineAdapter";

    /**
     * Passed as the audio source argument of startRecordAudio on every startRecord.
     */
    private static final int FREE_WAKEUP_AUDIO_SOURCE = 1999;

    /**
     * The echo value is read as 4 bytes starting at this offset in the IMU data, so arrays shorter
     * than 3608 bytes skip the echo parameter.
     */
    private static final int VPR_ECHO_FLAG_START_INDEX = 3604;

    private static final int VPR_ECHO_VALUE_SIZE = 4;

    /**
     * SharedPreferences file and key holding a wakeup-success time as a string of epoch
     * milliseconds; the default "0" means no time is recorded.
     */
    private static final String WAKEUP_SUC_TIME_RECORD_FILE = "wakeup_suc_time_record";

    private static final String WAKEUP_SUC_TIME_KEY = "wakeupSucTime";

    private Context mContext;

    /**
     * Supplies the "imu_data_origin" byte extra that is read when the engine reports init ready.
     */
    private Intent mIntent;

    /**
     * Verification in onAudioReady uses this constructor-time id, not the ids passed to init or
     * startRecord.
     */
    private int mSessionId;

    /**
     * Volatile so that the null written by destroy is seen by callbacks reading the field on other
     * threads.
     */
    private volatile SoundFreeWakeupEngine mFreeWakeupEngine;

    private SoundFreeAudioBufferListener mSoundFreeAudioBufferListener;

    private SoundFreeSecondaryWakeupListener mSoundFreeSecondaryWakeupListener;

    /**
     * Created at field initialisation so it already exists when the constructor registers it.
     */
    private SoundFreeVerificationListener mVerificationListener = new SoundFreeVerificationListenerImpl();

    /**
     * Set only when the IMU data is long enough to carry the echo value; getImuData is empty
     * otherwise and after destroy.
     */
    private byte[] imuDataCache;

    public FreeWakeupEngineAdapter(Context context, Intent intent, int sessionId) {
        mContext = context;
        mIntent = intent;
        mSessionId = sessionId;
        // The engine must exist before the next call, which skips registration when the engine is
        // null.
        mFreeWakeupEngine = new SoundFreeWakeupEngine(context);
        setSoundFreeVerificationListener();
    }

    @Override
    public void initFreeWakeupEngine(int sessionId) {
        Logger.info(TAG, "start free wakeup init with session id: " + sessionId);
        if (isFreeWakeupEngineNull()) {
            Logger.info(TAG, "wakeup engine is null, skip init: " + sessionId);
            mSoundFreeSecondaryWakeupListener.onWakeup(false, 0, SoundFreeWakeupEngine.getOtherErrorCode());
            WakeupReportUtil.reportDetectedFailed(941003005, 400019, "wakeup engine is null", sessionId);
            return;
        }
        if (!isFreeWakeupEngineNull()) {
            mFreeWakeupEngine.initFreeWakeupEngine(sessionId);
        }
    }

    @Override
    public int setPackageParameter(byte[] buffer) {
        if (mFreeWakeupEngine != null) {
            return mFreeWakeupEngine.setPackageParameter(buffer);
        } else {
            return -1;
        }
    }

    @Override
    public int setParameter(String args) {
        if (mFreeWakeupEngine != null) {
            return mFreeWakeupEngine.setParameter(args);
        } else {
            return -1;
        }
    }

    @Override
    public int setVprParameter(String args) {
        if (mFreeWakeupEngine != null) {
            return mFreeWakeupEngine.setVprParameter(args);
        } else {
            return -1;
        }
    }

    @Override
    public void setSoundFreeSecondaryWakeupListener(SoundFreeSecondaryWakeupListener listener) {
        this.mSoundFreeSecondaryWakeupListener = listener;
    }

    @Override
    public void setSoundFreeAudioBufferListener(SoundFreeAudioBufferListener listener) {
        mSoundFreeAudioBufferListener = listener;
        if (!isFreeWakeupEngineNull()) {
            mFreeWakeupEngine.setSoundFreeAudioBufferListener(mSoundFreeAudioBufferListener);
        }
    }

    @Override
    public void startRecord(int sessionId) {
        Logger.info(TAG, "start audio record with session id: " + sessionId);
        if (isFreeWakeupEngineNull()) {
            Logger.info(TAG, "wakeup engine is null, skip start record: " + sessionId);
            mSoundFreeSecondaryWakeupListener.onWakeup(false, 0, SoundFreeWakeupEngine.getOtherErrorCode());
            return;
        }
        // Unlike init, no failure report is filed here; only the secondary listener hears of a
        // null engine.
        mFreeWakeupEngine.startRecordAudio(sessionId, FREE_WAKEUP_AUDIO_SOURCE);
    }

    @Override
    public void stopRecord(int sessionId) {
        Logger.info(TAG, "stop audio record with session id: " + sessionId);
        if (isFreeWakeupEngineNull()) {
            return;
        }
        mFreeWakeupEngine.stopRecordAudio();
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy free wakeup engine");
        if (mFreeWakeupEngine != null) {
            mFreeWakeupEngine.stopRecordAudio();
            mFreeWakeupEngine.releaseFreeWakeupEngine();
            if (CommonUtils.isVprEnabled(mContext)) {
                mFreeWakeupEngine.releaseVprFreeWakeupEngine();
            }
            mFreeWakeupEngine = null;
        }
        mSoundFreeAudioBufferListener = null;
        mSoundFreeSecondaryWakeupListener = null;
        mVerificationListener = null;
        imuDataCache = null;
    }

    @Override
    public Optional<byte[]> getImuData() {
        return Optional.ofNullable(imuDataCache);
    }

    /**
     * Logs an error every time it finds the engine null, so each guarded call that hits a released
     * engine leaves a log line.
     */
    private boolean isFreeWakeupEngineNull() {
        if (mFreeWakeupEngine == null) {
            Logger.error(TAG, "free wakeup engine is null.");
            return true;
        }
        return false;
    }

    private void setSoundFreeVerificationListener() {
        if (!isFreeWakeupEngineNull()) {
            mFreeWakeupEngine.setSoundFreeVerificationListener(mVerificationListener);
        }
    }

    /**
     * A non-static inner class, so each callback reads the adapter's current engine, listener and
     * session fields directly.
     */
    private class SoundFreeVerificationListenerImpl implements SoundFreeVerificationListener {
        @Override
        public void onInitReady(boolean isSuccess) {
            if (isSuccess) {
                byte[] imuData = mIntent.getByteArrayExtra("imu_data_origin");
                Logger.info(TAG, "set imu data.");
                if (imuData != null) {
                    Logger.info(TAG, "imuData origin length:" + imuData.length);
                    // The whole IMU array goes to the engine as a package parameter whatever its
                    // length; only the echo extraction below needs the minimum size.
                    setPackageParameter(imuData);

                    byte[] vprEchoBys = new byte[VPR_ECHO_VALUE_SIZE];
                    if (imuData.length >= VPR_ECHO_FLAG_START_INDEX + VPR_ECHO_VALUE_SIZE) {
                        // Example: a 3608-byte array yields bytes 3604 to 3607, which byteToInt
                        // turns into an int v; the engine then gets "echo_scene:v".
                        System.arraycopy(imuData, VPR_ECHO_FLAG_START_INDEX, vprEchoBys, 0, VPR_ECHO_VALUE_SIZE);
                        int vprEchoValue = CommonUtils.byteToInt(vprEchoBys, 0);
                        Logger.info(TAG, "vprEchoValue." + vprEchoValue);
                        String vprEchoValueSet = "echo_scene:" + vprEchoValue;
                        setVprParameter(vprEchoValueSet);
                        imuDataCache = imuData;
                    }
                }

                Logger.info(TAG, "set wakeup time duration");
                // The stored text is parsed with Long.valueOf, so a non-numeric value would throw
                // NumberFormatException here.
                String costTagTime = mContext.getSharedPreferences(WAKEUP_SUC_TIME_RECORD_FILE,
                        Context.MODE_PRIVATE).getString(WAKEUP_SUC_TIME_KEY, "0");
                if (!"0".equals(costTagTime)) {
                    // The difference is in milliseconds: a stored "1000" with the current time at
                    // 61000 sends "secondsInterval:60000".
                    long secondsInterval = System.currentTimeMillis() - Long.valueOf(costTagTime);
                    Logger.info(TAG, "costTagTime" + secondsInterval);
                    String secondsIntervalSet = "secondsInterval:" + secondsInterval;
                    if (!isFreeWakeupEngineNull()) {
                        mFreeWakeupEngine.setParameter(secondsIntervalSet);
                    }
                }
                Logger.info(TAG, "init free wakeup engine successfully.");
                // onInited(true) is reported only after the IMU, echo and interval parameters have
                // been pushed.
                if (mSoundFreeSecondaryWakeupListener != null) {
                    mSoundFreeSecondaryWakeupListener.onInited(true);
                }
            } else {
                Logger.error(TAG, "init free wakeup engine failed.");
                if (mSoundFreeSecondaryWakeupListener != null) {
                    mSoundFreeSecondaryWakeupListener.onInited(false);
                }
            }
        }

        @Override
        public void onAudioReady() {
            // Starts verification with the session id given to the constructor.
            if (!isFreeWakeupEngineNull()) {
                mFreeWakeupEngine.startFreeWakeupVerification(mSessionId);
            }
        }

        @Override
        public void onFreeAudioChecked(boolean isWakeup, int delay, int score) {
            if (isWakeup) {
                Logger.info(TAG, "free wakeup checked suc.");
                if (mSoundFreeSecondaryWakeupListener != null) {
                    mSoundFreeSecondaryWakeupListener.onWakeup(true, delay, score);
                }
            } else {
                Logger.error(TAG, "free wakeup checked failed.");
                if (mSoundFreeSecondaryWakeupListener != null) {
                    mSoundFreeSecondaryWakeupListener.onWakeup(false, 0, score);
                }
            }
        }

        @Override
        public void onPerFreeWakeupCheck(byte[] audioData) {
            if (!isFreeWakeupEngineNull()) {
                mFreeWakeupEngine.startPerFreeWakupVerification(audioData);
            }
        }

        @Override
        public void onPerVprWakeupCheck(byte[] audioData) {
            if (!isFreeWakeupEngineNull()) {
                mFreeWakeupEngine.startPerVprFreeWakeupVerification(audioData);
            }
        }
    }
}
