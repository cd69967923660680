/*
 * Wraps an Android AudioRecord that captures 16 kHz, 16-bit PCM, choosing mono or stereo from
 * intent extras and publishing its session id into the shared VoiceKitContext. Callers are
 * expected to call init(context) first for the AudioManager and focus listener, then
 * initAudioRecord(intent), then startRecord, then readData repeatedly, and finally stopRecord,
 * which stops, abandons focus and releases. The audioRecord field is null before a recorder is
 * built and after release, and startRecord, readData, stopRecord and release all check it. A
 * VoiceKitContext flag can make initAudioRecord skip building a recorder so that the existing
 * wakeup recording is used instead.
 */
package com.hihonor.magicvoice.phoneaction.dataacquisition;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.util.Pair;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.AudioFocusUtil;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.autolearn.Utils;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Optional;

public class AudioRecordImpl {
    private static final String TAG = "AudioRecordImpl";

    private static final int SAMPLE_RATE_16K = 16000;

    private static final short DEFAULT_BIT_SAMPLES = 16;

    private static final int DEFAULT_SINGLE_CHANNELS = 1;

    private static final int DEFAULT_DOUBLE_CHANNELS = 2;

    private static final int DEFAULT_TIMER_INTERVAL = 20;

    private static final int MS_PER_SECOND = 1000;

    /**
     * The recorder buffer is sized to hold this many 20 ms timer frames, which is 200 ms of audio.
     */
    private static final int RECORD_BUFFER_TIMES_FOR_FRAME = 10;

    private static final int BIT_PER_BYTE = 8;

    private static final String AUTO_RECORD_KEY_NAME = "is_auto_record";

    private static final int ERROR_CODE = 102;

    private static final String ERROR_MSG = "an exception occur";

    private AudioRecord audioRecord; // 声明 AudioRecord 对象

    /**
     * Bytes in one 20 ms frame, set by initAudioRecord; it stays 0 until that runs and is the
     * largest chunk readData asks for.
     */
    private int defaultBufferSize;

    /**
     * Stays null when init receives a null context; requestAudioFocus then skips the request, and
     * the abandon call is still given null.
     */
    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public void init(Context context) {
        MvLog.info(TAG, "init");
        if (context != null) {
            audioManager = context.getSystemService(AudioManager.class);
        }

        audioFocusListener = new AudioFocusChangeListener();
    }

