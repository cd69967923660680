/*
 * Records 16-bit PCM from the microphone on a dedicated HandlerThread and passes it to the
 * callback from init, as 1280-byte frames joined into one array. A cache-only start records with
 * delivery off, so non-zero frames collect in the cache. A later normal start turns delivery on,
 * and the running loop flushes that backlog minus any frames to abandon. A start posts one message
 * whose handler runs the read loop until isRecording clears, a read fails or a timeout fires. AEC
 * is switched on through AudioManager parameters before a normal recording and off when a running
 * one stops.
 */
package com.hihonor.magicvoice.phoneaction.dataacquisition;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.dataacquisition.DataAcquisitionInterface;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioAcquisition implements DataAcquisitionInterface {
    private static final String TAG = "AudioAcquisition";

    private static final int AUDIO_ACQUISITION_START = 1;

    /**
     * Pause in milliseconds between reads in the acquisition loop.
     */
    private static final int ACQUISITION_GAP = 10;

    /**
     * Frame size in bytes, which is 640 little-endian 16-bit samples. Frames of any other array
     * length are dropped, and batches are built in multiples of it.
     */
    private static final int DATA_BUFFER_SIZE = 1280;

    private static final int ERROR_CODE = 101;

    private static final int INVALID_VOLUME = -1;

    private static final int MICRO_PA = 20;

    /**
     * Upper bound on frames joined into one callback array. Older frames beyond it are skipped, so
     * one delivery is at most 1,280,000 bytes.
     */
    private static final int MAX_CACHE_COUNT = 1000;

    /**
     * Milliseconds after startTime within which at least one non-zero frame must arrive, when
     * timeout checks are on.
     */
    private static final int NO_RECORD_DATA_TIMEOUT = 3000;

    /**
     * Hard cap in milliseconds on one recording while timeout checks are on.
     */
    private static final int AUDIO_RECORDING_TIMEOUT = 30000;

    /**
     * Frames discarded from the head of the cache when a normal start follows a cache-only start
     * in start mode 100.
     */
    private static final int ABANDON_BUFFER_CNT = 35;

    private static final String ERROR_MSG = "data size error";

    private static final double MAX_INT = 32767.0;

    private static final String ASR_AEC_KEY = "ASR_AEC";

    private static final String VALUE_ON = "ON";

    private static final String VALUE_OFF = "OFF";

    private static final String AEC_MODE_KEY = "AEC_MODE";

    private static final String NAMESPACE_SYSTEM = "System";

    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    private static final long SPEECH_CHECK_DELAY = 500L;

    private static final long NO_SPEECH_TIMEOUT = 3500L;

    /**
     * 限制接收文本的上限，1M字节
     */
    private static final long TEXT_RECOGNIZE_LEN_LIMIT = 1024 * 1024;

    /**
     * Polls of the recording state after the first start call, 20 ms apart, so at most about 200
     * ms of sleeping before giving up.
     */
    private static final int WAIT_RETRY_RECORD_TIMES = 10;

    private static final int WAIT_RETRY_RECORD_PERIOD = 20;

    /**
     * When true, each accepted frame is delivered at once. When false, frames are only cached
     * until a normal start turns this back on.
     */
    private boolean isProcessing = true;

    /**
     * Shared between the acquisition thread, which adds and flushes, and callers of stop, cancel
     * and release, which clear it. The copy-on-write list lets the flush work on a snapshot while
     * others modify it.
     */
    private final List<AudioDataMessage> cacheAudioLists = new CopyOnWriteArrayList<>();

    /**
     * Set once any non-zero, full-length frame is accepted after a start; it feeds the no-data
     * timeout.
     */
    private volatile boolean hasRecordData = false;

    private DataAcquisitionCallback dataAcquisitionCallback;

    private Handler audioAcquisitionHandler;

    /**
     * Loop condition of the read loop. Clearing it from any thread ends the loop after the current
     * read.
     */
    private volatile boolean isRecording;

    /**
     * Base for both timeouts. It is taken in startRecord and again in startAudioRecord, so a
     * normal start after caching restarts the clock.
     */
    private long startTime;

    private HandlerThread audioAcquisitionThread = null;

    private AudioRecordImpl audioRecordImpl;

    private boolean isAppRecord;

    private boolean isAecOn = false;

    /**
     * Read from the client context on each normal start, and reset to true only by cancel.
     */
    private boolean shouldCheckRecordTimeOut = true;

    private int lastVolume = INVALID_VOLUME;

    /**
     * Frames still to drop from the head of the cache before anything is delivered.
     */
    private int abandonBufferCnt = 0;

    /**
     * AEC mode sent with ASR_AEC=ON and kept so the OFF call can repeat it; empty when none was
     * given.
     */
    private String aecMode = "";

    /**
     * Read and write counters, used only in the loop's finish log.
     */
    private int recordReadCount = 0;

    private int recordWriteCount = 0;

    /**
     * Starts the worker thread at construction. If its looper is null, the handler stays null and
     * starting a recording never launches the read loop.
     */
    public AudioAcquisition() {
        MvLog.info(TAG, "AudioAcquisition");
        audioRecordImpl = new AudioRecordImpl();
        audioAcquisitionThread = new HandlerThread("AcquisitionThread");
        audioAcquisitionThread.start();
        Looper looper = audioAcquisitionThread.getLooper();
        if (looper == null) {
            MvLog.error(TAG, "Get looper returns null while init");
        } else {
            audioAcquisitionHandler = new AudioAcquisitionHandler(looper);
        }
    }

    @Override
    public void init(DataAcquisitionCallback callback) {
        // The recorder is set up here only when RECORD_AUDIO is already granted. Otherwise
        // tryToStartRecording creates it lazily from the start intent.
        dataAcquisitionCallback = callback;
        if (checkRecordAudioPermission()) {
            audioRecordImpl.init(IAssistantConfig.getInstance().getAppContext());
        }
    }

    @Override
    public void start() {

    }

    private void resetAudioState() {
        cacheAudioLists.clear();
        lastVolume = INVALID_VOLUME;
    }

    /**
     * If startRecord returns false (no permission, no recorder, or the recording state never
     * reached), the recorder arms its free sound trigger instead. startTime is reset even then.
     */
    private void startAudioRecord(Intent intent) {
        intent.getStringExtra("recordType");
        MvLog.info(TAG, "isAppRecord is " + isAppRecord);
        hasRecordData = false;
        if (!startRecord(intent)) {
            if (audioRecordImpl != null) {
                audioRecordImpl.activateFreeSoundTrigger(true);
            }
        }
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Clears any old frames, disables delivery, and starts recording without touching AEC or the
     * timeout flag.
     */
    private void startRecordSaveCache(Intent intent) {
        MvLog.info(TAG, "start acquisition save cache");
        resetAudioState();
        isProcessing = false;
        startRecord(intent);
    }

    @Override
    public void start(Intent intent) {
        if (intent == null) {
            MvLog.warn(TAG, "intent is null");
            return;
        }
        // RecordSaveCache takes priority over every other extra.
        if (intent.getBooleanExtra("RecordSaveCache", false)) {
            startRecordSaveCache(intent);
            return;
        }
        MvLog.info(TAG, "start acquisition begin");
        // Must run before recording starts, so that a pending backlog is either cleared or kept
        // with the right abandon count.
        initProcessStatus();
        if (intent.hasExtra("xdContext")) {
            MvLog.info(TAG, "has xdContext");
            String xdContext = intent.getStringExtra("xdContext");
            VoiceKitContext.getInstance().setParam("xdContext", xdContext);
        } else {
            MvLog.info(TAG, "not has xdContext");
        }
        if (TextUtils.equals(intent.getStringExtra("dataType"), "COMMAND")) {
            MvLog.info(TAG, "startTextProcess EXT_DATA_TYPE");
            startTextProcess(intent);
        } else if (intent.hasExtra("text")) {
            MvLog.info(TAG, "startTextProcess EXT_TEXT_VALUE");
            String text = intent.getStringExtra("text");
            try {
                // Texts over 1 MiB of UTF-8 are ignored. If UTF-8 is unsupported, the check is
                // skipped and processing continues.
                if (text != null && text.getBytes("UTF-8").length > TEXT_RECOGNIZE_LEN_LIMIT) {
                    MvLog.warn(TAG, "text is too long");
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                MvLog.error(TAG, "UnsupportedEncodingException");
            }
            startTextProcess(intent);
        } else {
            // AEC is set up before the recorder starts, and the timeout flag is read again for
            // every normal start.
            if(isNeedTurnOnAec(intent)) {
                tryUpdateAecState(intent,true);
            }
            shouldCheckRecordTimeOut = isShouldCheckRecordTimeOut(intent);
            startAudioRecord(intent);
        }
    }

    private void startTextProcess(Intent intent) {

    }

    /**
     * If delivery was already on, stale frames are dropped. If the previous start was cache-only,
     * the cached frames are kept for the next flush, and in start mode 100 the first 35 of them
     * will be discarded. Either way, delivery is turned on.
     */
    private void initProcessStatus() {
        if (isProcessing) {
            resetAudioState();
        } else {
            if (MagicVoiceConfig.getInstance().getStartMode() == 100) {
                abandonBufferCnt = ABANDON_BUFFER_CNT;
            } else {
                abandonBufferCnt = 0;
            }
        }
        isProcessing = true;
    }

    /**
     * Returns an empty Payload when the context or its System/ClientContext entry is missing, so
     * the callers' Optional chains fall through to their defaults.
     */
    private Payload extractClientContextPayload(RecognizeContext context) {
        Payload payload = new Payload();
        if (context == null) {
            return payload;
        }
        HeaderPayload headerPayload = context.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        if (headerPayload == null) {
            return payload;
        }
        return headerPayload.getPayload();
    }

    /**
     * A second call while recording returns true without posting another loop; this is how a
     * normal start reuses a recording begun in cache mode. The read loop is posted only after the
     * recorder reports it is recording and the start time is reported.
     */
    private boolean startRecord(Intent intent) {
        MvLog.debug(TAG, "start Recording ");
        if (isRecording) {
            MvLog.error(TAG, "start already in recording");
            return isRecording;
        }
        if (!checkRecordAudioPermission()) {
            MvLog.error(TAG, "no record permission");
            return false;
        }
        isRecording = tryToStartRecording(intent);
        if (!isRecording) {
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        CommonOperationReport.setRecordStartTime(startTime);
        String isSco = HeadsetScoController.getInstance().isScoConnected() ? "1" : "0";
        CommonOperationReport.setIsSco(isSco);
        if (audioAcquisitionHandler != null) {
            audioAcquisitionHandler.obtainMessage(AUDIO_ACQUISITION_START).sendToTarget();
        }
        return isRecording;
    }

    /**
     * Calls startRecord again on each retry; for example, if the state turns RECORDING after the
     * third poll, 60 ms are spent sleeping. On the eleventh poll it returns false. An
     * IllegalStateException from the recorder also counts as failure.
     */
    private boolean tryToStartRecording(Intent intent) {
        MvLog.info(TAG, "tryToStartRecording");
        if (audioRecordImpl.getAudioRecord() == null) {
            audioRecordImpl.initAudioRecord(intent);
        }
        try {
            AudioRecord audioRecorder = audioRecordImpl.getAudioRecord();
            if (audioRecorder == null) {
                MvLog.warn(TAG, "audioRecorder is null");
                return false;
            }
            MvLog.debug(TAG, "tryToStartRecording start");
            audioRecordImpl.startRecord();
            int retryTimes = 0;
            while (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                retryTimes++;
                if (retryTimes > WAIT_RETRY_RECORD_TIMES) {
                    MvLog.error(TAG, "tryToStartRecording: timeout");
                    return false;
                }
                SystemClock.sleep(WAIT_RETRY_RECORD_PERIOD);
                MvLog.debug(TAG, "tryToStartRecording: " + retryTimes);
                audioRecordImpl.startRecord();
            }
            return true;
        } catch (IllegalStateException exception) {
            MvLog.error(TAG, "startRecording IllegalStateException");
            return false;
        }
    }

    @Override
    public boolean stop() {
        // Pending frames are dropped before stopping, so audio not yet flushed is never delivered.
        // AEC is switched off only when a recording was actually stopped.
        resetAudioState();
        boolean innerStop = innerStop();
        closeAecState(innerStop);
        return innerStop;
    }

    /**
     * Sends ASR_AEC=OFF, with AEC_MODE set to the saved mode when one was given at start. It does
     * so whenever a recording stopped, even if AEC was never turned on, and then forgets the mode.
     */
    private void closeAecState(boolean innerStop) {
        if(!innerStop) {
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if(audioManager == null) {
            MvLog.error(TAG, "tryUpdateAecState audioManager is null");
            return;
        }
        String para;
        if(TextUtils.isEmpty(aecMode)) {
            para = String.format(Locale.ROOT, "%s=%s", ASR_AEC_KEY,VALUE_OFF);
        } else {
            para = String.format(Locale.ROOT, "%s=%s,%s=%s", ASR_AEC_KEY,VALUE_OFF,
                    AEC_MODE_KEY,aecMode);
        }
        audioManager.setParameters(para);
        aecMode = "";
        MvLog.info(TAG,"para: "+para);
        MvLog.info(TAG,"[aec feature]after updateAecState, aec state: " +
                audioManager.getParameters(ASR_AEC_KEY));
        MvLog.info(TAG,"[aec feature]after updateAecState, aec mode: " +
                audioManager.getParameters(AEC_MODE_KEY));
    }

    /**
     * Returns true only if a recording was running.
     */
    private boolean innerStop() {
        if (!isRecording) {
            MvLog.info(TAG, "innerStop audio Recording has stopped.");
            return false;
        }
        MvLog.info(TAG, "innerStop stop Recording start");
        stopRecord();
        MvLog.info(TAG, "innerStop stop Recording end");
        return true;
    }

    @Override
    public void cancel() {
        resetAudioState();
        innerCancel();
        shouldCheckRecordTimeOut = true;
    }

    private void innerCancel() {
        if (!isRecording) {
            MvLog.info(TAG, "audio Recording has canceled.");
            return;
        }
        MvLog.info(TAG, "cancel Recording start");
        stopRecord();
        MvLog.info(TAG, "cancel Recording end");
    }

    @Override
    public void writeAudio(byte[] data) {
        AudioDataMessage audioDataMessage = new AudioDataMessage();
        int readCount = data.length;
        audioDataMessage.setBuffers(data);
        audioDataMessage.setSize(readCount);
        if (readCount < 0) {
            MvLog.error(TAG, "onRecordError error : " + readCount);
            FaultEventReportAbility.getInstance().reportRecorderError("com.hihonor.magicvoice",
                    PackageUtil.getAppLongVersionCode(IAssistantConfig.getInstance().getAppContext(),
                    "com.hihonor.magicvoice"), ERROR_CODE, ERROR_MSG);
        } else if (readCount > 0) {
            handleRecordData(audioDataMessage);
        } else {
            MvLog.debug(TAG, "readRecordData read 0 count");
        }
    }

    private void stopRecord() {
        MvLog.info(TAG, "stopRecord");
        // Cleared before the recorder stops, so the read loop exits at its next check.
        isRecording = false;
        audioRecordImpl.stopRecord();
    }

    /**
     * Runs on the handler thread and blocks it for the whole recording. When a read fails or a
     * timeout fires while still recording, it stops the recorder and turns AEC off itself. If stop
     * already cleared isRecording, it leaves both alone.
     */
    private void acquisitionThread() {
        MvLog.info(TAG, " acquisitionThread start");
        recordReadCount = 0;
        recordWriteCount = 0;
        while (isRecording) {
            if (!readRecordData()) {
                if (isRecording) {
                    stopRecord();
                    closeAecState(true);
                }
                break;
            }
            SystemClock.sleep(ACQUISITION_GAP);
        }
        MvLog.info(TAG, " acquisitionThread finish:" + recordReadCount + "|" + recordWriteCount);
    }

    private boolean readRecordData() {
        // A fresh array is needed for each read because cached frames keep their array.
        byte[] buffers = new byte[DATA_BUFFER_SIZE];
        int readCount = audioRecordImpl.readData(buffers);
        recordReadCount++;
        AudioDataMessage audioDataMessage = new AudioDataMessage();
        audioDataMessage.setBuffers(buffers);
        audioDataMessage.setSize(readCount);
        // A negative count ends the loop. A zero count keeps it running without touching the cache
        // or checking timeouts.
        if (readCount < 0) {
            MvLog.error(TAG, "onRecordError error : " + readCount);
            return false;
        } else if (readCount > 0) {
            return handleRecordData(audioDataMessage);
        } else {
            MvLog.debug(TAG, "readRecordData read 0 count");
            return true;
        }
    }

    /**
     * Returns true to stop recording. Example: with checks on and startTime at 0, a call at 3001
     * ms with no accepted frame yet times out. Once a frame has arrived, only the 30000 ms cap
     * applies.
     */
    private boolean checkRecordTimeOut(boolean hasData) {
        if (shouldCheckRecordTimeOut) {
            long elapsedTime = SystemClock.elapsedRealtime();
            if (!hasData && elapsedTime - startTime > NO_RECORD_DATA_TIMEOUT) {
                MvLog.warn(TAG, "onRecordError error : no data time out.");
                return true;
            } else if (elapsedTime - startTime > AUDIO_RECORDING_TIMEOUT) {
                MvLog.warn(TAG, "onRecordError AudioRecording 30s timeout");
                return true;
            }
        }
        return false;
    }

    /**
     * All-zero and wrong-length frames are neither cached nor counted as data, but they still
     * trigger the timeout check and a flush of what is already cached. In cache mode, frames
     * collect here until a normal start turns delivery on.
     */
    private boolean handleRecordData(AudioDataMessage audioDataMessage) {
        if (isZeroData(audioDataMessage.getBuffers())) {
            MvLog.info(TAG, "onRecordData --zero data");
        } else if (audioDataMessage.getBuffers().length != DATA_BUFFER_SIZE) {
            MvLog.info(TAG, "onRecordData --data length error");
        } else {
            hasRecordData = true;
            audioDataMessage.setVolume(calculateVolume(audioDataMessage.getBuffers()));
            cacheAudioLists.add(audioDataMessage);
        }
        if (checkRecordTimeOut(hasRecordData)) {
            return false;
        }
        if (isProcessing) {
            processRecordBuffData();
        }
        return true;
    }

    /**
     * Works on a snapshot copy. Example: with abandonBufferCnt 35 and 10 cached frames, all 10 are
     * cleared and 25 remain to abandon. With 40 frames, the first 35 are dropped and the other 5
     * are joined into 6400 bytes. A single frame is passed as its own array.
     */
    private void processRecordBuffData() {
        List<AudioDataMessage> tempCacheAudioList = new ArrayList<>(cacheAudioLists);
        int listSize = tempCacheAudioList.size();
        MvLog.debug(TAG, "processRecordBuffData, cacheAudioLists.size:" + listSize);
        if (tempCacheAudioList.isEmpty()) {
            return;
        }
        if (abandonBufferCnt > 0) {
            if (abandonBufferCnt >= listSize) {
                abandonBufferCnt -= listSize;
                cacheAudioLists.clear();
                return;
            }
            tempCacheAudioList.subList(0, abandonBufferCnt).clear();
            abandonBufferCnt = 0;
            listSize = tempCacheAudioList.size();
        }
        byte[] data;

        if (listSize == 1) {
            data = tempCacheAudioList.get(0).getBuffers();
            recordWriteCount += 1;
        } else {
            int startIndex = 0;
            // Keeps only the newest 1000 frames; for example, 1200 cached frames give startIndex
            // 200.
            if (listSize > MAX_CACHE_COUNT) {
                startIndex = listSize - MAX_CACHE_COUNT;
                MvLog.warn(TAG, "start index:" + startIndex + ", cache size:" + listSize);
            }
            int length = listSize - startIndex;
            data = new byte[length * DATA_BUFFER_SIZE];
            for (int i = startIndex; i < listSize; ++i) {
                byte[] temp = tempCacheAudioList.get(i).getBuffers();
                System.arraycopy(temp, 0, data, (i - startIndex) * DATA_BUFFER_SIZE, DATA_BUFFER_SIZE);
            }
            recordWriteCount += length;
            MvLog.debug(TAG, "arraycopy end");
        }
        // If stop, cancel or release cleared the shared list since the snapshot, the joined data
        // is discarded rather than delivered.
        if (cacheAudioLists.isEmpty()) {
            MvLog.warn(TAG, "cacheAudioLists isEmpty");
            return;
        }
        if (dataAcquisitionCallback != null) {
            dataAcquisitionCallback.onDataProcessed(data);
        }
        // Clears the shared list, not just the snapshot.
        cacheAudioLists.clear();
    }

    /**
     * An empty array counts as zero data.
     */
    private boolean isZeroData(byte[] data) {
        for (byte datum : data) {
            if (datum != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes little-endian samples and sums each square divided by the byte count, using integer
     * division per term. It then converts the sum to dB against 32767 and clamps it to 0..100.
     * Example: 640 samples all at 32767 give 838809 per term and 536837760 in total, and
     * 20·log10(16383.4) ≈ 84.3 gives 84. A sum of 0 gives minus infinity, which is clamped to 0.
     */
    private int calculateVolume(byte[] buffers) {
        if (buffers == null || buffers.length == 0) {
            MvLog.error(TAG, "buffer is empty");
            return 0;
        }
        short[] shorts = byteArray2ShortArray(buffers);
        int size = buffers.length;
        int sumVolume = 0;
        // 平方和
        for (short shortBuff : shorts) {
            sumVolume += shortBuff * shortBuff / size;
        }
        double volume = 20 * Math.log10(sumVolume / MAX_INT);
        int resultVolume;
        if (volume < 0) {
            resultVolume = 0;
        } else if (volume > 100) {
            resultVolume = 100;
        } else {
            resultVolume = (int) volume;
        }
        // lastVolume only limits the log to changes in volume.
        if (resultVolume != lastVolume) {
            lastVolume = resultVolume;
            MvLog.debug(TAG, "calculateVolume::" + lastVolume);
        }
        return resultVolume;
    }

    private short[] byteArray2ShortArray(byte[] data) {
        // An odd trailing byte is ignored.
        int items = data.length >> 1;
        short[] retVal = new short[items];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(retVal);
        return retVal;
    }

    @Override
    public void release() {
        MvLog.info(TAG, "release");
        dataAcquisitionCallback = null;
        audioRecordImpl.release();
        isRecording = false;
        if (audioAcquisitionHandler != null) {
            audioAcquisitionHandler.removeCallbacksAndMessages(null);
            audioAcquisitionHandler = null;
        }
        if (audioAcquisitionThread != null) {
            audioAcquisitionThread.quit();
            audioAcquisitionThread = null;
        }
        resetAudioState();
    }

    /**
     * Checked on each init and start, so a grant given after init still allows recording.
     */
    private boolean checkRecordAudioPermission() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An interruptInfo extra alone turns AEC on. Otherwise the client_context JSON must carry
     * isOpenAsrAec true in its System/ClientContext payload; a missing context or key means off.
     */
    private boolean isNeedTurnOnAec(Intent intent) {
        if(intent.hasExtra("interruptInfo")) {
            return true;
        }
        if (TextUtils.isEmpty(intent.getStringExtra("client_context"))) {
            MvLog.info(TAG, "[aec feature]EXT_VOICE_CONTEXT is empty");
            return false;
        }
        RecognizeContext voiceContext =
                GsonUtils.toBean(intent.getStringExtra("client_context"), RecognizeContext.class);
        return Optional.ofNullable(extractClientContextPayload(voiceContext))
                .map(Payload::getJsonObject)
                .map(obj -> obj.get("isOpenAsrAec"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    /**
     * With no client_context, checks stay on. With a context, they are on only if
     * isCheckRecordTimeout is true, so a context lacking the key turns them off.
     */
    private boolean isShouldCheckRecordTimeOut(Intent intent) {
        if (TextUtils.isEmpty(intent.getStringExtra("client_context"))) {
            MvLog.info(TAG, "EXT_VOICE_CONTEXT is empty");
            return true;
        }
        RecognizeContext voiceContext =
                GsonUtils.toBean(intent.getStringExtra("client_context"), RecognizeContext.class);
        return Optional.ofNullable(extractClientContextPayload(voiceContext))
                .map(Payload::getJsonObject)
                .map(obj -> obj.get("isCheckRecordTimeout"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    /**
     * Returns early only when asked to turn AEC off while it is already off, so an ON request
     * always resends. isAecOn changes only once AudioManager is available. Any AEC mode in the
     * client context is sent with the state and saved for closeAecState. With no client_context,
     * only ASR_AEC is sent and the saved mode is left untouched.
     */
    private void tryUpdateAecState(Intent intent, boolean state) {
        if (isAecOn == state && !state) {
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if(audioManager == null) {
            MvLog.error(TAG, "tryUpdateAecState audioManager is null");
            return;
        }
        isAecOn = state;
        String aecState;
        if(state) {
            aecState = VALUE_ON;
        } else {
            aecState = VALUE_OFF;
        }
        MvLog.info(TAG,"[aec feature]updateAecState with parameter: "+state);
        if (TextUtils.isEmpty(intent.getStringExtra("client_context"))) {
            MvLog.info(TAG, "EXT_VOICE_CONTEXT is empty");
            String para = String.format(Locale.ROOT, "%s=%s", ASR_AEC_KEY,aecState);
            audioManager.setParameters(para);
            return;
        }
        RecognizeContext voiceContext =
                GsonUtils.toBean(intent.getStringExtra("client_context"), RecognizeContext.class);
        String aecModePara = Optional.ofNullable(extractClientContextPayload(voiceContext))
                .map(Payload::getJsonObject)
                .map(obj -> obj.get("aecMode"))
                .map(JsonElement::getAsString)
                .orElse("");
        String para;
        if(!TextUtils.isEmpty(aecModePara)) {
            para = String.format(Locale.ROOT, "%s=%s,%s=%s", ASR_AEC_KEY,
                    aecState, AEC_MODE_KEY,aecModePara);
            audioManager.setParameters(para);
            aecMode = aecModePara;
        } else {
            para = String.format(Locale.ROOT, "%s=%s",
                    ASR_AEC_KEY,aecState);
            audioManager.setParameters(para);
        }
        MvLog.error(TAG,"para: "+para);
        MvLog.info(TAG,"[aec feature]after updateAecState, aec state: " +
                audioManager.getParameters(ASR_AEC_KEY));
        MvLog.info(TAG,"[aec feature]after updateAecState, aec mode: " +
                audioManager.getParameters(AEC_MODE_KEY));
    }

    /**
     * Bound to the worker looper. The start message runs the whole read loop inside handleMessage.
     */
    private class AudioAcquisitionHandler extends Handler {
        AudioAcquisitionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MvLog.info(TAG, "handleMessage：" + msg.what);
            if (msg.what == AUDIO_ACQUISITION_START) {
                acquisitionThread();
            }
        }
    }
}
