package com.hihonor.wakeupengine.soundfree.audiosource;

import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioSourceListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for the free-wakeup audio source. Subclasses open, read and close the input, and this class
 * runs the read thread and the listener callbacks. readBuf returns a positive byte count, 0 for no
 * data yet, -1 for end of stream, or any other value for a read error.
 */
public abstract class AudioSource {
    private static final Logger LOGGER = Logger.getLogger("SoundFreeAudioSource");

    /**
     * One shared thread for every instance, so onStop callbacks run one at a time and off the
     * caller's thread.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected int mMinBufSize;

    protected byte[] mBuf;

    private volatile boolean mReading = false;

    private Thread mReadThread;

    private SoundFreeAudioSourceListener mListener;

    public void setListener(SoundFreeAudioSourceListener listener) {
        mListener = listener;
    }

    public void start() {
        LOGGER.log(Level.INFO, "start " + mReading);
        if (!mReading) {
            if (null == mListener) {
                LOGGER.log(Level.SEVERE, "listener is null");
                return;
            }
            int err = internalStart();
            if (err != AudioSourceErrCode.E_NSUCC) {
                mListener.onError(err);
                return;
            }
            mListener.onStart();
            mReading = true;
            startReadThread();
        }
    }

    protected abstract int internalStart();

    private void startReadThread() {
        mReadThread = new Thread("SoundFreeWakeupEngine_AudioSource") {
            @Override
            public void run() {
                while (mReading) {
                    SoundFreeAudioSourceListener listener = mListener;
                    if (null == listener) {
                        LOGGER.log(Level.SEVERE, "listener is null");
                        return;
                    }
                    int readNum = readBuf(mBuf);
                    if (readNum > 0) {
                        byte[] data = new byte[readNum];
                        System.arraycopy(mBuf, 0, data, 0, readNum);
                        listener.onBuffer(data, false);
                    } else if (readNum == 0) {
                        LOGGER.log(Level.INFO, "readNum zero");
                    } else if (readNum == -1) {
                        listener.onBuffer(null, true);
                        AudioSource.this.stop();
                        return;
                    } else {
                        LOGGER.log(Level.INFO, "readNum Fail");
                        listener.onError(AudioSourceErrCode.E_NREAD_FAIL);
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
        synchronized (this) {
            wasReading = mReading;
            mReading = false;
        }
        if (wasReading) {
            internalStop();
            EXECUTOR.execute(() -> {
                if (null != mListener) {
                    mListener.onStop();
                }
            });
        }
    }

    public void release() {
        stop();
    }

    protected abstract void internalStop();

    public static class AudioSourceErrCode {
        public static final int E_NSUCC = 0;

        public static final int E_NCONFLICT = -2;

        public static final int E_NREAD_FAIL = -5;
    }
}