    public void initAudioRecord(Intent intent) {

        // A missing flag counts as true, so a recorder is built by default.
        Optional<Boolean> optional = VoiceKitContext.getInstance().get(AUTO_RECORD_KEY_NAME, Boolean.class);
        if (optional.orElse(true)) {
            // Defaults used when the extras are absent: audio source 6 and start mode 0.
            int audioSource = SecureIntentUtil.getSecureIntentInt(intent, "AudioSource", 6);
            boolean isOneShotOrCloseTalk = SecureIntentUtil.getSecureIntentBoolean(intent, "oneShotOrCloseTalkWakeup",
                    false);
            int startMode = SecureIntentUtil.getSecureIntentInt(intent,
                    "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
            int channelConfig;
            int channelNum;
            Pair<Integer, Integer> pair = getChannelParams(startMode, isOneShotOrCloseTalk);
            channelConfig = pair.first;
            channelNum = pair.second;
            MvLog.info(TAG, "initAudioRecord, audioSource = %s, isOneShotOrCloseTalk = %s, startMode = %s", audioSource,
                    isOneShotOrCloseTalk, startMode);
            // The multiplications come before each division so the integer math stays exact: for
            // stereo, 16000*16*200/1000*2/8 = 12800 bytes (200 ms); for mono it is 6400.
            int minBufferSize = SAMPLE_RATE_16K * DEFAULT_BIT_SAMPLES
                    * (DEFAULT_TIMER_INTERVAL * RECORD_BUFFER_TIMES_FOR_FRAME) / MS_PER_SECOND * channelNum
                    / BIT_PER_BYTE;
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_16K, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Takes the platform minimum when it is larger; a negative error code from
            // getMinBufferSize never replaces the computed size.
            if (minBufferSize < bufferSizeInBytes) {
                minBufferSize = bufferSizeInBytes;
                MvLog.warn(TAG, "Increasing buffers size to " + minBufferSize);
            }
            // For source 1999, the recorder is built through reflection. Every builder method
            // whose name contains setInternalCapturePreset is invoked with the source value, and
            // then the four-argument AudioRecord constructor is called with a fixed 120000-byte
            // buffer and the context's session id. Any exception is only logged, and audioRecord
            // then keeps whatever value it had before.
            if (audioSource == 1999) {
                try {
                    MvLog.warn(TAG, "mmtest initAudioRecord");
                    Class<?> audioAttributeBuildClass = Class.forName("android.media.AudioAttributes$Builder");
                    Object audioAttributeBuildClassObject = audioAttributeBuildClass.newInstance();
                    Method[] attributeBuilderMethods = audioAttributeBuildClass.getDeclaredMethods(); // 获取类Method数组
                    for (Method attributesMethod : attributeBuilderMethods) {
                        if (attributesMethod.getName().contains("setInternalCapturePreset")) {
                            attributesMethod.invoke(audioAttributeBuildClassObject, audioSource);
                        }
                    }
                    AudioAttributes audioAttributes =
                            ((AudioAttributes.Builder) audioAttributeBuildClassObject).build();
                    AudioFormat audioFormat = new AudioFormat.Builder()
                                                      .setChannelMask(channelConfig)
                                                      .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                                      .setSampleRate(SAMPLE_RATE_16K)
                                                      .build();
                    Class resultClass = Class.forName("android.media.AudioRecord");
                    Constructor constructor = resultClass.getConstructor(
                            new Class[] {AudioAttributes.class, AudioFormat.class, Integer.TYPE, Integer.TYPE});
                    // The session id is unboxed from the context; if it is absent, the cast
                    // throws, and that exception is caught below.
                    Object audioRecordInstance = constructor.newInstance(audioAttributes, audioFormat, 120000,
                            (int) VoiceKitContext.getInstance().get("session_id"));
                    audioRecord = (AudioRecord) audioRecordInstance;
                } catch (Exception e) {
                    MvLog.error(TAG, "Exception");
                }
            } else {
                // Every other source uses the public constructor with the buffer size computed
                // above.
                audioRecord = new AudioRecord(audioSource, SAMPLE_RATE_16K, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            }
            // The session id is published only when a recorder exists, so a failed reflective
            // build leaves the previous context value unchanged.
            if (audioRecord != null) {
                VoiceKitContext.getInstance().setParam("audioSessionId", audioRecord.getAudioSessionId());
            }

            // 根据定时器频率计算自定义的帧大小
            defaultBufferSize = SAMPLE_RATE_16K * DEFAULT_TIMER_INTERVAL * channelNum * DEFAULT_BIT_SAMPLES / MS_PER_SECOND / BIT_PER_BYTE;

            // The frame size just computed is 16000*20*2*16/1000/8 = 1280 bytes for stereo and 640
            // for mono.
            MvLog.info(TAG, "initAudioRecord, defaultBufferSize = %s, sampleRate = %s, channelConfig = %s, channelNum = %s", defaultBufferSize, SAMPLE_RATE_16K, channelConfig, channelNum);
        } else {
            // The flag is reset to true here, so only this one call skips recorder creation and
            // the next call builds a recorder.
            MvLog.info(TAG, "no need to start new record, using wakeup recording.");
            VoiceKitContext.getInstance().setParam(AUTO_RECORD_KEY_NAME, true);
        }
    }

    /**
     * Returns (channelConfig, channelNum). Start mode 100 records stereo only when free-wakeup V2
     * is supported and mono otherwise; any other mode records mono for one-shot or close-talk
     * wakeups and stereo in all remaining cases.
     */
    private Pair<Integer, Integer> getChannelParams(int startMode, boolean isOneShotOrCloseTalk) {
        int channelConfig;
        int channelNum;
        if (startMode == 100) {
            if (Utils.isSupportFreeWakeupV2()) {
                // 双通道录音
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                channelNum = DEFAULT_DOUBLE_CHANNELS;
            } else {
                // 单通道录音
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
                channelNum = DEFAULT_SINGLE_CHANNELS;
            }
        } else if (isOneShotOrCloseTalk) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
            channelNum = DEFAULT_SINGLE_CHANNELS;
        } else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            channelNum = DEFAULT_DOUBLE_CHANNELS;
        }
        return new Pair<>(channelConfig, channelNum);
    }

