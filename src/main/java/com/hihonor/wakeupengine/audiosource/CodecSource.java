/*
 * Captures 16 kHz 16-bit PCM from the microphone through AudioRecord, with a cap on the total
 * bytes per session. Each of the three constructors picks the channel setup, the per-read buffer
 * size and the cap; the third builds the recorder by reflection with an internal capture preset
 * and a given audio session. readBuf counts bytes and returns -1 once the cap is reached, which
 * the base loop treats as end of stream. internalStart and internalStop start and release the
 * recorder, and both null the field on failure or stop, so one instance records only once.
 */
package com.hihonor.wakeupengine.audiosource;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeupengine.engine.WakeupEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CodecSource extends AudioSource {
    private static final Logger LOGGER = Logger.getLogger("CodecSource");

    private static final int SAMPLE_RATE = 16000;

    /**
     * 16000 samples/s × 2 bytes × 40 ms / 1000 = 1280 bytes.
     */
    private static final int BUFFER_SIZE_DEFAULT = SAMPLE_RATE * 2 * 40 / 1000;

    private AudioRecord mRecorder = null;

    private long mCounter;

    private int mMaxReadSize;

    /**
     * Byte caps are rate × 2 bytes × seconds, e.g. 16000 × 2 × 2 = 64000 bytes for 2 s.
     */
    private static final int MAX_DATA_SIZE_FOR_RECOGNIZE = SAMPLE_RATE * 2 * 2; // 2s

    private static final int MAX_DATA_SIZE_FOR_RECOGNIZE_DRIVEMODE = SAMPLE_RATE * 2 * 20; //20s

    private static final int MAX_DATA_SIZE_FOR_ENROLL = SAMPLE_RATE * 2 * 5; // 5s

    private static final int MAX_DATA_SIZE_FOR_RECOGNIZE_SPEECH_ONESHOT = SAMPLE_RATE * 2 * 8; // 8s

    /**
     * 16000 × 16 × 2 = 512000 bytes, the same as 16 s of 2-byte samples.
     */
    private static final int MAX_DATA_SIZE_FOR_VPR_ENROLL = SAMPLE_RATE * 16 * 2; // 16s

    public CodecSource() {
        mMinBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code or zero when it cannot size the buffer,
        // so the 1280-byte default is used.
        if (mMinBufSize <= 0) {
            LOGGER.log(Level.WARNING, "CodecSource()::mMinBufSize <= 0");
            mMinBufSize = BUFFER_SIZE_DEFAULT;
        }

        mRecorder =
                new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufSize);
        // Sized to the recorder's buffer so readBuf's read of mMinBufSize bytes always fits.
        mBuf = new byte[mMinBufSize];
        mCounter = 0;
        // Both flags must hold to get the 8 s cap (256000 bytes); otherwise the 5 s enroll cap
        // (160000 bytes) applies.
        if (WakeupUtils.isEnrollNormalized() && WakeupUtils.isSupportFreeWakeupV2()) {
            mMaxReadSize = MAX_DATA_SIZE_FOR_RECOGNIZE_SPEECH_ONESHOT;
        } else {
            mMaxReadSize = MAX_DATA_SIZE_FOR_ENROLL;
        }
    }

    public CodecSource(int channelConfig) {
        mMinBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        if (mMinBufSize <= 0) {
            LOGGER.log(Level.WARNING, "CodecSource()::mMinBufSize <= 0");
            // Fallback here is 2560 bytes, twice the mono default.
            mMinBufSize = BUFFER_SIZE_DEFAULT * 2;
        }

        mRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, mMinBufSize);
        mBuf = new byte[mMinBufSize];
        mCounter = 0;
        // Every instance built this way caps at 512000 bytes, whatever the scene.
        mMaxReadSize = MAX_DATA_SIZE_FOR_VPR_ENROLL;
    }


    public CodecSource(int audioSession, int maxRecognizeDataSize) {
        try {
            mMinBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            // If any reflective lookup or call fails, the exception is only logged and mRecorder
            // stays null, so a later internalStart returns E_NCONFLICT.
            Constructor<AudioRecord> audioRecordConstructor = AudioRecord.class.getConstructor(
                    AudioAttributes.class,
                    AudioFormat.class, int.class, int.class);
            Method setAudioSourceMethod = AudioAttributes.Builder.class.getMethod(
                    "setInternalCapturePreset",
                    int.class);
            AudioFormat audioFormatBuilder =
                    new AudioFormat.Builder().setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .build();

            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            // internal capture preset set through the hidden builder method
            setAudioSourceMethod.invoke(audioAttributesBuilder, 1999);
            // The recorder's buffer is sized to the whole session cap (64000, 256000 or 640000
            // bytes), not to mMinBufSize.
            Object audioRecord =
                    audioRecordConstructor.newInstance(audioAttributesBuilder.build(),
                            audioFormatBuilder,
                            getMaxDataSizeForRecognize(),
                            audioSession);
            if (audioRecord instanceof AudioRecord) {
                mRecorder = (AudioRecord) audioRecord;
            }
        } catch (NoSuchMethodException noSuchMethodException) {
            LOGGER.log(Level.WARNING, "NoSuchMethodException");
        } catch (InvocationTargetException invocationTargetException) {
            LOGGER.log(Level.WARNING, "InvocationTargetException");
        } catch (InstantiationException instantiationException) {
            LOGGER.log(Level.WARNING, "InstantiationException");
        } catch (IllegalAccessException illegalAccessException) {
            LOGGER.log(Level.WARNING, "IllegalAccessException");
        }

        if (mMinBufSize <= 0) {
            LOGGER.log(Level.WARNING, "CodecSource(int session)::mMinBufSize <= 0");
            mMinBufSize = BUFFER_SIZE_DEFAULT;
        }
        LOGGER.log(Level.INFO, "mMinBufSize:" + mMinBufSize);

        // A value from 1 to 63999 replaces the per-read size; e.g. 3200 gives 100 ms reads, while
        // zero, negatives and 64000 or more keep the minimum buffer size.
        if (maxRecognizeDataSize > 0 && maxRecognizeDataSize < MAX_DATA_SIZE_FOR_RECOGNIZE) {
            mMinBufSize = maxRecognizeDataSize;
        }

        mBuf = new byte[mMinBufSize];
        mCounter = 0;
        // Computed again here rather than reused, so it logs the scene a second time.
        mMaxReadSize = getMaxDataSizeForRecognize();
    }

    /**
     * Drive mode is checked first and wins over one-shot: 640000 bytes (20 s), else 256000 (8 s),
     * else 64000 (2 s).
     */
    private int getMaxDataSizeForRecognize() {
        int maxReadSize;
        if (WakeupEngine.mScene == MultiSceneType.DRVMODE_SCENE.ordinal()) {
            maxReadSize = MAX_DATA_SIZE_FOR_RECOGNIZE_DRIVEMODE;
            LOGGER.log(Level.INFO, "scene is drimode and data size is 20s");
        } else if (SwitchManager.getInstance().isSpeechOneShotOn()) {
            maxReadSize = MAX_DATA_SIZE_FOR_RECOGNIZE_SPEECH_ONESHOT;
            LOGGER.log(Level.INFO, "scene is speech oneshot. data size is 8s");
        } else {
            maxReadSize = MAX_DATA_SIZE_FOR_RECOGNIZE;
            LOGGER.log(Level.INFO, "scene is not drimode and and data size is 2s");
        }
        return maxReadSize;
    }

    /**
     * Compared by ordinal with the engine's scene value, so the order of the constants matters:
     * DRVMODE_SCENE is 1.
     */
    enum MultiSceneType {
        WAKEUP_SCENE, DRVMODE_SCENE, PCOFFICE_SCENE, MULTI_SCENE_NUM
    }

    protected int internalStart() {
        if (mRecorder == null) {
            LOGGER.log(Level.SEVERE, "internalStart,mRecorder is null");
            return AudioSourceErrCode.E_NCONFLICT;
        }


        // A recorder that failed to initialize is released and dropped, so every later start on
        // this instance also returns E_NCONFLICT.
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            LOGGER.log(Level.SEVERE, "create recorder failed.");
            mRecorder.release();
            mRecorder = null;
            return AudioSourceErrCode.E_NCONFLICT;
        }

        try {
            mRecorder.startRecording();
            return AudioSourceErrCode.E_NSUCC;
        } catch (IllegalStateException illegalStateException) {
            LOGGER.log(Level.WARNING, "IllegalStateException");
            mRecorder.release();
            mRecorder = null;
            return AudioSourceErrCode.E_NCONFLICT;
        }
    }

    protected int readBuf(byte[] buf) {
        // Read once, since internalStop may null the field on the caller's thread meanwhile.
        AudioRecord recorder = mRecorder;
        if (recorder == null) {
            LOGGER.log(Level.SEVERE, "readBuf,mRecorder is null");
            return -1;
        }
        // The cap is checked before each read, so the total can overshoot by up to one buffer:
        // with a 64000 cap and 3000-byte reads, the 22nd read runs at 63000 and ends at 66000.
        if (mCounter < mMaxReadSize) {
            int num = recorder.read(buf, 0, mMinBufSize);
            if (num > 0) {
                mCounter += num;
                return num;
            }
            // Negative AudioRecord codes pass straight through; the base loop treats -1 as end of
            // stream and other negatives as a read failure.
            return num;
        }
        return -1;
    }

    protected void internalStop() {
        if (null != mRecorder) {
            LOGGER.log(Level.INFO, "internalStop");
            try {
                mRecorder.stop();
            } catch (IllegalStateException illegalStateException) {
                LOGGER.log(Level.WARNING, "IllegalStateException");
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
