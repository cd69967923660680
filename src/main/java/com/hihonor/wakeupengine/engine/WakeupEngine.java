/*
 * Wraps a native wake-word engine. getInstance obtains a native handle, using a registered
 * platform subclass if the service loader finds one. setContext and the init calls configure that
 * handle from audio-HAL capabilities and from a wakeup_config.json file beside the acoustic model.
 * startAudio feeds PCM from a codec or file AudioSource through the inner
 * WakeupEngineSourceListener to the native side, and relays buffers, start/stop and errors to the
 * WakeupEngineListener. Public calls mostly serialize on the class-wide LOCK and do nothing, or
 * return -1, while handle is 0. release and the source's onStop callback coordinate teardown
 * through mReleaseLock and mIsRelease.
 */
package com.hihonor.wakeupengine.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.common.storage.SpStorage;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.hihonor.wakeupengine.audiosource.AudioSource;
import com.hihonor.wakeupengine.audiosource.CodecSource;
import com.hihonor.wakeupengine.audiosource.FileSource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wakeup engine interface class
 */
public class WakeupEngine {
    /**
     * sensibility:, WAKEUP_ARG_TYPE_SET_SENSIBILITY
     */
    public static final String WAKEUP_ARG_TYPE_SET_SENSIBILITY = "sensibility:";

    /**
     * sensibility leve low, the value is 1
     */
    public static final int WAKEUP_SENSIBILITY_LEVEL_LOW = 1;

    /**
     * sensibility leve middle, the value is 2
     */
    public static final int WAKEUP_SENSIBILITY_LEVEL_MIDDLE = 2;

    /**
     * sensibility leve high, the value is 3
     */
    public static final int WAKEUP_SENSIBILITY_LEVEL_HIGH = 3;

    /**
     * Read once at class load from the ro.hardware system property, empty when unset;
     * getDspFeature consults it only when the audio HAL reports no wakeup features.
     */
    private static final String HISI_PLATFORM_VERSION = SystemPropertiesEx.get("ro.hardware", "");

    /**
     * Absolute path loaded by the static initializer. If loading fails only a log line results,
     * and later calls to the native methods throw UnsatisfiedLinkError unless a subclass overrides
     * them.
     */
    private static final String WAKEUP_LIB_SO = "/system/lib64/libwakeup_engine_jni_vendor.so";

    private static final Logger LOGGER = Logger.getLogger("WakeupEngine_J");

    /**
     * Static, so it serializes calls across every engine instance, not just one.
     */
    private static final Object LOCK = new Object();

    /**
     * Top-level key of wakeup_config.json whose object has one key per phrase that counts as
     * default (separators removed); each key maps to an array of DSP thresholds.
     */
    private static final String WAKEUP_CONF_DEFAULPHRASE = "DefaultPhrase";

    /**
     * enum types with multiple scenes
     */
    public enum MultiSceneType {
        /**
         * the application scene of Wakeup
         */
        WAKEUP_SCENE,

        /**
         * the application scene of Driving
         */
        DRVMODE_SCENE,

        /**
         * the application scene of PC
         */
        PCOFFICE_SCENE,

        /**
         * the number of multiple scenes
         */
        MULTI_SCENE_NUM
    }

    /**
     * Only the ordinal is passed to native_setDriveModeVprThrdType, so the order of these
     * constants fixes the integers sent: DEFUALT is 0 and WEAK is 1.
     */
    enum VprThrdType {
        DRIVE_VPR_THRD_DEFUALT,
        DRIVE_VPR_THRD_WEAK,
        DRIVE_VPR_THRD_BUTT
    }

    /**
     * error code defined for wakeup engine
     */
    public static class WakeupEngineErrorCode {

        /**
         * Wakeup engine status code. The value is 0.
         */
        public static final int E_NSUCC = 0;

        /**
         * Wakeup engine status code. The value is -1.
         */
        public static final int E_NFAILE = -1;

        /**
         * Wakeup engine status code. The value is -2.
         */
        public static final int E_NENGINE_STATE_ERROR = -2;

        /**
         * Wakeup engine status code. The value is -3.
         */
        public static final int E_NINIT_FAILED = -3;

        /**
         * Wakeup engine status code. The value is -4.
         */
        public static final int E_NBUF_SIZE_INCONSISTANT = -4;

        /**
         * Wakeup engine status code. The value is -5.
         */
        public static final int E_NVPR_INIT_FAILED = -5;

        /**
         * Wakeup engine status code. The value is -6.
         */
        public static final int E_NVPR_TRAIN_FAILED = -6;

        /**
         * Wakeup engine status code. The value is -7.
         */
        public static final int E_NVPR_VERIFY_FAILED = -7;

        /**
         * Wakeup engine status code. The value is -8.
         */
        public static final int E_NASR_INVALID_PARAMS = -8;

        /**
         * Wakeup engine status code. The value is -9.
         */
        public static final int E_NASR_CREATE_FAILED = -9;

        /**
         * Wakeup engine status code. The value is -10.
         */
        public static final int E_NFST_MAKE_FAILED = -10;

        /**
         * Wakeup engine status code. The value is -11.
         */
        public static final int E_NAC_PRUNE_FAILED = -11;

        /**
         * Wakeup engine status code. The value is -12.
         */
        public static final int E_NWAKEUP_PHRASE_NOT_MATCH = -12;

        /**
         * Wakeup engine status code. The value is -13.
         */
        public static final int E_NENV_TOO_NOISY = -13;

        /**
         * Wakeup engine status code. The value is -14.
         */
        public static final int E_NUNKNOWN_ERROR = -14;

        /**
         * Wakeup engine status code. The value is -15.
         */
        public static final int E_NTOO_LOUND_ERROR = -15;

        /**
         * Wakeup engine status code. The value is -16.
         */
        public static final int E_NINTERVAL_LARGE = -16;

        /**
         * Wakeup engine status code. The value is -18.
         */
        public static final int E_NPHRASE_ILLEGAL = -18;

        /**
         * Wakeup engine status code. The value is -20.
         */
        public static final int E_NPHRASE_LEGAL = -20;

