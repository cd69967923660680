/*
 * Runs a two-stage check of captured microphone audio through two native engines, a free wakeup
 * engine and an optional vpr engine, and reports outcomes to a SoundFreeVerificationListener.
 * initFreeWakeupEngine creates the native handles. startRecordAudio then starts a CodecSource
 * whose callbacks land in the inner listener, which caches the first 128000 bytes and signals
 * onAudioReady at 50 cached buffers. startFreeWakeupVerification checks that cache in 640-byte
 * frames. When no verdict is reached, the next twelve buffers are offered through
 * onPerFreeWakeupCheck and onPerVprWakeupCheck, and the two per-buffer methods update the same
 * verdict fields. After that window, a missing success is reported as failure.
 */
package com.hihonor.wakeupengine.soundfree.engine;

import android.content.Context;

import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.wakeupengine.soundfree.audiosource.AudioSource;
import com.hihonor.wakeupengine.soundfree.audiosource.CodecSource;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioBufferListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioSourceListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeVerificationListener;
import com.hihonor.wakeupengine.soundfree.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * center control class of sound free wake up
 *
 */
public class SoundFreeWakeupEngine {
    /**
     * A native result of 1 is treated as a pass; as a listener code it marks a free wakeup
     * failure.
     */
    private static final int FREE_ERROR_CODE = 1;

    /**
     * A Process result of 2 is treated as a failed free wakeup check; as a listener code it marks
     * a vpr failure.
     */
    private static final int VPR_ERROR_CODE = 2;

    /**
     * Listener code for failures outside the audio checks, such as a missing engine handle or a
     * session id of zero or below.
     */
    private static final int OTHER_ERROR_CODE = 3;

    /**
     * Index of the last 640-byte frame in a full 128000-byte cache (200 frames, indices 0 to 199);
     * frameOffset is measured back from it.
     */
    private static final int MAX_SUC_FRAME = 199;

    /**
     * The init helpers return 0 on success and -1 on any failure, and initFreeWakeupEngine
     * compares their results against these.
     */
    private static final int SOUNDFREE_WAKEUP_ENGINE_INTI_SUC = 0;

    private static final int SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL = -1;

    /**
     * Errors return in the sound free wakeup engine init phase.
     *
     */
    public static class SoundFreeWakeupEngineErrorCode {
        /**
         * Create the sound free wakeup engine successfully.
         */
        public static final int E_NSUCC = SOUNDFREE_WAKEUP_ENGINE_INTI_SUC;
        /**
         * Failed to create the sound free wakeup engine.
         */
        public static final int E_NFAILE = SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
    }
    /**
     * Absolute paths loaded in the static block, in the order free wakeup, bolt, vpr.
     */
    private static final String FREE_WAKEUP_LIB_SO = "/system/lib64/libfreewakeup.so";

    private static final String FREE_WAKEUP_LIB_BOLT_SO = "/system/lib64/libbolt.so";

    private static final String VPR_FREE_WAKEUP_LIB_SO = "/system/lib64/libFreeVpr.so";
    private static final Logger LOGGER = Logger.getLogger("FreeWakeupEngine_Main");

    /**
     * Static, so every engine instance in the process serializes its native calls and state
     * changes on one monitor.
     */
    private static final Object LOCK = new Object();

    private static final int SUCCESS_CODE = 0;

    private static final int MONO_PER_FRAME_BUF_SIZE = 1280;

    /**
     * Byte size of one frame handed to Process; buffers are cut into frames of this size, and any
     * remainder shorter than a frame is dropped.
     */
    private static final int PER_FRAME_SIZE = 640;

    /**
     * Number of buffers after the full cache during which later audio is still checked; once
     * bufCount passes it, a missing success is reported as failure.
     */
    private static final int VPR_VERIFY_FRAME_MAX_COUNT = 12;

    /**
     * Built anew on each startRecordAudio call; released and set to null in the inner listener's
     * onStop.
     */
    private AudioSource mSource = null;

    private SoundFreeAudioBufferListener mSoundFreeAudioBufferListener;

    private SoundFreeVerificationListener mSoundFreeVerificationListener;

    /**
     * Bytes cached since startRecordAudio. Once it reaches MAX_CACHE_DATA_SIZE_FOR_CHECK, onBuffer
     * stops caching and counts later buffers instead; the last cached buffer can push it past the
     * limit.
     */
    private long mCounter = 0;

    private Context mContext;