    /**
     * Returns false in three cases: no recorder exists, startRecording throws (a recorder fault
     * event with code 102 is reported under the app's package and version), or the state is not
     * RECORDING after the start.
     */
    public boolean startRecord() {
        MvLog.info(TAG, "startRecord begin");

        if (audioRecord == null) {
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "startRecord IllegalStateException: " + e.getMessage());
            // 增加录音失败故障事件
            FaultEventReportAbility.getInstance().reportRecorderError("com.hihonor.magicvoice",
                    PackageUtil.getAppLongVersionCode(IAssistantConfig.getInstance().getAppContext(),
                            "com.hihonor.magicvoice"),
                    ERROR_CODE, ERROR_MSG);
            return false;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            MvLog.error(TAG, "record is not in recoding");
            return false;
        }
        return true;
    }

    /**
     * 读取录音数据
     *
     * @param audioData 存放录音数据的字节数组
     * @return 读取到的字节数
     */
    public int readData(byte[] audioData) {
        // With no recorder, the array is left untouched and defaultBufferSize is returned as
        // though a full frame had been read.
        if (null == audioRecord) {
            MvLog.warn(TAG, "audioRecord is null");
            return defaultBufferSize;
        }
        // 读取录音数据
        if (defaultBufferSize <= audioData.length) {
            // Reads at most one frame; for example, a 4096-byte array with a 1280-byte frame gets
            // 1280 bytes. The result is AudioRecord's own count or a negative error code.
            return audioRecord.read(audioData, 0, defaultBufferSize);
        } else {
            // An array smaller than a frame caps the request at its own length, so the read never
            // writes past the end.
            return audioRecord.read(audioData, 0, audioData.length);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // A failing stop is logged but does not prevent focus being abandoned and the recorder
        // being released; both happen only when a recorder existed.
        MvLog.info(TAG, "stopRecord begin");
        if (audioRecord != null) {
            try {
                audioRecord.stop(); // 停止录音
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "IllegalStateException");
            }
            MvLog.info(TAG, "abandonAudioFocus");
            AudioFocusUtil.abandonAudioFocus(audioManager, audioFocusListener);
            release();
        }
        // This check runs even when no recorder existed, so the close-talk trigger can still be
        // re-armed on devices without free-wakeup V2.
        if (!VaUtils.isSupportFreeWakeupV2()) {
            activateFreeSoundTrigger(true);
        }
    }

    public void activateFreeSoundTrigger(boolean activate) {
        // Acts only when the context's start mode is 100; the null check comes first because
        // casting a missing value to int would throw.
        if (VoiceKitContext.getInstance().get("com.hihonor.magicvoice.extra.SERVICE_START_MODE") != null
                && (int) VoiceKitContext.getInstance().get("com.hihonor.magicvoice.extra.SERVICE_START_MODE")
                        == 100) {
            MvLog.info(TAG, "active soundfree trigger start");
            // The recognition call is made inside the log statement, so its result is only logged
            // and not returned.
            MvLog.info(TAG, "activateFreeSoundTrigger: " + activate + ", result: "
                    + AudioServiceEx.getInstance().startCloseTalkWakeupRecognition(activate, "magicvoice_close_talk"));
        }
    }

    public void release() {
        // 释放音源资源
        if (audioRecord != null) {
            // Setting the field to null makes later calls see no recorder, so readData returns
            // defaultBufferSize and startRecord returns false until initAudioRecord runs again.
            MvLog.info(TAG, "release AudioRecorder");
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Only logs each focus change; no case touches the recorder or any field.
     */
    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            MvLog.debug(TAG, "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    MvLog.debug(TAG, "Gain the audio focus.");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    MvLog.debug(TAG, "Lost the audio focus.");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    MvLog.debug(TAG, "Lost the audio focus temporary, stop playing the audio.");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    MvLog.debug(TAG, "Lost the audio focus temporary, audio is played in low volume.");
                    break;

                default:
                    break;
            }
        }
    }

    private void requestAudioFocus() {
        // Logs how long the focus request took in milliseconds, including when the request is
        // skipped because init had no context.
        long start = System.currentTimeMillis();
        MvLog.debug(TAG, "requestAudioFocus begin");
        if (audioManager != null) {
            AudioFocusUtil.requestAudioFocus(audioManager, audioFocusListener);
        }
        MvLog.info(TAG, "requestAudioFocus end, cost " + (System.currentTimeMillis() - start));
    }
}