        /**
         * Wakeup engine status code. The value is -100.
         */
        public static final int E_NAUDIO_CONFLICT = -100;

        /**
         * Wakeup engine status code. The value is -101.
         */
        public static final int E_NPCM_FILE_NOT_FOUNT = -101;

        /**
         * Wakeup engine status code. The value is -102.
         */
        public static final int E_NREAD_AUDIO_FAIL = -102;

        /**
         * Wakeup engine status code. The value is -103.
         */
        public static final int E_NREAD_FILE_END = -103;

        /**
         * Wakeup engine status code. The value is -104.
         */
        public static final int E_NINVALID_PARAMS = -104;

    }

    /**
     * Whether the five_enroll feature is enabled in the config file.
     */
    public boolean mSupportFiveEnroll = false;

    /**
     * The application scene last set.
     */
    public static int mScene;

    /**
     * release takes only this lock, not LOCK. It guards the swap of mSource to null between
     * release and the onStop callback, which can both try to release the source.
     */
    private final Object mReleaseLock = new Object();

    /**
     * Native engine pointer; 0 means not created or already released. It is volatile because
     * writePCM, getParameter, getModelInfo and the audio callbacks read it without holding LOCK.
     */
    private volatile long handle = 0;

    /**
     * Read on the audio callback thread in onBuffer to choose between enrollment feeding (no byte
     * cap) and recognition feeding (capped).
     */
    private boolean mIsEnroll = false;

    /**
     * Recomputed by getConfPhrase on each init. It picks which threshold array
     * parseWakeupConfigParams fills and which one setDspSensibility sends.
     */
    private boolean mIsDefaltPhrase = false;

    /**
     * Stays -1 unless getConfFeature finds a BufferConf key, in which case it ends as 0. It is
     * handed to CodecSource only by startAudio(int).
     */
    private int mBufferSize = -1;

    /**
     * Set in getDspFeature when DSP capability bit 0x02 is reported. It moves the threshold read
     * offset to 3, so config threshold arrays then need at least six entries.
     */
    private boolean mSupportNodes800 = false;

    /**
     * Bytes of recognition audio written to the engine since the last startAudio; each startAudio
     * overload resets it to 0.
     */
    private long mCounter = 0;

    /**
     * Becomes true once the recognition cap is reached and a final buffer plus end_of_pcm have
     * been sent. Later buffers are then no longer written until the next startAudio.
     */
    private boolean mWindUp = false;

    /**
     * Set by setParameter from "language=". Only when it equals exactly "en" does
     * getConfigFilePath look in an area subfolder.
     */
    private String mLanguage = "";

    /**
     * Set by setParameter from "area=". Used only by getConfigFilePath; getConfFeature and
     * getConfPhrase always read the top-level config file.
     */
    private String mArea = "";

    /**
     * True only while release is tearing down the source and handle. It makes a second release
     * return early and stops onStop from releasing the source itself.
     */
    private volatile boolean mIsRelease = false;

    /**
     * Direct buffer allocated on the first decryptPcmFile call and reused by later calls.
     */
    private ByteBuffer mDecryptbuffer = null;

    private Context mContext = null;

    private AudioSource mSource = null;

    private WakeupEngineParams mWakeupParams = null;

    private WakeupEngineListener mListener = null;

    private WakeupEngineSourceListener mSourceListener = null;

    /**
     * One DSP threshold per sensibility level, indexed by level minus one (LOW is index 0, HIGH is
     * index 2). These start values hold until parseWakeupConfigParams overwrites them from the
     * config.
     */
    private int[] mDefaultDspSentenceThresholds = {84, 84, 77};

    /**
     * Same indexing as the default array, but used for phrases that are not default. Only
     * parseWakeupConfigParams's non-default branch updates it.
     */
    private int[] mUserDefinedDspSentenceThresholds = {97, 97, 97};

    /**
     * Set by startRecognition and cleared by cancelRecognition, so native cancel runs only after a
     * start.
     */
    private volatile boolean isRecognizing = false;

    static {
        // Runs once per class load. Catching Error lets the class still load when the library is
        // absent, leaving native calls to subclasses or to fail later.
        LOGGER.log(Level.INFO, "start to load jni");
        try {
            LOGGER.log(Level.INFO, "try to load jni from system dir");
            System.load(WAKEUP_LIB_SO);
        } catch (Error e) {
            LOGGER.log(Level.INFO, "load from system dir failed" + e.getMessage());
        }
    }

    /**
     * Stores the params and builds the single source listener that every startAudio reuses. The
     * handle is filled in afterwards by getInstance.
     */
    private WakeupEngine(WakeupEngineParams params) {
        mSourceListener = new WakeupEngineSourceListener();
        mWakeupParams = params;

        LOGGER.log(Level.INFO, "WakeupEngine,construct here");
    }

    /**
     * For an engine the platform registers (META-INF/services) in place of the native library.
     */
    protected WakeupEngine() {
        // No-arg form for subclasses created by the service loader. Their params are assigned
        // afterwards by createEngine.
        this(null);
    }

    /**
     * If the service loader returns any WakeupEngine subclasses, the first one is used and its
     * params field is set directly. Otherwise a plain instance backed by the bundled native
     * library is built.
     */
    private static WakeupEngine createEngine(WakeupEngineParams params) {
        List<WakeupEngine> engines = VoiceSpiServiceLoader.getInstance().loadSpiSerivces(WakeupEngine.class);
        if (engines.isEmpty()) {
            return new WakeupEngine(params);
        }
        LOGGER.log(Level.INFO, "platform engine: " + engines.get(0).getClass().getName());
        engines.get(0).mWakeupParams = params;
        return engines.get(0);
    }

    /**
     * Get an instance of the engine  model.
     *
     * @param params wakeup  engine initialization parameters
     * @return an instance of the engine
     */
    public static WakeupEngine getInstance(WakeupEngineParams params) {
        // native_getInstance is called on the chosen object, so an overriding subclass supplies
        // its own handle. A 0 handle yields null, which callers must check before any other call.
        synchronized (LOCK) {
            WakeupEngine engine = createEngine(params);

            engine.handle = engine.native_getInstance();

            if (engine.handle == 0) {
                LOGGER.log(Level.SEVERE, "create engine failed");
                return null;
            }
            return engine;
        }
    }