    private SoundFreeWakeupEngineSourceListenerImpl mSoundFreeWakeupEngineSourceListener;

    /**
     * Native free wakeup handle, 0 when none was created; the setters, stopRecordAudio,
     * releaseFreeWakeupEngine and startFreeWakeupVerification refuse to run while it is 0.
     */
    private long mFreeWakeupEngineHandle = 0;

    /**
     * Native vpr handle, 0 until FreeWakeGetInstance returns one; setVprParameter and
     * releaseVprFreeWakeupEngine refuse to run on 0.
     */
    private long mVprFreeWakeupEngineHandle = 0;

    /**
     * Keeps onAudioReady to one call per recording; reset by startRecordAudio.
     */
    private boolean mIsCachedAudioReady = false;

    /**
     * When true, onStop leaves mSource unreleased.
     */
    private boolean mIsRelease = false;

    /**
     * if free wakeup verification already, then don't report again ;
     */
    private boolean mIsVerified = false;

    /**
     * Buffers received after the cache filled, counted from 1 and reset by startRecordAudio;
     * values 1 to 12 fall in the per-buffer check window.
     */
    private int bufCount = 0;

    /**
     * Frames between the free wakeup hit and the end of the cache, sent with success reports;
     * reset to 0 at each startFreeWakeupVerification.
     */
    private int frameOffset = 0;

    /**
     * True until the first frame of a cached pass has gone to Process with type 1.
     */
    private boolean mIsFirstFrame;

    /**
     * Copies of the raw buffers cached at the start of a recording, in arrival order; cleared by
     * startRecordAudio and at the end of startFreeWakeupVerification.
     */
    private List<byte[]> mFreeWakeupAudioBuffers = new ArrayList<>();

    private List<byte[]> mPerFreeWakeupAudioBuffers = new ArrayList<>();

    private List<byte[]> mPerVprFreeWakeupAudioBuffers = new ArrayList<>();

    /**
     * Set when vpr is enabled but its engine failed to init, so every check that consults
     * CommonUtils.isVprEnabled then treats vpr as off; volatile because onBuffer reads it outside
     * LOCK.
     */
    private volatile boolean isNeedByPassVpr = false;

    /**
     * Last init failure text, sent with the init error report; each failing init step overwrites
     * it, and initFreeWakeupEngine appends a suffix for a vpr failure.
     */
    private String errorDescription = "";
    static {
        // add load jni method.
        LOGGER.log(Level.INFO, "start to load jni");
        // One try covers all three loads, so a failure skips the remaining ones; the Error is
        // caught, so the class still initializes and later native calls throw
        // UnsatisfiedLinkError.
        try {
            LOGGER.log(Level.INFO, "try to load jni from system dir");
            System.load(FREE_WAKEUP_LIB_SO);
            System.load(FREE_WAKEUP_LIB_BOLT_SO);
            System.load(VPR_FREE_WAKEUP_LIB_SO);
        } catch (Error notLoaded) {
            LOGGER.log(Level.INFO, "load from app dir failed" + notLoaded.getMessage());
        }
    }

    /**
     * Verdict of the free wakeup engine for the current recording.
     */
    private FreeWakeupVerifyResult mIsFreeWakeupVerified;

    /**
     * Verdict of the vpr engine; VERIFY_PARTCIAL_FAIL keeps vpr checks running on later buffers.
     */
    private FreeWakeupVerifyResult mIsVprFreeWakeupVerified;

    /**
     * NO_VERIFY means no decisive result yet. VERIFY_PARTCIAL_FAIL is used only for vpr, for a
     * miss that later buffers in the window may still overturn. VERIFY_FAIL is final.
     */
    private enum FreeWakeupVerifyResult {
        NO_VERIFY,
        VERIFY_SUC,
        VERIFY_PARTCIAL_FAIL,
        VERIFY_FAIL
    }

    /**
     * constructor of sound free wakeup engine.
     *
     * @param context context of client
     */
    public SoundFreeWakeupEngine(Context context) {
        LOGGER.log(Level.INFO, "SoundFreeWakeupEngine construct.");
        this.mContext = context;
        // Puts both verdicts in the unchecked state; no native engine is created here, so
        // initFreeWakeupEngine must run before any audio check.
        mIsFirstFrame = true;
        mIsFreeWakeupVerified = FreeWakeupVerifyResult.NO_VERIFY;
        mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.NO_VERIFY;
        mFreeWakeupAudioBuffers.clear();
        mPerFreeWakeupAudioBuffers.clear();
        mPerVprFreeWakeupAudioBuffers.clear();
        // This single inner listener is reused by every CodecSource that startRecordAudio creates.
        mSoundFreeWakeupEngineSourceListener = new SoundFreeWakeupEngineSourceListenerImpl();
        isNeedByPassVpr = false;
    }

