/*
 * Drives voice-print enrollment by feeding the same captured audio to two engines at once: a
 * native VPR engine reached through a JNI handle, and a separate WakeupEngine. The caller creates
 * it with getInstance, then calls setContext, the listener setters, initForEnrollment, startAudio
 * and startEnrollment, and finally commits or cancels. An AudioSource pushes PCM into
 * EnrollEngineSourceListener. That listener writes each buffer to the native engine right away,
 * and either streams it straight to the wakeup engine or gates it through a speech detector on a
 * single pool thread. The static LOCK serializes the public calls, and RELEASE_LOCK guards
 * teardown of the audio source. Re-enrollment uses parallel methods and a listener subclass that
 * involve only the native engine.
 */
package com.hihonor.wakeupengine.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.phonebase.tools.SingleThreadPool;
import com.hihonor.magicvoice.wakeup.oneshot.speech.SpeechOneShotVad;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeupengine.audiosource.AudioSource;
import com.hihonor.wakeupengine.audiosource.CodecSource;
import com.hihonor.wakeupengine.audiosource.FileSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EnrollEngine
 */
public class EnrollEngine {
    /**
     * Number of all-zero mono buffers written to the wakeup engine just before the first cached
     * speech buffer when VAD gating starts its stream.
     */
    private static final int PRE_BUFFER_CNT = 60;
    /**
     * Upper bound on buffers held while waiting for speech; adding a sixth drops the oldest, so at
     * most five buffers of lead-in audio are replayed.
     */
    private static final int MAX_CACHED_BUFFER_CNT = 5;
    private static final Logger LOGGER = Logger.getLogger("EnrollEngine_J");
    private static final String SYSTEM_JNI_PATH = "/system/lib64/libvprse_engine_jni_hihonor.so";
    private static final String HISI_PLATFORM_VERSION = SystemPropertiesEx.get("ro.hardware", "");
    /**
     * Static, so every EnrollEngine instance serializes its public calls on the same monitor.
     */
    private static final Object LOCK = new Object();
    /**
     * Guards mSource during teardown, so release() and onStop() do not both release the same
     * source.
     */
    private static final Object RELEASE_LOCK = new Object();
    private final SpeechOneShotVad speechOneShotVad = SpeechOneShotVad.getInstance();
    /**
     * Holds recent buffers seen before speech was confirmed; only processWakeupEngineBuf and
     * resetWakeupEngineBuffer touch it, and both are synchronized on this instance.
     */
    private final LinkedBlockingDeque<byte[]> cachedBufferDeque = new LinkedBlockingDeque<>();
    /**
     * VAD result of the previous buffer; two active buffers in a row are needed before the wakeup
     * stream starts.
     */
    private boolean isLastBufActive = false;
    /**
     * Becomes true once the wakeup engine's enrollment round has been started; after that, buffers
     * bypass the VAD and are written directly, until resetWakeupEngineBuffer clears it.
     */
    private boolean startWriteBuf = false;
    /**
     * Copied from startEnrollment and passed to the wakeup engine's startEnrollment later, when
     * its stream actually begins, which can happen on the pool thread.
     */
    private volatile boolean isLastEnroll = false;
    /**
     * Mono scratch buffer of minBufSize bytes, reused both for the VAD check and for every write
     * to the wakeup engine, so its contents change with each call to loadMonoData.
     */
    private byte[] mBuffer;
    private final SingleThreadPool mPool = SingleThreadPool.getInstance();

    static {
        LOGGER.log(Level.INFO, "start to load jni");
        // Loads the JNI library from a fixed system path; a failure is only logged, and any later
        // call to a native method then fails with UnsatisfiedLinkError.
        try {
            LOGGER.log(Level.INFO, "try to load jni from system dir");
            System.load(SYSTEM_JNI_PATH);
        } catch (Error e) {
            LOGGER.log(Level.INFO, "load from system dir failed" + e.getMessage());
        }
    }

    /**
     * Native engine handle; 0 means not created or already released, and it is volatile so audio
     * callbacks on other threads see release() clear it.
     */
    private volatile long vprEngineHandle;
    private WakeupEngineParams mWakeupParams;
    private Context mContext = null;
    private volatile boolean mIsRelease = false;
    private AudioSource mSource = null;
    private WakeupEngineListener mListener;
    private WakeupEngine wakeupEngine;
    /**
     * Passed to CodecSource by startAudio(int); it stays -1 unless wakeup_config.json holds a
     * BufferConf key, in which case getConfFeature leaves it at 0.
     */
    private int mBufferSize = -1;
    /**
     * Set only after a successful init; nearly every start, stop, commit and buffer path refuses
     * to run while it is false.
     */
    private volatile boolean isInitialized = false;
    private volatile boolean isNormalEnrollEnd = false;
    /**
     * Static native entry points that take the handle explicitly; the instance methods with the
     * same names overload them and pass vprEngineHandle.
     */
    private static native int setListener(long handle, Object listener);

