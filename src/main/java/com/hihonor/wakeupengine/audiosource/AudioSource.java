/*
 * Base for an audio input that feeds buffers from a subclass to a listener on its own
 * high-priority read thread. start() needs a listener, calls the subclass's internalStart, reports
 * onStart and then launches the read loop, which sends each readBuf result to onBuffer, to
 * end-of-stream handling or to onError. stop() clears the reading flag under a lock, so only the
 * caller that saw it set runs internalStop and queues onStop on the shared executor. Subclasses
 * must fill mMinBufSize and mBuf before start is called.
 */
package com.hihonor.wakeupengine.audiosource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AudioSource {
    private static final Logger LOGGER = Logger.getLogger("AudioSource");

    /**
     * Shared by every instance and single-threaded, so queued onStop callbacks run one at a time
     * in submission order, off the thread that called stop.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected int mMinBufSize;

    /**
     * The read loop passes this one array to readBuf and onBuffer on every pass, so its contents
     * are overwritten by the next read; a listener must use or copy the data before returning.
     */
    protected byte[] mBuf;

    /**
     * Volatile so the read thread sees stop() clearing it and leaves the loop at its next check.
     */
    private volatile boolean mReading = false;

    private Thread mReadThread;

    private AudioSourceListener mListener;

    public void setListener(AudioSourceListener listener) {
        mListener = listener;
    }

    public void start() {
        LOGGER.log(Level.INFO, "start " + mReading);
        // While already reading, start only logs and does nothing.
        if (!mReading) {
            if (null == mListener) {
                LOGGER.log(Level.SEVERE, "listener is null");
                return;
            }

            int err = internalStart();
            // Any nonzero code goes to onError; onStart is not called and the flag stays false, so
            // start can be called again.
            if (err != AudioSourceErrCode.E_NSUCC) {
                mListener.onError(err);
                return;
            }
            mListener.onStart();
            LOGGER.log(Level.INFO, "on start");

            // Set before the thread is created so the loop's first check passes.
            mReading = true;
            startReadThread();
        }
    }

    protected abstract int internalStart();

    private void startReadThread() {
        mReadThread = new Thread("WakeupEngine_AudioSource") {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(-19); // urgent audio thread priority
                while (mReading) {
                    if (null == mListener) {
                        LOGGER.log(Level.SEVERE, "listener is null");
                        return;
                    }

                    // A positive count is delivered, zero just loops again, -1 delivers a null
                    // buffer with isEnd true and stops the source, and any other negative reports
                    // E_NREAD_FAIL and ends the thread without calling stop.
                    int readNum = readBuf(mBuf);
                    if (readNum > 0) {
                        mListener.onBuffer(mBuf, false);
                    } else if (readNum == 0) {
                        LOGGER.log(Level.INFO, "readNum zero");
                    } else if (readNum == -1) {
                        mListener.onBuffer(null, true);
                        // Runs on the read thread, so internalStop runs here while onStop is
                        // queued on the executor.
                        AudioSource.this.stop();
                        LOGGER.log(Level.INFO, "readNum end");
                        return;
                    } else {
                        LOGGER.log(Level.INFO, "readNum Fail");
                        mListener.onError(AudioSourceErrCode.E_NREAD_FAIL);
                        return;
                    }
                }
            }
        };
        mReadThread.start();
    }

    protected abstract int readBuf(byte[] buf);

    public void stop() {
        LOGGER.log(Level.INFO, "stop " + mReading);
        boolean wasReading;
        // Reading and clearing the flag together means that when two stops race, exactly one sees
        // true and runs the teardown.
        synchronized (this) {
            wasReading = mReading;
            mReading = false;
        }
        if (wasReading) {
            internalStop();
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mListener) {
                        mListener.onStop();
                    }
                }
            });
        }
    }

    public void release() {
        // Release does nothing beyond stop.
        stop();
    }

    protected abstract void internalStop();

    public interface AudioSourceListener {
        /**
         * buf source callback
         *
         * @param buf data buffer
         * @param isEnd true when reach EOS
         */
        void onBuffer(byte[] buf, boolean isEnd);

        void onStart();

        void onStop();

        void onError(int err);
    }

    public static class AudioSourceErrCode {
        public static final int E_NSUCC = 0;

        public static final int E_NCONFLICT = -2;

        public static final int E_NFILE_NOT_FOUND = -3;

        public static final int E_NREAD_FILE_END = -4;

        public static final int E_NREAD_FAIL = -5;
    }
}
