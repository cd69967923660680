/*
 * Abstract base for audio capture: start() asks the subclass to open its source through
 * internalStart, then runs a worker thread that repeatedly calls readBuf and passes the shared
 * buffer field to the listener. The loop ends when stop() clears the running flag or a read
 * returns zero or less. stop() waits up to one second for the thread before calling internalStop,
 * so the subclass releases its device after reading has normally finished. setListener is expected
 * before start, because the failure path and the read loop call the listener without a null check.
 */
package com.hihonor.asr.speech;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 类详细功能描述 音频源基类
 *
 */
public abstract class AudioSource {
    /**
     * 子类定义的错误码
     */
    public static class AudioSourceErrCode {
        /**
         * 成功
         */
        public static final int ERR_CODE_SUCC = 0;

        /**
         * 创建音源失败
         */
        public static final int ERR_CODE_FAIL = -1;

        /**
         * 已经开启，多次开启冲突
         */
        public static final int ERR_CODE_CONFLICT = -2;

        /**
         * 文件音源：读取的录音文件不存在
         */
        public static final int ERR_CODE_FILE_NOT_FOUND = -3;

        /**
         * 文件音源：读取录音文件到文件尾
         */
        public static final int ERR_CODE_READ_FILE_END = -4;

        /**
         * 听筒音源专用：启动读取录音音频失败
         */
        public static final int ERR_CODE_READ_FAIL = -5;
    }

    /**
     * 音源的回调接口
     */
    public interface AudioSourceListener {
        /**
         * 音源发生错误，可能成功或失败，根据参数 err 确定
         *
         * @param err:错误码
         */
        public void onError(int err);

        /**
         * 音源录音数据回调
         *
         * @param data : 录音数据
         */
        public void onBuffer(byte[] data);
    }

    // 读取音频数据的缓存
    protected byte[] buffer = null;

    // 最小读取缓存的大小
    protected int minBufSize = 0;

    /**
     * Non-null from a successful start until the next stop; start uses it to reject a second
     * start.
     */
    private Thread mThread = null;

    private AudioSourceListener audioSourceListener = null;

    /**
     * Volatile so the worker thread sees stop() setting it to false at its next loop check.
     */
    private volatile boolean isThreadRunning = false;

    private static final String TAG = "AudioSource";

    // 线程停止的等待时间上限
    private static final int THREAD_WAIT_TIME_MAX_MS = 1000;

    protected abstract int internalStart();

    protected abstract void internalStop();

    /**
     * 读取音源的数据
     *
     * @return 返回读取字节数
     */
    protected abstract int readBuf();

    /**
     * 设置收到音源数据回调接口
     *
     * @param listener : 回调接口
     */
    public void setListener(AudioSourceListener listener) {
        audioSourceListener = listener;
    }

    /**
     * public接口 开启录音线程
     *
     * @return 0:成功; 其他: 失败，参考子类的错误码 AudioSourceErrCode
     */
    public int start() {
        MvLog.debug(TAG, "start audio source");

        // A second start before stop returns ERR_CODE_CONFLICT (-2) without touching the source or
        // the running thread.
        if (null != mThread) {
            MvLog.debug(TAG, "already start audio source");
            return AudioSourceErrCode.ERR_CODE_CONFLICT;
        }

        // 尝试开启音源
        int retVal = internalStart();
        if (AudioSourceErrCode.ERR_CODE_SUCC != retVal) {
            MvLog.debug(TAG, "start audio source failed");
            // The listener receives the same code that is returned; no thread is created, so
            // mThread stays null and start may be called again.
            audioSourceListener.onError(retVal);
            return retVal;
        }

        // 开启读取录音数据的子线程
        mThread = new Thread(new Runnable() {
            public void run() {
                readAudioData();
            }
        }, "AsrAudioSource");
        // Set before the thread starts, otherwise the loop could read false and exit at once.
        isThreadRunning = true;
        mThread.start();

        return AudioSourceErrCode.ERR_CODE_SUCC;
    }

    /**
     * public接口 停止和释放所有音源资源
     */
    public void stop() {
        MvLog.debug(TAG, "stop audio source");
        // The flag stays true when the loop ended on a failed read, so the join still runs and
        // returns at once for the finished thread.
        if (isThreadRunning) {
            isThreadRunning = false;
            MvLog.debug(TAG, "interrupt read audio data thread");
            try {
                // 等待子线程安全退出
                mThread.join(THREAD_WAIT_TIME_MAX_MS);
                MvLog.debug(TAG, "thread join end");
            } catch (InterruptedException e) {
                // An interrupt while waiting is only logged; the source is still stopped below.
                MvLog.debug(TAG, e.toString());
            }
        }
        // Cleared in every case so a later start is not rejected as a conflict.
        mThread = null;

        // 停止音源
        internalStop();
    }

    /**
     * 在线程中读取音频数据
     */
    private void readAudioData() {
        while (isThreadRunning) {
            // A result of 0 or below, for example -1, is reported as ERR_CODE_READ_FILE_END (-4)
            // whatever the cause, and the loop ends without clearing isThreadRunning.
            int readBufLen = readBuf();
            MvLog.info(TAG, "readNum " + readBufLen);
            if (readBufLen <= 0) {
                audioSourceListener.onError(AudioSourceErrCode.ERR_CODE_READ_FILE_END);
                break;
            }

            // 再次确认子线程为激活状态,避免主线程停止释放 buffer 数据，子线程还在使用
            if (isThreadRunning) {
                // The whole buffer field is passed each time, not just the readBufLen bytes of
                // this read.
                audioSourceListener.onBuffer(buffer);
            }
        }
        MvLog.debug(TAG, "read audio data exit");
    }
}
