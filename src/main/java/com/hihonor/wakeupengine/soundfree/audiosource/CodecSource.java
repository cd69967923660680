package com.hihonor.wakeupengine.soundfree.audiosource;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Close-talk capture at 16 kHz mono 16-bit PCM on the HAL session that reported the free-wakeup
 * hit, in frames of the size the caller asks for.
 */
public class CodecSource extends AudioSource {
    private static final Logger LOGGER = Logger.getLogger("SoundFreeCodecSource");

    private static final int SAMPLE_RATE = 16000;

    /**
     * 80 ms of audio: 16000 samples/s * 2 bytes * 80 / 1000 = 2560 bytes.
     */
    private static final int BUFFER_SIZE_DEFAULT = SAMPLE_RATE * 2 * 80 / 1000;

    /**
     * Record buffer of 8 s.
     */
    private static final int RECORD_BUFFER_SIZE = SAMPLE_RATE * 2 * 8;

    private AudioRecord mRecorder = null;

    /**
     * Builds the recorder with the hot-word capture preset on the given session. Any reflection
     * failure leaves the recorder null, so start reports E_NCONFLICT.
     *
     * @param audioSession HAL session of the hit
     * @param bufferSize bytes per frame, the default frame when not positive
     */
    public CodecSource(int audioSession, int bufferSize) {
        mMinBufSize = bufferSize > 0 ? bufferSize : BUFFER_SIZE_DEFAULT;
        try {
            Constructor<AudioRecord> audioRecordConstructor = AudioRecord.class.getConstructor(
                    AudioAttributes.class, AudioFormat.class, int.class, int.class);
            Method setAudioSourceMethod = AudioAttributes.Builder.class.getMethod(
                    "setInternalCapturePreset", int.class);
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE)
                    .build();
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            setAudioSourceMethod.invoke(audioAttributesBuilder, 1999);
            mRecorder = audioRecordConstructor.newInstance(audioAttributesBuilder.build(), audioFormat,
                    Math.max(RECORD_BUFFER_SIZE, mMinBufSize), audioSession);
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException
                | IllegalAccessException | RuntimeException e) {
            LOGGER.log(Level.WARNING, "create recorder failed: " + e.getClass().getSimpleName());
        }
        mBuf = new byte[mMinBufSize];
    }

    @Override
    protected int internalStart() {
        if (mRecorder == null || mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            LOGGER.log(Level.SEVERE, "recorder not initialized");
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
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

    @Override
    protected int readBuf(byte[] buf) {
        // Read once, since internalStop may null the field on the caller's thread meanwhile.
        AudioRecord recorder = mRecorder;
        if (recorder == null) {
            return -1;
        }
        return recorder.read(buf, 0, mMinBufSize);
    }

    @Override
    protected void internalStop() {
        if (mRecorder != null) {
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