    /**
     * set SoundFreeAudioBufferListener instance
     *
     * @param soundFreeAudioBufferListener soundFreeAudioBufferListener
     */
    public void setSoundFreeAudioBufferListener(SoundFreeAudioBufferListener soundFreeAudioBufferListener) {
        // Optional: every call on it is preceded by a null check.
        this.mSoundFreeAudioBufferListener = soundFreeAudioBufferListener;
    }

    /**
     * set SoundFreeVerificationListener instance
     *
     * @param soundFreeVerificationListener soundFreeVerificationListener
     */
    public void setSoundFreeVerificationListener(SoundFreeVerificationListener soundFreeVerificationListener) {
        // Must be set before initFreeWakeupEngine and recording, since its callbacks are invoked
        // without a null check and a missing listener throws NullPointerException.
        this.mSoundFreeVerificationListener = soundFreeVerificationListener;
    }

    /**
     * Init free wakeup audio check engine
     *
     * @param sessionid sessionid id
     */
    public void initFreeWakeupEngine(int sessionid) {
        // The elapsed time is used only in failure reports.
        long startTime = System.currentTimeMillis();
        int result = initFreeWakeup(sessionid);
        // With vpr enabled, the vpr engine is created after the main one. Its failure only sets
        // isNeedByPassVpr; onInitReady depends on the free wakeup result alone.
        if (CommonUtils.isVprEnabled(mContext)) {
            LOGGER.log(Level.INFO, "vpr enabled, init vpr free wakeup engine");
            int vprResult = initVprFreeWakeup(sessionid);
            isNeedByPassVpr = vprResult == SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            if (result == 0) {
                mSoundFreeVerificationListener.onInitReady(true);
            } else {
                int consumeTime = (int)(System.currentTimeMillis() - startTime);
                mSoundFreeVerificationListener.onInitReady(false);
                // The report carries whatever text was last written to errorDescription, plus a
                // suffix when vpr init also failed.
                if (vprResult != 0) {
                    errorDescription += ", vprFreeWakeupInit error";
                }
                WakeupReportUtil.reportInitError(
                    941003005,
                    400019, errorDescription, sessionid, consumeTime);
            }
        } else if (result == 0) {
            mSoundFreeVerificationListener.onInitReady(true);
        } else {
            int consumeTime = (int)(System.currentTimeMillis() - startTime);
            mSoundFreeVerificationListener.onInitReady(false);
            WakeupReportUtil.reportInitError(
                941003005,
                400019, errorDescription, sessionid, consumeTime);
        }
    }

    /**
     * verify audio arriving after the cached audio with the free wakeup engine
     *
     * @param shortAudioData audio data from mic
     */