    /**
     * Get the model information.
     *
     * @param params initialization parameters
     * @return the model information
     */
    public String getModelInfo(WakeupEngineParams params) {
        // Not under LOCK; it relies on the volatile handle check only.
        if (this.handle == 0) {
            LOGGER.log(Level.SEVERE, "getModelInfo: engine not created");
            return null;
        }
        return native_getModelInfo(this.handle, params);
    }

    /**
     * Verify whether a wakeup phrase is legal.
     *
     * @param wakeupPhrase the phrase to verify
     * @return true if the phrase is legal
     */
    public boolean verifyWakeupPhrase(String wakeupPhrase) {
        // Needs no handle, so it works before getInstance. Only the code -20 (E_NPHRASE_LEGAL)
        // counts as legal; -18 and any other value give false.
        int value = native_verifyWord(wakeupPhrase);
        LOGGER.log(Level.INFO, "verifyWakeupPhrase: " + value);
        return value == WakeupEngineErrorCode.E_NPHRASE_LEGAL;
    }

    /**
     * Initialize the engine for enrollment.
     *
     * @param params initialization parameters
     * @return 0 for success, other value for error
     */
    public int initForEnrollment(WakeupEngineParams params) {
        // Enrollment init reads the phrase config but not the sensibility thresholds. Those are
        // loaded only by initForRecognition.
        synchronized (LOCK) {
            if (handle == 0) {
                LOGGER.log(Level.SEVERE, "initForEnrollment: engine not created");
                return -1;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }

            this.mWakeupParams = params;

            // mIsEnroll routes later audio to the enrollment path in WakeupEngineSourceListener.
            // initForRecognition clears it.
            mIsEnroll = true;
            // Runs before native init, so any "isDefaultPhrase" parameter reaches the native side
            // before native_initForEnrollment.
            getConfPhrase();
            return native_initForEnrollment(this.handle, params);
        }
    }

    /**
     * Reads the whole file in the platform default charset and appends a newline after each line.
     * It returns "" when the file is missing, unreadable, or longer than 1000 lines. Callers pass
     * the result straight to new JSONObject, which throws JSONException on "", and they catch
     * that.
     */
    private String getStringFromFile(String pathStr) {
        String content = "";
        File file;
        FileInputStream mFileInputStream = null;
        InputStreamReader mInputStreamReader = null;
        BufferedReader bufReader = null;

        try {
            file = new File(pathStr);
            mFileInputStream = new FileInputStream(file);
            mInputStreamReader = new InputStreamReader(mFileInputStream, Charset.defaultCharset());
            bufReader = new BufferedReader(mInputStreamReader);

            String line;
            StringBuilder tmp = new StringBuilder();
            int count = 0;
            while ((line = bufReader.readLine()) != null) {
                tmp.append(line);
                tmp.append('\n');
                count++;
                // The check follows the increment, so a file of exactly 1000 lines is accepted and
                // the 1001st line triggers the empty result.
                if (count > 1000) {
                    LOGGER.log(Level.SEVERE, "file too large");
                    return "";
                }
            }
            content = tmp.toString();

        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup config file not found");
            return "";
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "read config file error");
            return "";
        } finally {
            if (mInputStreamReader != null) {
                try {
                    mInputStreamReader.close();
                } catch (IOException e) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }

            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }

            if (mFileInputStream != null) {
                try {
                    mFileInputStream.close();
                } catch (IOException e) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        }