    private static native void setParameter(long handle, String parameter);

    private static native int initForEnrollment(long handle, Object params);

    private static native int startEnrollment(long handle, boolean isLast);

    private static native void cancelEnrollment(long handle);

    private static native int commitEnrollment(long handle);

    private static native int writePCM(long handle, byte[] buffer);

    private static native void setReportPath(long handle, String enrReportPath);

    private static native long getInstance();

    private static native void release(long handle);

    /**
     * Chosen when startAudio creates a source, so replacing it with setReEnrollSourceListener only
     * affects sources started afterwards.
     */
    private EnrollEngineSourceListener mSourceListener = new EnrollEngineSourceListener();
    /**
     * Receives source events and fans them out to the native engine, the wakeup engine and
     * mListener.
     */
    private class EnrollEngineSourceListener implements AudioSource.AudioSourceListener {
        @Override
        public void onStart() {
            LOGGER.log(Level.INFO, "audio stream started");
            if (mListener != null) {
                mListener.onStartAudio();
            }
        }

        @Override
        public void onStop() {
            LOGGER.log(Level.INFO, "audio stream stopped");
            // Signals end of stream to both engines so each can finish processing what it already
            // received.
            if (vprEngineHandle != 0) {
                setParameter(vprEngineHandle, "end_of_pcm");
            }
            if (wakeupEngine != null) {
                wakeupEngine.setParameter("end_of_pcm");
            }
            // Skipped while release() runs, because release() already frees mSource under the same
            // lock.
            if (!mIsRelease) {
                synchronized (RELEASE_LOCK) {
                    if (mSource != null) {
                        mSource.release();
                        mSource = null;
                    }
                }
            }
            if (mListener != null) {
                mListener.onStopAudio();
            }
        }

        @Override
        public void onError(int errorCode) {
            int callbackErrorCode = errorCode;
            // Maps source error codes to listener codes: -5 becomes -102 and -4 becomes -103, and
            // both also end the native stream; -3 becomes -101, -2 becomes -100, and any other
            // code passes through unchanged.
            switch (errorCode) {
                case -5:
                    callbackErrorCode = -102;
                    setParameter(vprEngineHandle, "end_of_pcm");
                    break;
                case -4:
                    callbackErrorCode = -103;
                    setParameter(vprEngineHandle, "end_of_pcm");
                    break;
                case -3:
                    callbackErrorCode = -101;
                    break;
                case -2:
                    callbackErrorCode = -100;
                    break;
                default:
                    break;
            }
            if (mListener != null) {
                mListener.onError(callbackErrorCode);
            }
        }