    public void startPerFreeWakupVerification(byte[] shortAudioData) {
        // Each full 640-byte frame goes to Process with type 0 on the same handle used by the
        // cached pass; bytes after the last full frame are dropped, e.g. 1500 bytes give two
        // frames and 220 unchecked bytes.
        synchronized (LOCK) {
            // process buffer in frames of PER_FRAME_SIZE bytes
            int perBlock = PER_FRAME_SIZE;
            int blocks = shortAudioData.length / perBlock;
            for (int index = 0; index < blocks; index++) {
                byte[] tmp = new byte[PER_FRAME_SIZE];
                System.arraycopy(shortAudioData, index * perBlock, tmp, 0, perBlock);
                int freeWakeupResult = Process(mFreeWakeupEngineHandle, tmp, PER_FRAME_SIZE, 0);
                // With vpr active, a pass is reported only if vpr already passed; otherwise
                // startPerVprFreeWakeupVerification reports once its own pass arrives. Success
                // sent from this method always carries offset 0.
                if (freeWakeupResult == FREE_ERROR_CODE) {
                    mIsFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_SUC;
                    LOGGER.log(Level.INFO, "free wakeup verification suc over 2s");
                    if (CommonUtils.isVprEnabled(mContext) && !isNeedByPassVpr) {
                        if (mIsVprFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_SUC) {
                            mSoundFreeVerificationListener.onFreeAudioChecked(true, 0, SUCCESS_CODE);
                        }
                    } else {
                        mSoundFreeVerificationListener.onFreeAudioChecked(true, 0, SUCCESS_CODE);
                    }
                    // Stops at the first decisive frame, leaving the rest of the buffer unchecked.
                    return;
                }
                // A failure is reported at once, whatever the vpr state.
                if (freeWakeupResult == VPR_ERROR_CODE) {
                    mIsFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_FAIL;
                    LOGGER.log(Level.SEVERE, "free wakeup verification failed over 2s");
                    mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, FREE_ERROR_CODE);
                    return;
                }
            }
        }
    }

    /**
     * verify audio arriving after the cached audio with the vpr free wakeup engine
     *
     * @param shortAudioData audio data from mic
     */

    public void startPerVprFreeWakeupVerification(byte[] shortAudioData) {
        synchronized (LOCK) {
            // The whole buffer goes to the vpr engine in one call with type 0, as 16-bit samples
            // from CommonUtils.byte2Short.
            short[] buffer = CommonUtils.byte2Short(shortAudioData);
            int vprFreeWakeupResult = FreeWakeVprProcess(mVprFreeWakeupEngineHandle, buffer, buffer.length, 0);
            LOGGER.log(Level.INFO, "vpr free wakeup result over 2s is " + vprFreeWakeupResult);
            // Any result other than 1 is a miss. While bufCount is below 12 the verdict stays
            // partial, so onBuffer keeps forwarding buffers. From the twelfth buffer on the
            // verdict becomes final and VPR_ERROR_CODE is reported.
            if (vprFreeWakeupResult != FREE_ERROR_CODE) {
                if (bufCount < VPR_VERIFY_FRAME_MAX_COUNT) {
                    mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_PARTCIAL_FAIL;
                } else {
                    mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_FAIL;
                    LOGGER.log(Level.SEVERE, "vpr free wakeup verification failed over 2s");
                    mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, VPR_ERROR_CODE);
                }
            } else { // start free wakeup and vpr free wakeup both verification successed.
                    // A vpr pass is recorded even when free wakeup has not passed yet, so a later
                    // free pass in startPerFreeWakupVerification can report the joint success.
                    if (vprFreeWakeupResult == FREE_ERROR_CODE) {
                        mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_SUC;
                        if (mIsFreeWakeupVerified != FreeWakeupVerifyResult.VERIFY_SUC) {
                            return;
                        }
                        LOGGER.log(Level.SEVERE, "free wakeup verification & vpr free wakeup verification both suc over 2s");
                        // The offset is the one left by the last startFreeWakeupVerification.
                        mSoundFreeVerificationListener.onFreeAudioChecked(true, frameOffset, SUCCESS_CODE);
                        return;
                    }
            }
        }
    }

    /**
     * verify the cached audio with the free wakeup and vpr free wakeup engines
     *
     * @param sessionid sessionid
     */
    public void startFreeWakeupVerification(int sessionid) {
        // Both guards below report OTHER_ERROR_CODE and leave the cache in place.
        synchronized (LOCK) {
            frameOffset = 0;
            if (mFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "start free wakeup verification failed: engine not created");
                mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, OTHER_ERROR_CODE);
                return;
            }
            if (sessionid <= 0) {
                LOGGER.log(Level.SEVERE, "invalid session id");
                mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, OTHER_ERROR_CODE);
                return;
            }
            // Splits every cached buffer into 640-byte frames and drops each buffer's tail shorter
            // than a frame; for example, 1280-byte buffers filling 128000 bytes yield 200 frames.
            List<byte[]> list = new ArrayList<>();
            for (int cacheSize = 0; cacheSize < mFreeWakeupAudioBuffers.size(); cacheSize++) {
                int frames = mFreeWakeupAudioBuffers.get(cacheSize).length / PER_FRAME_SIZE;
                for (int index = 0; index < frames; index++) {
                    byte[] tmp = new byte[PER_FRAME_SIZE];
                    System.arraycopy(mFreeWakeupAudioBuffers.get(cacheSize), index*PER_FRAME_SIZE, tmp, 0, PER_FRAME_SIZE);
                    list.add(tmp);
                }
            }
            LOGGER.log(Level.INFO, "start free wakeup verification.");
            // Resetting the verdict makes this pass decide from the cache alone.
            mIsFirstFrame = true;
            mIsFreeWakeupVerified = FreeWakeupVerifyResult.NO_VERIFY;

            // step 1 verify free wakeup
            for (int index = 0; index < list.size(); index++) {
                int size = list.get(index).length;
                int freeWakeupResult;
                // The first frame goes to Process with type 1 and every later frame with 0.
                if (mIsFirstFrame) {
                    LOGGER.log(Level.INFO, "verify input audio first frame.");
                    freeWakeupResult = Process(mFreeWakeupEngineHandle, list.get(index), size, 1);
                    mIsFirstFrame = false;
                } else {
                    freeWakeupResult = Process(mFreeWakeupEngineHandle, list.get(index), size, 0);
                }
                LOGGER.log(Level.INFO, "freeWakeupResult = " + freeWakeupResult);
                // Stops at the first pass or fail; a pass at frame 150 gives frameOffset 199 - 150
                // = 49. When no frame decides, the verdict stays NO_VERIFY, and onBuffer later
                // offers buffers for the per-buffer checks.
                if (freeWakeupResult == FREE_ERROR_CODE) {
                    LOGGER.log(Level.INFO, "free wakeup verify suc at frame " + index);
                    frameOffset = MAX_SUC_FRAME - index;
                    mIsFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_SUC;
                    break;
                } else if (freeWakeupResult == VPR_ERROR_CODE) {
                    LOGGER.log(Level.SEVERE, "free wakeup verify fail");
                    mIsFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_FAIL;
                    break;
                }
            }

            // step2 check free wakeup result
            if (mIsFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_FAIL) {
                mFreeWakeupAudioBuffers.clear();
                LOGGER.log(Level.SEVERE, "free wakeup verification failed.");
                mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, FREE_ERROR_CODE);
                LOGGER.log(Level.INFO, "free wakeup verification exit with failed.");
                return;
            }
            // step3, check vpr freewakeup
            if (!(CommonUtils.isVprEnabled(mContext) && !isNeedByPassVpr)) {
                if (mIsFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_SUC) {
                    LOGGER.log(Level.INFO, "free wakeup verify suc in 2s with vpr off.");
                    mSoundFreeVerificationListener.onFreeAudioChecked(true, frameOffset, SUCCESS_CODE);
                }
            } else {
                LOGGER.log(Level.INFO, "start vpr free wakeup verification.");
                mIsFirstFrame = true;
                // Frames are packed back to back into a zeroed 128000-byte buffer, so fewer than
                // 200 frames leave trailing zero bytes. The whole buffer goes to vpr in one call
                // with type 1, even when free wakeup is still NO_VERIFY.
                byte[] vprBuffer = new byte[SoundFreeWakeupEngineSourceListenerImpl.MAX_CACHE_DATA_SIZE_FOR_CHECK];
                for (int index = 0; index < list.size(); index++) {
                    int size = list.get(index).length;
                    System.arraycopy(list.get(index), 0, vprBuffer, index * size, size);
                }
                short[] buffer = CommonUtils.byte2Short(vprBuffer);
                int vprFreeWakeupResult = FreeWakeVprProcess(mVprFreeWakeupEngineHandle, buffer, buffer.length, 1);
                LOGGER.log(Level.INFO, "vpr free wakeup result in 2s is " + vprFreeWakeupResult);
                mIsFirstFrame = false;
                if (vprFreeWakeupResult == FREE_ERROR_CODE) {
                    LOGGER.log(Level.INFO, "vpr free wakeup verify suc");
                    mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_SUC;
                } else {
                    LOGGER.log(Level.SEVERE, "vpr free wakeup verify fail");
                    mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.VERIFY_PARTCIAL_FAIL;
                }
                // Only a joint success is reported here; a single pass waits for the other check
                // in the per-buffer methods.
                if (mIsFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_SUC
                    && mIsVprFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_SUC) {
                    LOGGER.log(Level.INFO, "free wakeup and vpr free wakeup both verify suc in 2s.");
                    mSoundFreeVerificationListener.onFreeAudioChecked(true, frameOffset, SUCCESS_CODE);
                }
            }
            // The cache is cleared after every pass that gets past the two guards.
            mFreeWakeupAudioBuffers.clear();
        }
    }

    /**
     * start listening sound free audio.
     *
     * @param sessionid id of audio session provide by the client call back
     * @param bufferSize buffer size of audio
     * @return int SoundFreeWakeupEngineErrorCode
     */
    public int startRecordAudio(int sessionid, int bufferSize) {
        // Returns -104 for a session id of zero or below and leaves the current source untouched.
        synchronized (LOCK) {
            if (sessionid <= 0) {
                LOGGER.log(Level.SEVERE, "invalid session id");
                return -104;
            }
            // A new CodecSource is built for the session on each call and routed to the shared
            // inner listener.
            mSource = new CodecSource(sessionid, bufferSize);
            mSource.setListener(mSoundFreeWakeupEngineSourceListener);

            // init param when start audio stream
            mCounter = 0;
            // The counters and verdicts are reset before start, so the first callbacks of this
            // recording refill the cache from empty.
            bufCount = 0;
            mIsFreeWakeupVerified = FreeWakeupVerifyResult.NO_VERIFY;
            mIsVprFreeWakeupVerified = FreeWakeupVerifyResult.NO_VERIFY;
            mIsCachedAudioReady = false;
            mIsVerified = false;
            mFreeWakeupAudioBuffers.clear();
            // Start comes last, once the listener and state are ready for incoming buffers.
            mSource.start();
            return SUCCESS_CODE;
        }
    }

    /**
     * stop listening sound free audio.
     */
    public void stopRecordAudio() {
        // Only asks the source to stop; the release and the nulling of mSource happen in the inner
        // listener's onStop. When the free wakeup handle is 0 it returns before reaching the
        // source.
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "stop record audio begin");
            if (mFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "stopRecordAudio: engine not created");
                return;
            }
            if (mSource != null) {
                mSource.stop();
                LOGGER.log(Level.INFO, "mSource stop");
            } else {
                LOGGER.log(Level.INFO, "mSource has already stopped");
            }
        }
        return;
    }

    /**
     * set package parameter to sound free engine.
     *
     * @param packageParam request from client
     * @return int 0 means return normally
     */
    public int setPackageParameter(byte[] packageParam) {
        // Returns -1 when no engine exists, otherwise the native result unchanged; a null
        // packageParam throws NullPointerException at its length.
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "set package params begin");
            if (mFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "setPackageParameter: engine not created");
                return -1;
            }
            return SetPackageParameter(mFreeWakeupEngineHandle, packageParam, packageParam.length);
        }
    }

    /**
     * set parameter to sound free engine.
     *
     * @param param request from client
     * @return int 0 means return normally
     */
    public int setParameter(String param) {
        // Returns -1 without an engine, otherwise the native result unchanged.
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "set params begin");
            if (mFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "setParameter: engine not created");
                return -1;
            }
            return SetParameter(mFreeWakeupEngineHandle, param);
        }
    }

    /**
     * set parameter to vpr sound free engine.
     *
     * @param param request from client
     * @return int 0 means return normally
     */
    public int setVprParameter(String param) {
        // Goes to the vpr handle rather than the free wakeup one, and returns -1 when that handle
        // is 0.
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "set vpr params begin");
            if (mVprFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "setVprParameter: engine not created");
                return -1;
            }
            return FreeWakeSetParameter(mVprFreeWakeupEngineHandle, param);
        }
    }

    /**
     * release audio check engine.
     */
    public void releaseFreeWakeupEngine() {
        // Returns quietly when no engine exists; a failed native release is only logged, and no
        // listener is told.
        synchronized (LOCK) {
            if (mFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "release free wakeup engine: engine not created");
                return;
            }
            int result = Release(mFreeWakeupEngineHandle);
            if (result == SUCCESS_CODE) {
                LOGGER.log(Level.INFO, "release free wakeup engine suc.");
            } else {
                LOGGER.log(Level.SEVERE, "release free wakeup engine failed.");
            }
        }
        return;
    }

    /**
     * release vpr audio check engine.
     */
    public void releaseVprFreeWakeupEngine() {
        // Returns quietly when no vpr engine exists; a failed native release is only logged.
        synchronized (LOCK) {
            if (mVprFreeWakeupEngineHandle == 0) {
                LOGGER.log(Level.SEVERE, "release vpr free wakeup engine: engine not created");
                return;
            }
            int result = FreeWakeVprRelease(mVprFreeWakeupEngineHandle);
            if (result == SUCCESS_CODE) {
                LOGGER.log(Level.INFO, "release vpr free wakeup engine suc.");
            } else {
                LOGGER.log(Level.SEVERE, "release vpr free wakeup engine failed.");
            }
        }
        return;
    }

    /**
     * The handle is stored before the session check, so a session id of zero or below leaves a
     * created but uninitialized vpr handle. Each failure writes errorDescription and returns -1.
     */
    private int initVprFreeWakeup(int sessionId) {
        synchronized (LOCK) {
            mVprFreeWakeupEngineHandle = FreeWakeGetInstance();
            if (mVprFreeWakeupEngineHandle == 0) {
                errorDescription = "start vpr free wakeup init failed: engine not created";
                LOGGER.log(Level.SEVERE, errorDescription);
                return SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            }
            if (sessionId <= 0) {
                errorDescription = "vpr free wakeup invalid session id";
                LOGGER.log(Level.SEVERE, errorDescription);
                return SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            }
            int result = FreeWakeVprInit(mVprFreeWakeupEngineHandle);
            LOGGER.log(Level.INFO, "vpr free wakeup init result:" + result);
            if (result != 0) {
                errorDescription = "vpr free wakeup init result:" + result;
                return SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            }
            return SOUNDFREE_WAKEUP_ENGINE_INTI_SUC;
        }
    }

    /**
     * Same steps as initVprFreeWakeup for the main engine: get the instance, check the session,
     * then Init, where any nonzero result is a failure.
     */
    private int initFreeWakeup(int sessionId) {
        synchronized (LOCK) {
            mFreeWakeupEngineHandle = GetInstance();
            if (mFreeWakeupEngineHandle == 0) {
                errorDescription = "start free wakeup init failed: engine not created";
                LOGGER.log(Level.SEVERE, errorDescription);
                return SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            }
            if (sessionId <= 0) {
                errorDescription = "free wakeup invalid session id";
                LOGGER.log(Level.SEVERE, errorDescription);
                return SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            }
            int result = Init(mFreeWakeupEngineHandle);
            LOGGER.log(Level.INFO, "free wakeup init result:" + result);
            if (result != 0) {
                errorDescription = "free wakeup init result:" + result;
                return SOUNDFREE_WAKEUP_ENGINE_INTI_FAIL;
            }
            return SOUNDFREE_WAKEUP_ENGINE_INTI_SUC;
        }
    }

    /**
     * Forwards stream events to mSoundFreeAudioBufferListener and, on each buffer, fills the cache
     * or drives the per-buffer window.
     */
    private class SoundFreeWakeupEngineSourceListenerImpl implements SoundFreeAudioSourceListener {
        private static final int SAMPLE_RATE = 16000;
        /**
         * 2 * 16000 * 4 = 128000 bytes, exactly 200 frames of PER_FRAME_SIZE; the cache stops
         * growing once mCounter reaches it.
         */
        private static final int MAX_CACHE_DATA_SIZE_FOR_CHECK = 2 * SAMPLE_RATE * 4;

        @Override
        public void onStart() {
            LOGGER.log(Level.INFO, "free wakeup engine audio stream started.");
            if (mSoundFreeAudioBufferListener != null) {
                mSoundFreeAudioBufferListener.onStartAudio();
            }
        }

        @Override
        public void onStop() {
            LOGGER.log(Level.INFO, "free wakeup engine audio stream stopped.");
            // Release and nulling happen under LOCK so they cannot interleave with
            // startRecordAudio or stopRecordAudio; a null mSource is skipped.
            synchronized (LOCK) {
                // release AudioSource obj
                if (!mIsRelease && mSource != null) {
                    mSource.release();
                    mSource = null;
                }
            }
            // The buffer listener is notified after the lock is released.
            if (mSoundFreeAudioBufferListener != null) {
                mSoundFreeAudioBufferListener.onStopAudio();
            }
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onBuffer(byte[] buf, boolean isComplete) {
            // Every buffer, cached or not, goes first to the optional buffer listener.
            if (mSoundFreeAudioBufferListener != null) {
                mSoundFreeAudioBufferListener.onBuffer(buf, isComplete);
            }

            // Each buffer is copied, so later changes to buf do not alter the cache; a null buf
            // adds nothing.
            if (mCounter < MAX_CACHE_DATA_SIZE_FOR_CHECK) {
                if (buf != null) {
                    mCounter += buf.length;
                    byte[] tmp = new byte[buf.length];
                    System.arraycopy(buf, 0, tmp, 0, buf.length);
                    mFreeWakeupAudioBuffers.add(tmp);
                }
                // notify once enough audio has been cached
                if (mFreeWakeupAudioBuffers.size() == 50
                    && !mIsCachedAudioReady) {
                    // Fires once per recording when exactly 50 buffers are cached; with 2560-byte
                    // buffers, 50 buffers fill the whole 128000-byte cache.
                    mSoundFreeVerificationListener.onAudioReady();
                    mIsCachedAudioReady = true;
                }
            } else { // provide mirco audio to free wakeup and vpr free wakeup after 2s
                // Buffers 1 to 12 after the cache are offered for the per-buffer checks; from 13
                // on, only the timeout verdict is reported.
                bufCount += 1;
                if (bufCount > VPR_VERIFY_FRAME_MAX_COUNT) {
                    // After the window, a free wakeup that never passed is reported as
                    // FREE_ERROR_CODE. With vpr active, a free pass without a vpr pass is reported
                    // as VPR_ERROR_CODE. mIsVerified allows one such report per recording.
                    if (mIsFreeWakeupVerified != FreeWakeupVerifyResult.VERIFY_SUC) {
                        if (!mIsVerified) {
                            mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, FREE_ERROR_CODE);
                            mIsVerified = true;
                        }
                    } else {
                        if (CommonUtils.isVprEnabled(mContext) && !isNeedByPassVpr) {
                            if (mIsVprFreeWakeupVerified != FreeWakeupVerifyResult.VERIFY_SUC && !mIsVerified) {
                                mSoundFreeVerificationListener.onFreeAudioChecked(false, 0, VPR_ERROR_CODE);
                                mIsVerified = true;
                            }
                        }
                    }
                } else {
                    // Only buffers arriving before any free wakeup verdict are sent to the free
                    // check; vpr buffers go out only while vpr is partial and free wakeup has not
                    // failed.
                    if (mIsFreeWakeupVerified == FreeWakeupVerifyResult.NO_VERIFY) {
                        mSoundFreeVerificationListener.onPerFreeWakeupCheck(buf);
                    }
                    // pass per audio buffer to vpr
                    if (CommonUtils.isVprEnabled(mContext) && !isNeedByPassVpr) {
                        if (mIsFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_FAIL) {
                            LOGGER.log(Level.INFO, "free wakeup verify failed ,no need to check vpr over 2s.");
                        } else if (mIsVprFreeWakeupVerified == FreeWakeupVerifyResult.VERIFY_PARTCIAL_FAIL) {
                            mSoundFreeVerificationListener.onPerVprWakeupCheck(buf);
                        }
                    }
                }
            }
            // isComplete is only logged here; the flag was already forwarded above.
            if (isComplete) {
                LOGGER.log(Level.INFO, "audio onBuffer end.");
            }
        }
    }

    /**
     * Returns a native free wakeup handle, or 0 when none could be created; the handle is passed
     * as ptr to the other free wakeup natives.
     */
    private native static long GetInstance();

    private native static long FreeWakeGetInstance();

    /**
     * A result of 0 is taken as success by initFreeWakeup; FreeWakeVprInit is read the same way by
     * initVprFreeWakeup.
     */
    private native static int Init(long ptr);

    private native static int FreeWakeVprInit(long ptr);

    /**
     * Results acted on here are 1 as a pass and 2 as a fail; any other value leaves the check
     * undecided. Type is 1 for the first frame of a cached pass and 0 otherwise.
     */
    private native static int Process(long ptr, byte[] bytes, int length,
                                      int type);
    /**
     * Vpr counterpart taking 16-bit samples; only a result of 1 counts as a pass.
     */
    private native static int FreeWakeVprProcess(long ptr, short[] bytes, int length,
                                      int type);

    /**
     * A result of 0 counts as a successful release; anything else is only logged.
     */
    private native static int Release(long ptr);

    private native static int FreeWakeVprRelease(long ptr);

    /**
     * Results of the three parameter natives are returned to callers unchanged.
     */
    private native static int SetPackageParameter(long ptr, byte[] bytes, int length);

    private native static int SetParameter(long ptr, String paramName);

    private native static int FreeWakeSetParameter(long ptr, String paramName);

    /**
     * Let callers compare the codes received in onFreeAudioChecked with these constants.
     */
    public static int getFreeErrorCode() {
        return FREE_ERROR_CODE;
    }

    public static int getVprErrorCode() {
        return VPR_ERROR_CODE;
    }

    public static int getOtherErrorCode() {
        return OTHER_ERROR_CODE;
    }
}