        return content;
    }

    /**
     * Fills the threshold arrays from the config. For a default phrase, only the default array is
     * read, from DefaultPhrase[phrase]. Otherwise both arrays come from
     * SensibilityParams.DspSentenceThresholds, keys Default and UserDefined. A JSONException
     * partway through leaves the elements already written in place and the rest unchanged.
     */
    private void parseWakeupConfigParams(String wakeupphase) {
        int lastSlash = -1;
        String replace = "";

        lastSlash = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");
        if (lastSlash == -1) {
            LOGGER.log(Level.WARNING, "invalid ap path");
            return;
        }

        if ((wakeupphase == null) || (wakeupphase.isEmpty())) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,wakeupphase is null");
            return;
        }

        if (mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,in param is wrong");
            return;
        }

        // Strips ASCII commas, full-width commas and spaces, so "a, b c" becomes "abc". The same
        // normalization is applied in getConfPhrase and setDspSensibility, so phrase keys must be
        // written without separators.
        String replaceAll = wakeupphase.replaceAll(",|，| ", replace);
        if ((replaceAll == null) || (replaceAll.isEmpty())) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,trim is null");
            return;
        }
        String confPath = getConfigFilePath(lastSlash);

        try {
            String data = getStringFromFile(confPath);
            JSONObject root = new JSONObject(data);
            int offset = 0;
            // With offset 3, elements 3, 4 and 5 of each config array are read instead of 0, 1 and
            // 2.
            if (mSupportNodes800) {
                offset = 3;
            }
            LOGGER.log(Level.INFO, "getDspConf,offset:" + offset);
            if (mIsDefaltPhrase) {
                // A phrase missing from DefaultPhrase leaves the defaults unchanged. If
                // mIsDefaltPhrase came from the built-in list because the config has no
                // DefaultPhrase object, this getJSONObject throws and the catch below leaves all
                // thresholds unchanged.
                if (root.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).has(replaceAll)) {
                    getDefaultDspThresholds(root, replaceAll, offset);
                }
            } else {
                // Both arrays have three elements, so one loop index serves both. Each pass
                // re-walks the JSON path from root.
                for (int i = 0; i < mDefaultDspSentenceThresholds.length; i++) {
                    mDefaultDspSentenceThresholds[i] =
                        root.getJSONObject("SensibilityParams").getJSONObject("DspSentenceThresholds")
                            .getJSONArray("Default").getInt(i + offset);
                    mUserDefinedDspSentenceThresholds[i] =
                        root.getJSONObject("SensibilityParams").getJSONObject("DspSentenceThresholds")
                            .getJSONArray("UserDefined").getInt(i + offset);
                }
            }
            LOGGER.log(Level.INFO, "parseConfParams,mDefaultThresholds:" + mDefaultDspSentenceThresholds[1]);
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "parse wakeup config file fail");
        }
    }

    /**
     * Writes only the default array; the user-defined thresholds keep their previous values.
     */
    private void getDefaultDspThresholds(JSONObject root, String replace, int offset) {
        try {
            for (int index = 0; index < mDefaultDspSentenceThresholds.length; index++) {
                mDefaultDspSentenceThresholds[index] =
                    root.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).getJSONArray(replace).getInt(index + offset);
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "parse wakeup config file fail");
        }
    }

    /**
     * Example: model path "/a/b/model.bin" gives "/a/b/wakeup_config.json". With language "en" and
     * area "GB" it gives "/a/b/GB/wakeup_config.json". lastSlash must come from the same path
     * string.
     */
    private String getConfigFilePath(int lastSlash) {
        String path = mWakeupParams.acousticModelPathForAp.substring(0, lastSlash) + "/wakeup_config.json";
        if ((mLanguage.equals("en")) && (!mArea.isEmpty())) {
            path = mWakeupParams.acousticModelPathForAp.substring(0, lastSlash) + "/" + mArea + "/wakeup_config.json";
        }
        return path;
    }

    /**
     * Initialize the engine for recognition only.
     *
     * @param params initialization parameters
     * @return 0 for success, other value for error
     */
    public int initForRecognition(WakeupEngineParams params) {
        // getConfPhrase has to run before parseWakeupConfigParams, because the parse branches on
        // the mIsDefaltPhrase flag that getConfPhrase sets.
        synchronized (LOCK) {
            if (handle == 0) {
                LOGGER.log(Level.SEVERE, "initForRecognition: engine not created");
                return -1;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }

            this.mWakeupParams = params;
            mIsEnroll = false;
            getConfPhrase();
            parseWakeupConfigParams(this.mWakeupParams.wakeupPhrase);
            return native_initForRecognition(this.handle, params);
        }
    }

    /**
     * Sets listener for get result.
     *
     * @param listener  The Listener for notify
     * @return 0 for success, other value for error
     */
    public int setListener(WakeupEngineListener listener) {
        // The listener is kept for the Java-side audio callbacks in WakeupEngineSourceListener and
        // is also registered with the native side.
        synchronized (LOCK) {
            if (handle == 0) {
                LOGGER.log(Level.SEVERE, "setListener: engine not created");
                return -1;
            }

            if (listener == null) {
                LOGGER.log(Level.SEVERE, "invalid listener");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }

            this.mListener = listener;
            return native_setListener(this.handle, listener);
        }
    }

    /**
     * Sets the context for wakeup engine.
     *
     * @param context The Context for wakeup Service
     */
    public void setContext(Context context) {
        // Only the assignment is under LOCK. The three steps below run outside it, and getSysInfo
        // re-enters LOCK through setParameter. Because getDspFeature sets mSupportNodes800 here,
        // initForRecognition reads thresholds at offset 3 only if setContext ran first.
        LOGGER.log(Level.INFO, "setContext enter");
        synchronized (LOCK) {
            mContext = context;
        }
        // getDspFeature and getConfFeature send native parameters through the handle, so
        // getInstance must have succeeded before setContext is called.
        getDspFeature();

        getConfFeature();

        getSysInfo();
    }

    /**
     * Maps levels 1 to 3 onto threshold indexes 0 to 2. Example: level 3 with a default phrase and
     * untouched arrays sends "WAKEUP_SENSIBILITY=77" to AudioManager. Out-of-range levels return
     * before any index, and nothing is sent while mWakeupParams is null.
     */
    private void setDspSensibility(int sensibility) {
        if (sensibility < WAKEUP_SENSIBILITY_LEVEL_LOW || sensibility > WAKEUP_SENSIBILITY_LEVEL_HIGH) {
            LOGGER.log(Level.SEVERE, "invalid sensibility " + sensibility);
            return;
        }

        if (mContext == null) {
            LOGGER.log(Level.SEVERE, "context is null");
            return;
        }

        if (mContext.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            AudioManager amnag = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (amnag == null) {
                LOGGER.log(Level.SEVERE, "get AudioManager failed");
                return;
            }

            if (mWakeupParams != null) {
                String replace = null;
                if (mWakeupParams.wakeupPhrase != null && !mWakeupParams.wakeupPhrase.isEmpty()) {
                    replace = mWakeupParams.wakeupPhrase.replaceAll(",|，| ", "");
                }

                // The user-defined array is used only for a non-empty phrase that is neither
                // marked default by getConfPhrase nor one of the four literals here. A null or
                // empty phrase therefore gets the default thresholds.
                if (replace != null && !mIsDefaltPhrase && (!replace.equals("你好小E")) && (!replace.equals(
                    "你好小易")) && (!replace.equals("你好星辰")) && (!replace.equals("小艺小艺"))) {
                    LOGGER.log(Level.INFO,
                        "set user defined sensibility " + String.valueOf(
                            mUserDefinedDspSentenceThresholds[sensibility - 1]));
                    amnag.setParameters("WAKEUP_SENSIBILITY=" + String.valueOf(
                        mUserDefinedDspSentenceThresholds[sensibility - 1]));
                } else {
                    LOGGER.log(Level.INFO,
                        "set default sensibility " + String.valueOf(mDefaultDspSentenceThresholds[sensibility - 1]));
                    amnag.setParameters("WAKEUP_SENSIBILITY=" + String.valueOf(
                        mDefaultDspSentenceThresholds[sensibility - 1]));
                }
            }
        }
    }

    /**
     * Sets a parameter for the engine.
     *
     * @param parameter The parameter description
     */
    public void setParameter(String parameter) {
        // One string can carry several recognized keys, and each is handled locally before the
        // whole string is forwarded to the native side.
        LOGGER.log(Level.INFO, "setParameter enter,param:" + parameter);
        synchronized (LOCK) {
            if (handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            if (parameter == null) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            }

            if (parameter.contains("language=")) {
                // The value is everything after the key up to the end of the string. "language=en"
                // gives "en", but "language=en;area=GB" gives "en;area=GB".
                mLanguage = parameter.substring(parameter.indexOf("language=") + "language=".length());
                LOGGER.log(Level.INFO, "language:" + mLanguage);
            }

            if (parameter.contains("area=")) {
                mArea = parameter.substring(parameter.indexOf("area=") + "area=".length());
                LOGGER.log(Level.INFO, "area:" + mArea);
            }

            // Example: "sensibility:2" parses to level 2. A non-numeric tail throws
            // NumberFormatException, which is logged, and the native forward below still happens.
            if (parameter.contains(WAKEUP_ARG_TYPE_SET_SENSIBILITY)) {
                try {
                    setDspSensibility(Integer.parseInt(parameter.substring(parameter.indexOf(
                        WAKEUP_ARG_TYPE_SET_SENSIBILITY) + WAKEUP_ARG_TYPE_SET_SENSIBILITY.length())));
                } catch (NumberFormatException e) {
                    LOGGER.log(Level.WARNING, "NumberFormatException");
                }
            }

            // Forwarded regardless of which local keys matched or failed.
            native_setParameter(this.handle, parameter);
        }
    }

    /**
     * Set engine to running status.
     *
     * @param enable  If asr started.
     */
    public void setAsrExecStatus(boolean enable) {
        // Tells the native side whether ASR is running; no Java state changes.
        synchronized (LOCK) {
            if (handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            native_setAsrExecStatus(this.handle, enable);
        }
    }

    /**
     * Start the audio source,a default audio source is created
     *
     * @return 0 for success, other value for error
     */
    public int startAudio() {
        // Each overload builds a new source and resets mCounter and mWindUp before start, so the
        // recognition byte cap counts from the first buffer of this stream.
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "startAudio: engine not created");
                return -1;
            }

            mSource = new CodecSource();

            mSource.setListener(mSourceListener);
            mCounter = 0;
            mWindUp = false;
            mSource.start();
            // Only this overload records the start time, as elapsedRealtime milliseconds under
            // "recordStartTime" in global SpStorage, and it needs mContext from setContext.
            SpStorage.global(mContext)
                .putLong("recordStartTime", SystemClock.elapsedRealtime());
            return 0;
        }
    }

    /**
     * Start the audio source,a default audio source is created
     *
     * @param audioSessionId the audio session id passed from the caller
     * @return 0 for success, other value for error
     */
    public int startAudio(int audioSessionId) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "startAudioId:engine not created");
                return -1;
            }

            // Session ids of 0 or below are rejected before any source is created.
            if (audioSessionId <= 0) {
                LOGGER.log(Level.SEVERE, "invalid session id");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }

            // mBufferSize is -1 unless the config had BufferConf, in which case it is 0.
            mSource = new CodecSource(audioSessionId, mBufferSize);

            mSource.setListener(mSourceListener);
            mCounter = 0;
            mWindUp = false;
            mSource.start();
            return 0;
        }

    }

    /**
     * Start the audio source with a pcm file
     *
     * @return 0 for success, other value for error
     */
    public int startAudio(String path) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "startAudioPcm: engine not created");
                return -1;
            }

            // Reads PCM from the given file instead of capturing it. Source errors reach onError,
            // which remaps the negative codes it knows.
            mSource = new FileSource(path);

            mSource.setListener(mSourceListener);
            mCounter = 0;
            mWindUp = false;
            mSource.start();
            return 0;
        }

    }

    /**
     * Stop the audio source
     */
    public void stopAudio() {
        // The source is only stopped here. mSource stays set until onStop or release clears it.
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "stopAudio begin");
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "stopAudio: engine not created");
            }
            if (mSource != null) {
                mSource.stop();
                LOGGER.log(Level.INFO, "mSource stop");
            }
        }
    }

    /**
     * Start the enrollment process
     *
     * @param continueEnroll whether the previous enrollment state preserved
     * @return 0 for success, other value for error
     */
    public int startEnrollment(boolean continueEnroll) {
        // continueEnroll is passed through unchanged; the Java side keeps no enrollment progress.
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "startEnrollment: engine not created");
                return -1;
            }

            return native_startEnrollment(this.handle, continueEnroll);
        }
    }

    /**
     * cancel the enrollment process
     */
    public void cancelEnrollment() {
        // Enrollment cancel has no Java-side flag, unlike cancelRecognition.
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "cancelEnrollment: engine not created");
                return;
            }

            native_cancelEnrollment(this.handle);
        }
    }

    /**
     * commit all current enrolled
     *
     * @return 0 for success, other value for error
     */
    public int commitEnrollment() {
        // Returns the native status code directly.
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "commitEnrollment: engine not created");
                return -1;
            }

            return native_commitEnrollment(this.handle);
        }
    }

    /**
     * Start the recognition process.
     *
     * @return 0 for success, other value for error
     */
    public int startRecognition() {
        // The flag is set before the native call and stays set even if that call returns an error.
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "startRecognition: engine not created");
                return -1;
            }

            this.isRecognizing = true;

            return native_startRecognition(this.handle);
        }
    }

    /**
     * cancel the recognition process
     */
    public void cancelRecognition() {
        // The flag is checked and cleared outside LOCK, so a repeated cancel returns at once.
        // Native cancel runs at most once per start.
        if (!this.isRecognizing) {
            LOGGER.log(Level.SEVERE, "cancelRecognition: recognition not started");
            return;
        }

        this.isRecognizing = false;

        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "cancelRecognition: engine not created");
                return;
            }

            native_cancelRecognition(this.handle);
        }
    }

    /**
     * release the engine resources
     */
    public void release() {
        // Runs without LOCK; the early check on mIsRelease turns concurrent or nested release
        // calls into no-ops.
        LOGGER.log(Level.INFO, "release enter");
        if (mIsRelease) {
            LOGGER.log(Level.SEVERE, "is releasing, release exit");
            return;
        }

        synchronized (mReleaseLock) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "release: engine not created");
            } else {
                // mIsRelease is raised before the source is released, so an onStop arriving
                // meanwhile skips its own source release.
                mIsRelease = true;
                if (mSource != null) {
                    mSource.release();
                    mSource = null;
                }

                // The handle is copied and zeroed before native_release, so readers of the
                // volatile field see 0 rather than a pointer being freed.
                long tempHandle = this.handle;
                this.handle = 0;
                native_release(tempHandle);
                mIsRelease = false;
            }
        }

        LOGGER.log(Level.INFO, "release exit");
    }

    @Override
    protected void finalize() throws Throwable {
        // Also called by the garbage collector. When the handle is already 0, release only logs.
        release();
        super.finalize();
    }

    /**
     * Set the drive mode vpr threshold type.
     *
     * @param enable true for the weak threshold, false for the default one
     */
    public void setVprStatus(boolean enable) {
        // true sends ordinal 1 (WEAK) and false sends ordinal 0 (DEFUALT).
        synchronized (LOCK) {

            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }
            LOGGER.log(Level.SEVERE, "Vprstatus = " + enable);
            native_setDriveModeVprThrdType(this.handle,
                (enable ? VprThrdType.DRIVE_VPR_THRD_WEAK : VprThrdType.DRIVE_VPR_THRD_DEFUALT).ordinal());
        }
    }

    /**
     * Sets the scene for multiple scenes.
     *
     * @param scene the application scene for multiple scenes.
     */
    public void setScene(int scene) {
        // mScene is static, so it holds the last scene set through any instance.
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            } else {

                mScene = scene;
                native_setScene(this.handle, scene);
            }

        }
    }

    /**
     * get confFile
     *
     */
    private void getConfFeature() {
        // Reads the top-level config (never the area folder). Features entries go to
        // setNativeParameter, and a Features array longer than 100 aborts before any are sent. Any
        // JSONException, including an empty or missing file, leaves the defaults in place.
        LOGGER.log(Level.INFO, "getConfFeature enter");
        int lastSlash = -1;
        String data;

        if ((mWakeupParams == null || mWakeupParams.acousticModelPathForAp.isEmpty())) {
            LOGGER.log(Level.INFO, "getConfFeature,in param is wrong");
            return;
        }

        lastSlash = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");
        if (lastSlash == -1) {
            LOGGER.log(Level.SEVERE, "fail to parse features conf file,use default");
            return;
        }

        String confPath = mWakeupParams.acousticModelPathForAp.substring(0, lastSlash) + "/wakeup_config.json";

        try {
            data = getStringFromFile(confPath);
            JSONObject root = new JSONObject(data);

            if (root.has("Features")) {
                JSONArray array = root.getJSONArray("Features");
                LOGGER.log(Level.INFO, "features size:" + array.length());
                if (array.length() > 100) {
                    LOGGER.log(Level.SEVERE, "features size too large");
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    String feature = array.getString(i);
                    LOGGER.log(Level.INFO, "feature string:" + feature);
                    setNativeParameter(array);
                }
            }
            // Whenever BufferConf is present, mBufferSize ends as 0. A non-integer value throws
            // before that assignment, and the catch leaves the earlier value.
            if (root.has("BufferConf")) {
                mBufferSize = root.getInt("BufferConf");
                LOGGER.log(Level.INFO, "bufferConf can not change, use default");
                mBufferSize = 0;
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }
    }

    /**
     * Every feature string except "five_enroll" is forwarded verbatim as a native parameter.
     * "five_enroll" only sets mSupportFiveEnroll, which getParameter("five_enroll") reports.
     */
    private void setNativeParameter(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                String feature = array.getString(i);
                LOGGER.log(Level.INFO, "feature string:" + feature);
                if (feature.equals("five_enroll")) {
                    mSupportFiveEnroll = true;
                } else {
                    native_setParameter(handle, feature);
                }
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }

    }

    /**
     * Exact match against five literal phrases, applied to the phrase after separators are
     * removed. getConfPhrase uses it only when the config has no DefaultPhrase object.
     */
    private boolean isDefaultPhrase(String wakeupPhrase) {
        return wakeupPhrase.equals("你好小E") || wakeupPhrase.equals("你好小易") || wakeupPhrase.equals("你好星辰")
            || wakeupPhrase.equals("小艺小艺") || wakeupPhrase.equals("你好悠悠");
    }

    /**
     * The config file is parsed before the phrase is checked. A missing or unreadable file makes
     * new JSONObject throw, so mIsDefaltPhrase stays false even for a phrase in the built-in list.
     */
    private void getConfPhrase() {
        LOGGER.log(Level.INFO, "getConfPhrase enter");
        mIsDefaltPhrase = false;
        int lastSlash = -1;
        String data;
        String replace = "";
        if ((mWakeupParams == null) || (mWakeupParams.acousticModelPathForAp.isEmpty())) {
            LOGGER.log(Level.INFO, "getConfPhrase,in param is wrong");
            return;
        }

        lastSlash = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");
        if (lastSlash == -1) {
            LOGGER.log(Level.SEVERE, "getConfPhrase,fail to parse conf file");
            return;
        }

        String confPath = mWakeupParams.acousticModelPathForAp.substring(0, lastSlash) + "/wakeup_config.json";

        try {
            data = getStringFromFile(confPath);
            JSONObject root = new JSONObject(data);
            if ((mWakeupParams.wakeupPhrase == null) || (mWakeupParams.wakeupPhrase.isEmpty())) {
                LOGGER.log(Level.INFO, "getConfPhrase,wakeupPhrase is null");
                return;
            }
            String replaceAll = mWakeupParams.wakeupPhrase.replaceAll(",|，| ", replace);
            if ((replaceAll == null) || (replaceAll.isEmpty())) {
                LOGGER.log(Level.INFO, "getConfPhrase,after trim is null");
                return;
            }
            // If the config has a DefaultPhrase object, membership there alone decides, and the
            // built-in list is used only when the key is absent. mIsDefaltPhrase is cleared on
            // entry, so each init recomputes it for its own phrase.
            if (root.has(WAKEUP_CONF_DEFAULPHRASE)) {
                LOGGER.log(Level.INFO, "getConfPhrase,has DefaultPhrase");
                if (root.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).has(replaceAll)) {
                    native_setParameter(handle, "isDefaultPhrase");
                    mIsDefaltPhrase = true;
                }
            } else {
                if (isDefaultPhrase(replaceAll)) {
                    native_setParameter(handle, "isDefaultPhrase");
                    mIsDefaltPhrase = true;
                }
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get phrase conf,use default");
        }
    }

    /**
     * get DspFeature
     *
     */
    private void getDspFeature() {
        // Queries the audio HAL for "wakeup_features" and forwards the capability to the native
        // side. A non-empty value that is not an integer after separators are stripped throws
        // NumberFormatException out of setContext.
        String value;

        if (mContext == null) {
            LOGGER.log(Level.SEVERE, "getDspFeature, context is null");
            return;
        }

        if (mContext.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            AudioManager amnag = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (amnag == null) {
                LOGGER.log(Level.SEVERE, "get AudioManager failed");
                return;
            }

            value = amnag.getParameters("wakeup_features");
            LOGGER.log(Level.INFO, "getDspFeature: capability:" + value);

            if (value == null || value.isEmpty()) {

                // With no HAL answer, the ro.hardware value decides. One specific value sends
                // "wakeup_features=1", and any other value sends nothing.
                if (HISI_PLATFORM_VERSION == null || HISI_PLATFORM_VERSION.isEmpty()) {
                    LOGGER.log(Level.SEVERE, "wakeupPhrase is null");
                    return;
                }

                String platform = HISI_PLATFORM_VERSION.replaceAll(",|，| ", "");
                LOGGER.log(Level.INFO, "getDspFeature: platform:" + platform);
                if (platform.equals("kirin980")) {
                    native_setParameter(this.handle, "wakeup_features=1");
                }
            } else {
                // Example: value "3" gives dspCaps 3; bit 0x02 is set, so mSupportNodes800 becomes
                // true and "wakeup_features=3" is sent. Value "1" sends "wakeup_features=1" and
                // leaves the offset at 0.
                int dspCaps = Integer.parseInt(value.replaceAll(",|，| ", ""));

                // get dsp nn capability
                if ((dspCaps & 0x02) == 0x02) {
                    mSupportNodes800 = true;
                }
                native_setParameter(this.handle, "wakeup_features=" + dspCaps);
            }
        }
    }

    /**
     * Sets reportpath.
     *
     * @param reportPath path to write files
     */
    public void setReportPath(String reportPath) {
        // Null or empty paths are rejected before the native call.
        LOGGER.log(Level.INFO, "set Report Path enter:");
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            if ((reportPath == null) || (reportPath.isEmpty())) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            }

            native_setReportPath(this.handle, reportPath);
        }
    }

    /**
     * Decrypt pcm file.
     *
     * @param pcmfile (pcm file)
     */
    public int decryptPcmFile(String pcmfile, ByteArrayOutputStream inbuffer) {
        // Returns the number of bytes the native call produced and appends them to inbuffer. It
        // returns -1 when the handle is 0, the path is empty, the native call returns -1, or the
        // native method is missing.
        LOGGER.log(Level.INFO, "DecryptFile enter");
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return -1;
            }

            if ((pcmfile == null) || (pcmfile.isEmpty())) {
                LOGGER.log(Level.SEVERE, "param is null");
                return -1;
            }

            // Fixes the capacity of the reused buffer. The same size is passed to the native call
            // as its limit, and the buffer is not resized on later calls.
            int size = 163840;
            if (mDecryptbuffer == null) {
                mDecryptbuffer = ByteBuffer.allocateDirect(size);
            }
            try {
                int decryptPcmSize = native_DecryptPcmFile(this.handle, pcmfile, mDecryptbuffer, size);
                if (decryptPcmSize != -1) {
                    inbuffer.write(mDecryptbuffer.array(), 0, decryptPcmSize);
                    return decryptPcmSize;
                }
            } catch (UnsatisfiedLinkError e) {
                LOGGER.log(Level.INFO, "no decrypt file method");
            }
            LOGGER.log(Level.INFO, "need not decrypt");
            return -1;
        }
    }

    /**
     * Get clone file list(pcm file list).
     */
    public List<String> getCloneFileList() {
        // The native side returns JSON with "enrollAudioBackup" and "autolearn" arrays, merged in
        // that order. {"enrollAudioBackup":["a.pcm"],"autolearn":["b.pcm"]} gives [a.pcm, b.pcm].
        // A null answer or a missing native method gives an empty list.
        String list;
        LOGGER.log(Level.INFO, "get clone file list enter");
        List<String> fileList = new ArrayList<String>();
        synchronized (LOCK) {
            if (this.handle == 0) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return fileList;
            }
            try {
                list = native_GetCloneFileList(this.handle);
                if (list == null) {
                    return fileList;
                }
            } catch (UnsatisfiedLinkError e) {
                LOGGER.log(Level.INFO, "no get clone file list method");
                return fileList;
            }

            try {
                JSONObject jsonobj = new JSONObject(list);
                JSONArray enrollAudioBackupFileList = jsonobj.getJSONArray("enrollAudioBackup");
                for (int i = 0; i < enrollAudioBackupFileList.length(); i++) {
                    fileList.add(enrollAudioBackupFileList.getString(i));
                }
                // If "autolearn" is missing, the JSONException returns the list already holding
                // the backup entries.
                JSONArray autoLearnAudioFileList = jsonobj.getJSONArray("autolearn");
                for (int i = 0; i < autoLearnAudioFileList.length(); i++) {
                    fileList.add(autoLearnAudioFileList.getString(i));
                }
            } catch (JSONException e) {
                LOGGER.log(Level.INFO, "get clone file list JSONException!");
                return fileList;
            }
        }
        LOGGER.log(Level.INFO, "get clone file list succ");
        return fileList;
    }

    /**
     * get system info
     *
     */
    private void getSysInfo() {
        // Goes through setParameter so the handle check and LOCK apply. It uses mContext directly,
        // so it only works after a non-null context is set.
        String packageinfo = "packageName=" + mContext.getPackageName();
        setParameter(packageinfo);
    }

    /**
     * Gets param.
     *
     * @param parm System parameters
     *
     * @return get System parameters value
     */
    public String getParameter(String parm) {
        // "five_enroll" is answered from the Java flag and never asked of the native side. Other
        // keys go to native without LOCK, and a missing native method yields "".
        LOGGER.log(Level.INFO, "getParamter enter,parm:" + parm);
        if (parm.isEmpty()) {
            return "";
        }
        if (parm.equals("five_enroll")) {
            return mSupportFiveEnroll ? "true" : "false";
        }
        try {
            return native_GetParameter(handle, parm);
        } catch (UnsatisfiedLinkError e) {
            LOGGER.log(Level.INFO, "no get paramter method");
        }
        return "";
    }

    /**
     * Write pcm audio to the engine.
     *
     * @param audio audio
     */
    public void writePCM(byte[] audio) {
        // Lets a caller push PCM without an AudioSource. It skips LOCK and the recognition byte
        // cap that onBuffer applies.
        if (this.handle == 0) {
            LOGGER.log(Level.SEVERE, "engine not created");
            return;
        }

        native_writePCM(this.handle, audio);
    }

    /**
     * All native entry points are protected instance methods, so a service-loaded subclass can
     * override them. Every one takes the handle except native_getInstance and native_verifyWord.
     */
    protected native void native_setDriveModeVprThrdType(long handle, int val);

    protected native int native_setScene(long handle, int val);

    protected native int native_writePCM(long handle, byte[] audio);

    protected native int native_DecryptPcmFile(long handle, String pcmfile, Object buffer, int size);

    protected native String native_GetCloneFileList(long handle);

    protected native void native_setReportPath(long handle, String reportpath);

    protected native String native_GetParameter(long handle, String parm);

    protected native String native_getModelInfo(long handle, WakeupEngineParams params);

    protected native long native_getInstance();

    protected native int native_verifyWord(String wakeupPhrase);

    protected native void native_setAsrExecStatus(long cHandle, boolean status);

    protected native int native_initForEnrollment(long cHandle, WakeupEngineParams params);

    protected native int native_initForRecognition(long cHandle, WakeupEngineParams params);

    protected native int native_setListener(long cHandle, WakeupEngineListener listener);

    protected native int native_startEnrollment(long cHandle, boolean continueEnroll);

    protected native void native_cancelEnrollment(long cHandle);

    protected native int native_commitEnrollment(long cHandle);

    protected native int native_startRecognition(long cHandle);

    protected native void native_cancelRecognition(long cHandle);

    protected native void native_release(long cHandle);

    protected native void native_setParameter(long cHandle, String params);

    /**
     * Receives AudioSource callbacks on the source's thread and reads outer engine state
     * (mIsEnroll, mCounter, mWindUp, mListener, handle) without taking LOCK.
     */
    public class WakeupEngineSourceListener implements AudioSource.AudioSourceListener {
        private static final int SAMPLE_RATE = 16000;

        /**
         * 16000 * 4 = 64000 bytes of recognition audio are written to the engine per stream before
         * it is wound up.
         */
        private static final int MAX_DATA_SIZE_FOR_RECOGNIZE = SAMPLE_RATE * 4;

        @Override
        public void onBuffer(byte[] audio, boolean end) {

            // In enrollment every buffer reaches both the listener and the engine, with no byte
            // cap and no wind-up.
            if (mIsEnroll) {
                if (mListener != null) {
                    mListener.onEnrollAudioBuffer(audio);
                }

                native_writePCM(WakeupEngine.this.handle, audio);
            } else {
                if (mListener != null) {
                    mListener.onBuffer(audio, end);
                }

                // The cap is checked before adding. With 3200-byte buffers, buffers 1 to 20 raise
                // mCounter to 64000, buffer 21 is written in the wind-up branch with end_of_pcm,
                // and later buffers go only to the listener.
                if (mCounter < MAX_DATA_SIZE_FOR_RECOGNIZE) {
                    if (audio != null) {
                        mCounter += audio.length;
                        native_writePCM(WakeupEngine.this.handle, audio);
                    }

                } else if (!mWindUp) {
                    mWindUp = true;
                    native_writePCM(WakeupEngine.this.handle, audio);
                    native_setParameter(WakeupEngine.this.handle, "end_of_pcm");
                }
            }
            // A source-reported end sends end_of_pcm in either mode, even if the wind-up already
            // sent one.
            if (end) {
                native_setParameter(WakeupEngine.this.handle, "end_of_pcm");
            }
        }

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
            // The engine is told the stream ended before the source is released and the listener
            // is notified.
            native_setParameter(WakeupEngine.this.handle, "end_of_pcm");

            // When release() is tearing down, it releases the source itself, so this branch steps
            // aside to avoid a second release.
            if (!mIsRelease) {
                synchronized (mReleaseLock) {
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
        public void onError(int err) {
            int errCode = 0;

            // -5 and -4 also end the native stream before reporting; -3 and -2 are only remapped.
            // Example: -4 reaches the listener as -103 (E_NREAD_FILE_END). Any other code is
            // passed through unchanged.
            switch (err) {
                case -5:
                    native_setParameter(WakeupEngine.this.handle, "end_of_pcm");
                    errCode = WakeupEngineErrorCode.E_NREAD_AUDIO_FAIL;
                    break;

                case -4:
                    native_setParameter(WakeupEngine.this.handle, "end_of_pcm");
                    errCode = WakeupEngineErrorCode.E_NREAD_FILE_END;
                    break;

                case -3:
                    errCode = WakeupEngineErrorCode.E_NPCM_FILE_NOT_FOUNT;
                    break;

                case -2:
                    errCode = WakeupEngineErrorCode.E_NAUDIO_CONFLICT;
                    break;

                default:
                    errCode = err;
            }

            if (mListener != null) {
                mListener.onError(errCode);
            }
        }
    }
}
