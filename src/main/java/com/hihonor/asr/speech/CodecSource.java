/*
 * Records 16 kHz mono 16-bit PCM from the voice-recognition input through an Android AudioRecord.
 * The recorder and read buffer are built once in the constructor; internalStart checks and starts
 * the recorder, readBuf fills the base class buffer, and internalStop stops and releases it.
 */
package com.hihonor.asr.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 通过 AudioRecord 录音的音源
 *
 */
public class CodecSource extends AudioSource {
    private static final String TAG = "CodecSource";

    // 采样率，目前固定 16000
    private static final int SAMPLE_RATE = 16000;

    private AudioRecord mRecorder = null;

    /**
     * 构造函数
     */
    public CodecSource() {
        // Minimum size in bytes for these settings, used both as the recorder's buffer size and as
        // the chunk each readBuf asks for; at 16000 samples a second of 2 bytes each, one second
        // is 32000 bytes, so a 1280-byte minimum gives 40 ms per read.
        minBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        MvLog.info(TAG, "minBufSize :" + minBufSize);

        // 音源类型：语音识别
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufSize);

        buffer = new byte[minBufSize];
    }

    /**
     * 启动 手机录音
     *
     * @return 启动情况
     */
    protected int internalStart() {
        MvLog.debug(TAG, "start codec source");

        int state = mRecorder.getState();
        // The AudioRecord constructor reports a bad setup through its state rather than by
        // throwing; anything but STATE_INITIALIZED yields ERR_CODE_FAIL (-1).
        if (state != AudioRecord.STATE_INITIALIZED) {
            MvLog.error(TAG, "create recorder failed, state of recorder: " + state);
            return AudioSourceErrCode.ERR_CODE_FAIL;
        }

        try {
            mRecorder.startRecording();
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "start recording failed.");
            // 说明录音设备被占用
            return AudioSourceErrCode.ERR_CODE_CONFLICT;
        }

        return AudioSourceErrCode.ERR_CODE_SUCC;
    }

    /**
     * 读取录音数据
     *
     * @return 读取录音数据
     */
    protected int readBuf() {
        // Returns the byte count, or a negative AudioRecord error code, which the base loop treats
        // as the end of input.
        return mRecorder.read(buffer, 0, minBufSize);
    }

    /**
     * 关闭录音设备
     */
    protected void internalStop() {
        MvLog.debug(TAG, "stop codec source");

        if (mRecorder != null) {
            try {
                // stop throws if the recorder is not recording; catching it lets release still
                // run.
                mRecorder.stop();
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "stop recording failed.");
            }

            // 释放录音资源
            mRecorder.release();
            mRecorder = null;
        }
    }
}
