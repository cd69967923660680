/*
 * Captures call audio as 16 kHz, 16-bit, two-channel PCM on a background thread and streams one
 * channel of it to registered listeners. A single shared instance holds the listener list and a
 * volatile state. start() creates a RecordTask, marks the state RECORDING and runs the task on a
 * one-thread executor, while stop() only flips the state to STOPPING. The task reads interleaved
 * samples while the state stays RECORDING, splits them by channel and hands the downlink bytes to
 * every listener. It then releases the AudioRecord and sets STOPPED itself. Listeners must be
 * registered before start(), or it refuses to record.
 */
package com.hihonor.magicvoice.aicall;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HnAiCallRecorder {

    private static final String TAG = "HnAiCallRecorder";

    /**
     * 加入一个回调能够不停的获得data数据
     */
    public interface BufferListener {
        void onBufferReceived(byte[] buf, int size, int type);
    }

    /**
     * 音频频率
     */
    private static final int SAMPLE_FREQ = 16000;

    /**
     * 采集数据对应位数
     */
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 一个short是两个字节
     */
    private static final int SHORT_LENGTH = 2;

    /**
     * 采集数据的声道数
     */
    private static final int CHANNEL_MASK =
        AudioFormat.CHANNEL_IN_LEFT | AudioFormat.CHANNEL_IN_RIGHT;

    private static volatile HnAiCallRecorder sHnAiCallRecorder = null;

    /**
     * 定义一个状态常量
     */
    public interface RecorderState {
        // 正在录音状态
        int RECORDING = 100;
        // 停止中状态
        int STOPPING = 101;
        // 停止状态
        int STOPPED = 102;
    }

    /**
     * 声道数
     */
    public interface ChannelType {
        int CHANNEL_LEFT = 0;
        int CHANNEL_RIGHT = 1;
    }

    /**
     * Copy-on-write list: the recording thread iterates it while other threads register or
     * unregister, and each iteration sees a snapshot of the list as it was when the loop began.
     */
    private List<BufferListener> mBufferListenerList;

    private RecordTask mRecordTask;

    /**
     * 设置一个状态值来保存当前录音的状态
     */
    public volatile int recorderState = RecorderState.STOPPED;

    /**
     * 构造方法
     */
    private HnAiCallRecorder() {
        mBufferListenerList = new CopyOnWriteArrayList<>();
        MvLog.debug(TAG, "OnCreate");
    }

    /**
     * 单例模式
     * @return instance
     */
    public static HnAiCallRecorder getInstance() {
        if (sHnAiCallRecorder == null) {
            sHnAiCallRecorder = new HnAiCallRecorder();
        }
        return sHnAiCallRecorder;
    }

    /**
     * 判断当前是否是录音状态
     * @return true or false
     */
    public boolean isRecording() {
        return recorderState == RecorderState.RECORDING;
    }

    /***
     * 开始方法
     */
    public boolean start() {
        MvLog.debug(TAG, "start");

        // 如果当前正在录音，就直接返回
        if (isRecording()) {
            MvLog.error(TAG, "start: task already run");
            return false;
        }
        // 如果没有注册数据回调，则直接返回
        if (mBufferListenerList.size() == 0) {
            MvLog.error(TAG, "start: don't have listener, so don't start recording");
            return false;
        }
        // 创建录音任务
        mRecordTask = new RecordTask(this);

        // 使用线程池来执行录音任务
        ExecutorService executor = Executors.newFixedThreadPool(1);
        // The state is set before the task is queued so the worker's while-loop sees RECORDING on
        // its first check; setting it afterwards could let the loop end at once.
        recorderState = RecorderState.RECORDING;
        executor.execute(mRecordTask);
        // shutdown() accepts no further tasks but lets the queued task run to completion, after
        // which the pool's only thread ends.
        executor.shutdown();
        return true;
    }

    /***
     * 录音停止方法
     */
    public boolean stop() {
        MvLog.debug(TAG, "stop");
        // 如果当前没有处于录音状态，就直接返回
        if (!isRecording()) {
            MvLog.error(TAG, "stop: task is not running");
            return false;
        }
        // 否则就将录音机的状态设置为停止状态
        recorderState = RecorderState.STOPPING;
        // Only the state change stops capture: the running worker keeps its own reference to the
        // task, leaves its loop on the next check and moves the state from STOPPING to STOPPED
        // once the recorder is released.
        mRecordTask = null;
        return true;
    }

    public void registerBufferListener(BufferListener listener) {
        if (listener == null) {
            MvLog.error(TAG, "registerBufferListener: listener is null");
            return;
        }
        // Duplicates are not filtered, so a listener added twice is called twice for each buffer.
        mBufferListenerList.add(listener);
    }

    public void unregisterBufferListener(BufferListener listener) {
        if (!mBufferListenerList.contains(listener)) {
            MvLog.error(TAG, "unregisterBufferListener: listener is not in list");
            return;
        }
        mBufferListenerList.remove(listener);
    }

    /**
     * 释放方法
     */
    public void release() {
        MvLog.debug(TAG, "release");
        // 先停止
        stop();

        // Forces STOPPED at once instead of waiting for the worker; the worker's loop still ends
        // because the state is no longer RECORDING.
        recorderState = RecorderState.STOPPED;

        mRecordTask = null;

        if (mBufferListenerList != null) {
            // With the list empty, a later start() returns false until a listener is registered
            // again.
            mBufferListenerList.clear();
        }
    }

    /***
     * 录音任务的具体实现类
     * 关键类
     */
    private static class RecordTask implements Runnable {
        /**
         * Held weakly so the task does not keep the recorder alive; run() returns early if the
         * referent has been collected.
         */
        private final WeakReference<HnAiCallRecorder> mCallRecorder;

        // 成员变量
        private int mMinBufferSize;

        private AudioRecord mRecorder;

        // 这两个字节数组分别保存上行和下行声道的数据
        private byte[] mUplinkBuffer;

        private byte[] mDownlinkBuffer;

        // 定义一个short数组
        private short[] mPCMBuffer;

        /**
         * 录音任务的构造方法
         * @param callRecorder
         */
        RecordTask(HnAiCallRecorder callRecorder) {
            mCallRecorder = new WeakReference<>(callRecorder);
        }

        /***
         * 初始化录音类
         */
        @SuppressLint("MissingPermission")
        private void init() {
            MvLog.debug(TAG, "init: ");

            // 获取到最小录音buffer
            mMinBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_FREQ, CHANNEL_MASK, AUDIO_ENCODING);
            MvLog.debug(TAG, "mMinBufferSize:" + mMinBufferSize);

            // 参数声明为最小的buffer大小
            mRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_CALL,
                SAMPLE_FREQ, CHANNEL_MASK, AUDIO_ENCODING, mMinBufferSize);

            // 设置一个byte数组，用来存储录音数据
            mUplinkBuffer = new byte[mMinBufferSize];

            mDownlinkBuffer = new byte[mMinBufferSize];

            // 设置pcm数据的buffer
            mPCMBuffer = new short[mMinBufferSize];
        }

        /**
         * Splits a sample into little-endian bytes, low byte first: 0x1234 gives {0x34, 0x12}, and
         * -2 (0xFFFE) gives {0xFE, 0xFF}, because the cast keeps only the low 8 bits of the
         * sign-extended shift.
         */
        byte[] shortToByteArray(short s) {
            byte[] buffer = new byte[SHORT_LENGTH];
            buffer[0] = (byte) s;
            buffer[1] = (byte) (s >>> 8);
            return buffer;
        }

        /***
         * 录音线程的具体方法
         */
        @Override
        public void run() {
            if (mCallRecorder == null) {
                MvLog.error(TAG, "no mCallRecorder, return");
                return;
            }
            HnAiCallRecorder callRecorder = mCallRecorder.get();
            if (callRecorder == null) {
                MvLog.error(TAG, "no callRecorder, return");
                return;
            }

            // 初始化
            init();

            // 开始录音
            try {
                mRecorder.startRecording();
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "startRecording: got IllegalStateException, stop record");
                mRecorder.release();
                mRecorder = null;
                // Resetting to STOPPED lets a later start() try again, since start() refuses only
                // while RECORDING.
                callRecorder.recorderState = RecorderState.STOPPED;
                return;
            }
            while (callRecorder.isRecording()) {
                // 不断读往short数组，更新总读到的大小
                final int readLengthInShort = mRecorder.read(mPCMBuffer, 0, mPCMBuffer.length);

                for (int i = 0; i < readLengthInShort; i++) {
                    // 偶数下标的采样存入上行缓冲，奇数下标的采样存入下行缓冲
                    // 一个short拆成低字节和高字节两个字节依次存放
                    final byte[] byteArray = shortToByteArray(mPCMBuffer[i]);
                    // Each channel's sample keeps the byte offset it has in the interleaved
                    // stream: for shorts L0,R0,L1,R1, i=0 fills uplink[0..1], i=1 fills
                    // downlink[0..1], i=2 fills uplink[2..3] and i=3 fills downlink[2..3]. After n
                    // shorts, each buffer holds n bytes, which is n/2 mono samples.
                    if (i % 2 == 0) {
                        mUplinkBuffer[i] = byteArray[0];
                        mUplinkBuffer[i + 1] = byteArray[1];
                    } else {
                        mDownlinkBuffer[i - 1] = byteArray[0];
                        mDownlinkBuffer[i] = byteArray[1];
                    }
                }

                // 把下行数据回调给监听者
                if (callRecorder.mBufferListenerList != null) {
                    for (BufferListener listener : callRecorder.mBufferListenerList) {
                        // Only the downlink buffer is delivered, tagged CHANNEL_RIGHT;
                        // readLengthInShort equals its count of valid bytes per the split above.
                        // The same array is refilled by the next read, so a listener has to use or
                        // copy it during the call.
                        listener.onBufferReceived(
                            mDownlinkBuffer, readLengthInShort, ChannelType.CHANNEL_RIGHT);
                    }
                }
            }

            // 退出录音，字节数组置为空，引用置空
            MvLog.debug(TAG, "stop record");
            try {
                // stop() throws if the recorder is not recording; release() runs afterwards either
                // way.
                mRecorder.stop();
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "stopRecording: got IllegalStateException");
            }
            mRecorder.release();
            mRecorder = null;
            mUplinkBuffer = null;
            mDownlinkBuffer = null;
            mPCMBuffer = null;

            // 录音完成状态置为停止
            callRecorder.recorderState = RecorderState.STOPPED;
        }
    }
}