        @Override
        public void onBuffer(byte[] buffer, boolean isLastPacket) {
            // Dropped buffers are not cached, so audio arriving before init completes or after
            // release never reaches either engine.
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "onBuffer: engine not created");
                return;
            }
            if (buffer == null) {
                LOGGER.log(Level.SEVERE, "onBuffer: buffer is null");
                return;
            }
            if (mListener != null) {
                mListener.onEnrollAudioBuffer(buffer);
            }
            // In normalized mode the wakeup engine gets every buffer synchronously on the calling
            // thread; otherwise it gets them asynchronously through the VAD gate on the pool
            // thread.
            if (WakeupUtils.isEnrollNormalized()) {
                processWakeupEngineBufWithEnrollNormalized(buffer);
            } else {
                // The pooled task gets its own copy, so it does not depend on the caller's array
                // after onBuffer returns.
                byte[] cachedBuf = new byte[buffer.length];
                System.arraycopy(buffer, 0, cachedBuf, 0, buffer.length);
                mPool.execute(() -> processWakeupEngineBuf(cachedBuf), "processWakeupEngineBuf");
                // The native engine always receives the full multi-channel buffer on this thread,
                // whichever wakeup path was taken.
                writePCM(vprEngineHandle, buffer);
                if (isLastPacket) {
                    setParameter(vprEngineHandle, "end_of_pcm");
                }
            }
        }
    }

    /**
     * Sizes the mono scratch buffer from minBufSize, so the buffers delivered later must be
     * exactly twice that size for loadMonoData to accept them.
     */
    private EnrollEngine(WakeupEngineParams params) {
        mWakeupParams = params;
        mBuffer = new byte[params.minBufSize];
        LOGGER.log(Level.INFO, "EnrollEngine, construct here");
    }

    /**
     * get EnrollEngine instance
     *
     * @param params  WakeupEngine params
     * @param wakeupEngine WakeupEngine
     * @return EnrollEngine
     */
    public static EnrollEngine getInstance(WakeupEngineParams params, WakeupEngine wakeupEngine) {
        synchronized (LOCK) {
            EnrollEngine engine = new EnrollEngine(params);
            engine.wakeupEngine = wakeupEngine;
            // Calls the no-argument static native getInstance, not this method; a returned -1
            // means the native engine could not be created, and the caller then gets null.
            engine.vprEngineHandle = EnrollEngine.getInstance();
            if (engine.vprEngineHandle == -1) {
                LOGGER.log(Level.SEVERE, "create engine failed");
                return null;
            }
            return engine;
        }
    }

    /**
     * EnrollEngine set context
     *
     * @param context  Context
     */
    public void setContext(Context context) {
        LOGGER.log(Level.INFO, "setContext enter");
        synchronized (LOCK) {
            mContext = context;
        }
        // These queries push platform features, config-file features and the package name into the
        // native engine, so they need the handle that getInstance created.
        getDspFeature();
        getConfFeature();
        getSysInfo();
        if (wakeupEngine != null) {
            wakeupEngine.setContext(context);
        }
    }

    /**
     * Release wakeup engine
     */
    public void release() {
        LOGGER.log(Level.INFO, "release enter");
        // This early exit is not synchronized, so it only catches a release that is already
        // underway.
        if (mIsRelease) {
            LOGGER.log(Level.SEVERE, "is releasing, release exit");
            return;
        }
        synchronized (RELEASE_LOCK) {
            if (vprEngineHandle == 0 && wakeupEngine == null) {
                LOGGER.log(Level.SEVERE, "release: engine not created");
            } else {
                mIsRelease = true;
                if (mSource != null) {
                    mSource.release();
                    mSource = null;
                }
                if (vprEngineHandle != 0) {
                    // The field is cleared before the native release, so concurrent callbacks that
                    // check for a 0 handle stop using it.
                    long enrollHandle = vprEngineHandle;
                    vprEngineHandle = 0;
                    EnrollEngine.release(enrollHandle);
                }
                if (wakeupEngine != null) {
                    wakeupEngine.release();
                    wakeupEngine = null;
                }
                isInitialized = false;
                mIsRelease = false;
            }
        }
        LOGGER.log(Level.INFO, "release exit");
    }

    /**
     * EnrollEngine set listener
     *
     * @param listener  WakeupEngineListener
     * @param wakeupListener  WakeupEngineListener
     * @return setListener result
     */
    public int setListener(final WakeupEngineListener listener, WakeupEngineListener wakeupListener) {
        synchronized (LOCK) {
            // Returns -1 if either engine is missing, -104 for a null listener, and otherwise the
            // native setListener result; mListener and the wakeup listener are stored before the
            // native call.
            if (vprEngineHandle == 0 || wakeupEngine == null) {
                LOGGER.log(Level.SEVERE, "setListener: engine not created");
                return -1;
            }

            if (listener == null || wakeupListener == null) {
                LOGGER.log(Level.SEVERE, "invalid listener");
                return -104;
            }

            mListener = listener;
            wakeupEngine.setListener(wakeupListener);
            // Resolves to the static native overload, because the arguments are a long and an
            // Object.
            return setListener(vprEngineHandle, listener);
        }
    }

    /**
     * EnrollEngine set reenroll listener
     *
     * @param listener  WakeupEngineListener
     * @return setListener result
     */
    public int setReEnrollListener(final WakeupEngineListener listener) {
        synchronized (LOCK) {
            if (vprEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "setReEnrollListener: engine not created");
                return -1;
            }

            if (listener == null) {
                LOGGER.log(Level.SEVERE, "invalid listener");
                return -104;
            }

            mListener = listener;
            return setListener(vprEngineHandle, listener);
        }
    }

    /**
     * Must be called before startAudio for the re-enroll listener to take effect, since a source
     * keeps the listener it was given.
     */
    public void setReEnrollSourceListener() {
        mSourceListener = new ReEnrollEngineSourceListener();
    }

    public void setParameter(String parameter) {
        LOGGER.log(Level.INFO, "setParameter enter,param:" + parameter);
        synchronized (LOCK) {
            if (vprEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }
            if (parameter == null) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            }
            // Only language, area, sensibility and custom settings are also forwarded to the
            // wakeup engine; every non-null parameter reaches the native engine.
            if ((wakeupEngine != null)
                    && (parameter.contains("language=")
                    || parameter.contains("area=")
                    || parameter.contains("sensibility:")
                    || parameter.contains("custom=")
            )) {
                wakeupEngine.setParameter(parameter);
            }
            setParameter(vprEngineHandle, parameter);
        }
    }

    /**
     * init for enrollment
     *
     * @param params WakeupEngine params
     * @return initForEnrollment result
     */
    public int initForEnrollment(WakeupEngineParams params) {
        synchronized (LOCK) {
            if (vprEngineHandle == 0 || wakeupEngine == null) {
                LOGGER.log(Level.SEVERE, "initForEnrollment: engine not created");
                return -1;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return -104;
            }
            mWakeupParams = params;
            // Runs before the native init, so an isDefaultPhrase flag derived from the config file
            // is already set when the native engine initializes.
            getConfPhrase();

            // The native engine is set up first with the rewritten parameter set; a negative
            // result stops here, and the wakeup engine is never initialized.
            int result = initForEnrollment(vprEngineHandle, getVprParams(params, false));
            if (result < 0) {
                return result;
            }
            // isInitialized becomes true only when the wakeup engine returns exactly 0; a positive
            // result is returned but leaves the engine unusable.
            result = wakeupEngine.initForEnrollment(params);
            if (result == 0) {
                isInitialized = true;
            }
            return result;
        }
    }

    /**
     * init for re-enroll
     *
     * @param params WakeupEngine params
     * @return initForReEnrollment result
     */
    public int initForReEnrollment(WakeupEngineParams params) {
        synchronized (LOCK) {
            if (vprEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "initForReEnrollment: engine not created");
                return -1;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return -104;
            }
            mWakeupParams = params;
            getConfPhrase();
            // Re-enrollment initializes only the native engine, using the re-enroll temporary
            // path, and sets isInitialized when the result is exactly 0.
            int result = initForEnrollment(vprEngineHandle, getVprParams(params, true));
            if (result == 0) {
                isInitialized = true;
            }
            return result;
        }
    }

    /**
     * get vpr params
     *
     * @param params WakeupEngine params
     * @param isReEnroll true for reEnroll
     * @return WakeupEngineParams
     */
    private WakeupEngineParams getVprParams(WakeupEngineParams params, boolean isReEnroll) {
        // Builds a fresh parameter set: phrase, acoustic model, dictionary, training model and
        // audio format are copied, while the DSP model, AP fst, recognize model, backup and
        // temporary paths come from WakeupUtils based on mContext.
        WakeupEngineParams vprParams = new WakeupEngineParams();
        vprParams.wakeupPhrase = params.wakeupPhrase;
        vprParams.acousticModelPathForDsp = params.acousticModelPathForDsp;
        vprParams.condictPathForDsp = params.condictPathForDsp;
        // These paths depend on mContext, so setContext is expected to run before either init
        // method.
        vprParams.wakeupModelFilePathForDsp = WakeupUtils.getDspModelPathForVprEnroll(mContext);

        vprParams.acousticModelPathForAp = params.acousticModelPathForAp;
        vprParams.condictPathForAp = params.condictPathForAp;
        vprParams.fstPathForAp = WakeupUtils.getApConfigPathForVprEnroll(mContext);
        vprParams.vprModelPathForTrain = params.vprModelPathForTrain;
        vprParams.vprModelPathForRecognize = WakeupUtils.getVprConfigPathForVprEnroll(mContext);
        vprParams.enrollBackupPath = WakeupUtils.getBackAudioPathForVprEnroll(mContext);
        vprParams.tmpPath = WakeupUtils.getTmpPathForVprEnroll(mContext, isReEnroll);
        vprParams.minBufSize = params.minBufSize;
        // Always two channels, whatever the input parameters say, matching the interleaved buffers
        // that loadMonoData later splits.
        vprParams.sampleChannels = 2;
        vprParams.bitsPerSample = params.bitsPerSample;
        vprParams.sampleRate = params.sampleRate;

        return vprParams;
    }

    /**
     * getDspFeature
     */
    private void getDspFeature() {
        if (mContext == null) {
            LOGGER.log(Level.SEVERE, "getDspFeature, context is null");
            return;
        }
        if (!(mContext.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager)) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            LOGGER.log(Level.SEVERE, "get AudioManager failed");
            return;
        }

        // A non-empty reply wins: commas, full-width commas and spaces are stripped before
        // parsing, so a reply of "3 " sends wakeup_features=3, and a non-numeric reply makes
        // parseInt throw out of setContext.
        String capability = audioManager.getParameters("wakeup_features");
        LOGGER.log(Level.INFO, "getDspFeature: capability:" + capability);
        if (capability != null && !capability.isEmpty()) {
            String capability_without_comma = capability.replaceAll(",|，| ", "");
            int features = Integer.parseInt(capability_without_comma);
            setParameter(vprEngineHandle, "wakeup_features=" + features);
            return;
        }
        // Fallback when the audio service reports nothing: the hardware property is normalized the
        // same way, and only one specific value enables feature flag 1; any other platform sends
        // nothing.
        if (HISI_PLATFORM_VERSION == null || HISI_PLATFORM_VERSION.isEmpty()) {
            LOGGER.log(Level.SEVERE, "wakeupPhrase is null");
            return;
        }
        String hisi_platform_without_comma = HISI_PLATFORM_VERSION.replaceAll(",|，| ", "");
        LOGGER.log(Level.INFO,"getDspFeature: platform:" + hisi_platform_without_comma);
        int features = 0;
        if ("kirin980".equals(hisi_platform_without_comma)) {
            features = 1;
            setParameter(vprEngineHandle, "wakeup_features=" + features);
        }
    }

    /**
     * getConfFeature
     */
    private void getConfFeature() {
        LOGGER.log(Level.INFO, "getConfFeature enter");
        // Looks for wakeup_config.json in the acoustic model's directory; for example,
        // "/a/b/am.bin" yields "/a/b/wakeup_config.json".
        if (mWakeupParams == null || mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "getConfFeature,in param is wrong");
            return;
        }
        int index = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");
        if (index == -1) {
            LOGGER.log(Level.SEVERE, "fail to parse features conf file,use default");
            return;
        }

        String filePath = mWakeupParams.acousticModelPathForAp.substring(0, index)
                + "/wakeup_config.json";
        try {
            String jsonData = getStringFromFile(filePath);
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("Features")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Features");
                LOGGER.log(Level.INFO, "features size:" + jsonArray.length());
                // An array of more than 100 entries is rejected outright, and none of its entries
                // are applied.
                if (jsonArray.length() > 100) {
                    LOGGER.log(Level.SEVERE, "features size too large");
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String values = jsonArray.getString(i);
                    LOGGER.log(Level.INFO, "feature string:" + values);
                    setNativeParameter(jsonArray);
                }
            }
            // A missing or unreadable file yields an empty string, which JSONObject rejects with
            // JSONException, so the config-driven settings are simply skipped.
            if (jsonObject.has("BufferConf")) {
                mBufferSize = jsonObject.getInt("BufferConf");
                LOGGER.log(Level.INFO, "bufferConf can not change, use default");
                mBufferSize = 0;
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }
    }

    /**
     * Goes through the public setParameter, so the package name reaches only the native engine and
     * needs mContext to be non-null.
     */
    private void getSysInfo() {
        setParameter("packageName=" + mContext.getPackageName());
    }

    /**
     * Sends each string entry of the Features array to the native engine as a raw parameter,
     * except "five_enroll", which is skipped here.
     */
    private void setNativeParameter(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String values = jsonArray.getString(i);
                LOGGER.log(Level.INFO, "feature string:" + values);
                if ("five_enroll".equals(values)) {
                    continue;
                }
                setParameter(vprEngineHandle, values);
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }
    }

    /**
     * getConfPhrase
     */
    private void getConfPhrase() {
        LOGGER.log(Level.INFO, "getConfPhrase enter");
        // Reads the same wakeup_config.json as getConfFeature to decide whether the current wakeup
        // phrase counts as a default phrase.
        if (mWakeupParams == null || mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "getConfPhrase,in param is wrong");
            return;
        }
        int index = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");
        if (index == -1) {
            LOGGER.log(Level.SEVERE, "getConfPhrase,fail to parse conf file");
            return;
        }

        String filePath = mWakeupParams.acousticModelPathForAp.substring(0, index)
                + "/wakeup_config.json";
        try {
            // Parsing happens before the phrase checks, so a missing file ends in the
            // JSONException handler even when a phrase is set.
            String jsonData = getStringFromFile(filePath);
            JSONObject jsonObject = new JSONObject(jsonData);
            if (mWakeupParams.wakeupPhrase == null || mWakeupParams.wakeupPhrase.isEmpty()) {
                LOGGER.log(Level.INFO, "getConfPhrase,wakeupPhrase is null");
                return;
            }
            // The phrase is normalized the same way as the feature strings (commas, full-width
            // commas and spaces removed) before it is matched.
            String phrase = mWakeupParams.wakeupPhrase.replaceAll(",|，| ", "");
            if (phrase == null || phrase.isEmpty()) {
                LOGGER.log(Level.INFO, "getConfPhrase,after trim is null");
                return;
            }
            // A DefaultPhrase object in the config replaces the built-in list: the normalized
            // phrase must be one of its keys, and otherwise isDefaultPhrase is never sent.
            if (jsonObject.has("DefaultPhrase")) {
                LOGGER.log(Level.INFO, "getConfPhrase,has DefaultPhrase");
                JSONObject phraseJson = jsonObject.getJSONObject("DefaultPhrase");
                if (phraseJson.has(phrase)) {
                    setParameter(vprEngineHandle, "isDefaultPhrase");
                }
            } else {
                // Without a DefaultPhrase object, the hard-coded list in isDefaultPhrase decides.
                if (isDefaultPhrase(phrase)) {
                    setParameter(vprEngineHandle, "isDefaultPhrase");
                }
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get phrase conf,use default");
        }
    }

    /**
     * Built-in phrase list, compared by exact string equality after normalization.
     */
    private boolean isDefaultPhrase(String wakeupPhrase) {
        return "\u4f60\u597d\u5c0fE".equals(wakeupPhrase)
                || "\u4f60\u597d\u5c0f\u6613".equals(wakeupPhrase)
                || "\u4f60\u597d\u8363\u8000".equals(wakeupPhrase)
                || "\u5c0f\u827a\u5c0f\u827a".equals(wakeupPhrase)
                || "\u4f60\u597d\u60a0\u60a0".equals(wakeupPhrase);
    }

    /**
     * Reads the whole file with the platform default charset, joining lines with the system line
     * separator; both a missing file and any read error return "".
     */
    private String getStringFromFile(String path) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, Charset.defaultCharset());
            bufferedReader = new BufferedReader(inputStreamReader);
            String content = "";
            StringBuilder result = new StringBuilder();
            int i = 0;
            while (((content = bufferedReader.readLine()) != null)) {
                result.append(content).append(System.lineSeparator());
                i++;
                if (i > 1000) {
                    // an oversized file yields empty content
                    LOGGER.log(Level.SEVERE, "file too large");
                    return "";
                }
            }
            return result.toString();
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup config file not found");
            return "";
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "read config file error");
            return "";
        } finally {
            // Each reader is closed in its own try block, so a failure to close one still lets the
            // others be closed.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * source start
     *
     * @return start result
     */
    public int startAudio() {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "startAudio: engine not created or initialized");
                return -1;
            }
            // Default codec source; it does not use mBufferSize, unlike the session-id overload.
            mSource = new CodecSource(12);
            mSource.setListener(mSourceListener);
            mSource.start();

            return 0;
        }
    }

    public int startAudio(int audio_session_id) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "startAudioId:engine not created or initialized");
                return -1;
            }
            // Session ids of zero or below are rejected with -104 before any source is created.
            if (audio_session_id <= 0) {
                LOGGER.log(Level.SEVERE, "invalid session id");
                return -104;
            }
            // mBufferSize is -1 unless getConfFeature found a BufferConf key.
            mSource = new CodecSource(audio_session_id, mBufferSize);
            mSource.setListener(mSourceListener);
            mSource.start();

            return 0;
        }
    }

    /**
     * source start
     *
     * @param fileName fileName
     * @return start result
     */
    public int startAudio(String fileName) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (vprEngineHandle == 0 || !isInitialized) {
                LOGGER.log(Level.SEVERE, "startAudioPcm: engine not created or initialized");
                return -1;
            }
            // File playback needs only the native engine; the wakeup engine is not checked here,
            // although the enrollment listener still requires it for each buffer.
            mSource = new FileSource(fileName);
            mSource.setListener(mSourceListener);
            mSource.start();

            return 0;
        }
    }

    /**
     * source stop
     */
    public void stopAudio() {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "stopAudio begin");
            if (vprEngineHandle == 0 || !isInitialized) {
                LOGGER.log(Level.SEVERE, "stopAudio: engine not created or initialized");
            }

            // Stopping the source normally leads to onStop, which also sends end_of_pcm to both
            // engines and releases the source.
            if (mSource != null) {
                mSource.stop();
                LOGGER.log(Level.INFO, "mSource stop");
            }
            // Sent to the native engine directly as well, so the end of stream is signalled even
            // when no source exists.
            setParameter(vprEngineHandle, "end_of_pcm");
        }
    }

    public void setReportPath(String report) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "setEnrollReportPath begin");
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "setEnrollReportPath: engine not created or initialized");
                return;
            }
            if (report == null || report.isEmpty()) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            }
            wakeupEngine.setReportPath(report);
        }
    }

    /**
     * start Enrollment
     *
     * @param isLast ture for last times
     * @return start result
     */
    public int startEnrollment(boolean isLast) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startEnrollment, isLast:" + isLast);
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "startEnrollment: engine not created or initialized");
                return -1;
            }
            // Stored for the deferred wakeup startEnrollment, which is called only when buffer
            // processing begins the wakeup stream.
            isLastEnroll = isLast;
            // Clears the VAD state and the cached buffers, so each enrollment round waits for
            // fresh speech before feeding the wakeup engine.
            resetWakeupEngineBuffer();
            // Only the native engine starts now; the wakeup engine's round starts later from the
            // buffer path.
            return startEnrollment(vprEngineHandle, isLast);
        }
    }

    /**
     * start re-enroll
     *
     * @param isLast ture for last times
     * @return start result
     */
    public int startReEnrollment(boolean isLast) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startReEnrollment, isLast:" + isLast);

            if (vprEngineHandle == 0 || !isInitialized) {
                LOGGER.log(Level.SEVERE, "startReEnrollment: engine not created or initialized");
                return -1;
            }
            // Re-enrollment starts only the native engine and leaves the wakeup buffer state
            // untouched.
            return startEnrollment(vprEngineHandle, isLast);
        }
    }

    /**
     * cancelEnrollment
     */
    public void cancelEnrollment() {
        synchronized (LOCK) {
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "cancelEnrollment: engine not created or initialized");
                return;
            }
            // Cancels both engines, native first; neither call reports a result.
            cancelEnrollment(vprEngineHandle);
            wakeupEngine.cancelEnrollment();
        }
    }

    /**
     * cancelReEnrollment
     */
    public void cancelReEnrollment() {
        synchronized (LOCK) {
            if (vprEngineHandle == 0 || !isInitialized) {
                LOGGER.log(Level.SEVERE, "cancelReEnrollment: engine not created or initialized");
                return;
            }
            cancelEnrollment(vprEngineHandle);
        }
    }

    /**
     * commitEnrollment
     *
     * @return commit result
     */
    public int commitEnrollment() {
        synchronized (LOCK) {
            if (vprEngineHandle == 0 || wakeupEngine == null || !isInitialized) {
                LOGGER.log(Level.SEVERE, "commitEnrollment: engine not created or initialized");
                return -1;
            }
            // The native commit result is not returned; the caller sees only the wakeup engine's
            // commit result.
            commitEnrollment(vprEngineHandle);
            return wakeupEngine.commitEnrollment();
        }
    }

    /**
     * commit reenroll
     *
     * @return commit result
     */
    public int commitReEnrollment() {
        synchronized (LOCK) {
            if (vprEngineHandle == 0 || !isInitialized) {
                LOGGER.log(Level.SEVERE, "commitReEnrollment: engine not created or initialized");
                return -1;
            }
            return commitEnrollment(vprEngineHandle);
        }
    }

    /**
     * Synchronized on this instance, so it waits for any processWakeupEngineBuf task running on
     * the pool thread; it reallocates mBuffer because writeEmptyBufToWakeupEngine may have
     * replaced it.
     */
    private synchronized void resetWakeupEngineBuffer() {
        isLastBufActive = false;
        startWriteBuf = false;
        cachedBufferDeque.clear();
        mBuffer = new byte[mWakeupParams.minBufSize];
    }

    /**
     * Converts to mono in mBuffer and asks the one-shot VAD whether that frame holds speech; a
     * size mismatch counts as inactive.
     */
    private boolean checkBufferActive(byte[] buffer) {
        boolean result = loadMonoData(buffer);
        if (!result) {
            return false;
        }
        return speechOneShotVad.isEnrollFrameActive(mBuffer, 0, mBuffer.length);
    }

    /**
     * Re-enroll variant: buffers go only to the native engine, with no wakeup processing and no
     * onEnrollAudioBuffer callback.
     */
    private class ReEnrollEngineSourceListener extends EnrollEngineSourceListener {
        @Override
        public void onBuffer(byte[] buffer, boolean isLastPacket) {
            if (vprEngineHandle == 0 || !isInitialized) {
                LOGGER.log(Level.SEVERE, "onBuffer: engine not created");
                return;
            }
            if (buffer == null) {
                LOGGER.log(Level.SEVERE, "onBuffer: buffer is null");
                return;
            }

            // Written synchronously on the source thread, with the end-of-stream marker after the
            // last packet, as in the enrollment path.
            writePCM(vprEngineHandle, buffer);
            if (isLastPacket) {
                setParameter(vprEngineHandle, "end_of_pcm");
            }
        }
    }

    /**
     * Normalized mode skips VAD gating: the first buffer of a round starts wakeup enrollment, and
     * every buffer is then converted and written immediately.
     */
    private synchronized void processWakeupEngineBufWithEnrollNormalized(byte[] cachedBuf) {
        if (!startWriteBuf) {
            LOGGER.log(Level.INFO, "processWakeupEngineBuf: start write buf");
            startWriteBuf = true;
            wakeupEngine.startEnrollment(isLastEnroll);
        }
        writeBufToWakeupEngine(cachedBuf);
    }

    /**
     * Runs on the single pool thread, in arrival order; once startWriteBuf is set, buffers go
     * straight through.
     */
    private synchronized void processWakeupEngineBuf(byte[] cachedBuf) {
        if (startWriteBuf) {
            writeBufToWakeupEngine(cachedBuf);
            return;
        }
        final boolean isCurrentBufActive = checkBufferActive(cachedBuf);
        // Caches the buffer unless both it and the previous one are active. Trace: A inactive is
        // cached and last becomes false; B active is cached and last becomes true; C active
        // triggers the start, which writes the silent lead-in, then A and B, then C.
        if (!isCurrentBufActive || !isLastBufActive) {
            isLastBufActive = isCurrentBufActive;
            byte[] cache = new byte[cachedBuf.length];
            System.arraycopy(cachedBuf, 0, cache, 0, cachedBuf.length);
            cachedBufferDeque.add(cache);
            // Keeps only the most recent MAX_CACHED_BUFFER_CNT buffers, dropping from the head.
            if (cachedBufferDeque.size() > MAX_CACHED_BUFFER_CNT) {
                cachedBufferDeque.pollFirst();
            }
        } else {
            LOGGER.log(Level.INFO, "processWakeupEngineBuf: start write buf");
            startWriteBuf = true;
            wakeupEngine.startEnrollment(isLastEnroll);
            // The silent lead-in goes before the cached audio, and after startEnrollment, so the
            // wakeup engine's round opens on zeros.
            writeEmptyBufToWakeupEngine();
            // The cache is replayed but not cleared; startWriteBuf keeps it from being used again
            // until resetWakeupEngineBuffer runs.
            for (byte[] buf : cachedBufferDeque) {
                writeBufToWakeupEngine(buf);
            }
            writeBufToWakeupEngine(cachedBuf);
        }
    }

    /**
     * Pauses 10 ms, then writes PRE_BUFFER_CNT zero-filled buffers of minBufSize bytes; mBuffer is
     * replaced by the zero array, which loadMonoData then overwrites on the next write.
     */
    private void writeEmptyBufToWakeupEngine() {
        SystemClock.sleep(10);
        mBuffer = new byte[mWakeupParams.minBufSize];
        for (int i = 0; i < PRE_BUFFER_CNT; i++) {
            wakeupEngine.writePCM(mBuffer);
        }
    }

    /**
     * Buffers whose size is not twice mBuffer's length are silently dropped.
     */
    private void writeBufToWakeupEngine(byte[] cachedBuf) {
        boolean result = loadMonoData(cachedBuf);
        if (result) {
            wakeupEngine.writePCM(mBuffer);
        }
    }

    /**
     * Requires the input to be exactly twice the size of mBuffer, for example an 8-byte input for
     * a 4-byte mBuffer.
     */
    private boolean loadMonoData(byte[] buffer) {
        if (mBuffer == null || mBuffer.length != buffer.length / 2) {
            LOGGER.log(Level.SEVERE, "load mono data failed");
            return false;
        }
        // Copies the first two bytes of each four-byte group: with 8 input bytes, i=0 copies bytes
        // 0 and 1, and i=2 copies bytes 4 and 5. For interleaved 16-bit two-channel PCM, this
        // keeps the first channel.
        for (int i = 0; i < mBuffer.length - 1; i = i + 2) {
            mBuffer[i] = buffer[2 * i];
            mBuffer[i + 1] = buffer[2 * i + 1];
        }
        return true;
    }

}
