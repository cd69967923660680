/*
 * Wraps a native file server: the constructor starts a handler thread and loads JNI, and start()
 * creates the native server, whose integer id is stored in mDfileId and passed to every later
 * native call. start() wraps the caller's listener in an HmtpStateCallback and posts a start
 * message, so the callback is registered with native on the handler thread, not the caller's. The
 * server port is read from native right after creation. stop() posts a stop message, and the
 * handler thread then runs the native stop, resets the started/running flags and quits its own
 * looper. The flags are written by both the caller thread and the handler thread.
 */
package com.hihonor.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HmtpServer {
    private static final String TAG = "DFileServer";

    private static final int BYTE_BIT_LEN = 8;

    private static final int BYTE_MASK = 0xff;

    private static final int INT_BYTE_NUM = 4;

    /**
     * Message codes understood by HmtpServerHandler: start registers the state callback with
     * native, and stop shuts the server down and ends the handler thread.
     */
    private static final int MSG_START_HMTP_SERVER = 2;

    private static final int MSG_STOP_HMTP_SERVER = 3;

    private static final int STREAM_NUMBER = 2;

    /**
     * Stays -1 until hmtpServerNative returns. The handler drops every message except stop while
     * it is negative.
     */
    private int mDfileId;
    private String mRootDir;

    private boolean mIsRunning;
    private boolean mIsStarted;
    /**
     * Once set by stopDfileServer, setRunning stops changing mIsRunning.
     */
    private boolean mIsStopped;

    private final HandlerThread mHandlerThread;
    private AtomicBoolean mIsStoppedNative;
    /**
     * Built by setHmtpStateCallback on the caller thread and read by the handler thread when the
     * start message arrives.
     */
    private HmtpStateCallback mHmtpStateCallback;
    private HmtpServerStatesListener mHmtpServerStateListener;
    private final HmtpServerHandler mHandler;
    private String mServerIp;
    private int mServerPort;
    private byte[] mSessionKey;

    public HmtpServer(String serverIp, byte[] sessionKey) {
        mDfileId = -1;

        mIsRunning = false;
        mIsStarted = false;
        mIsStopped = false;

        mIsStoppedNative = new AtomicBoolean(false);

        mHmtpStateCallback = null;
        mHmtpServerStateListener = null;

        mServerIp = null;
        // Stays -1 until start() reads the port from native, and is set back to -1 after a native
        // stop.
        mServerPort = -1;

        mSessionKey = null;

        HmtpSdkLog.d(TAG, "DfileServer entered.");
        mServerIp = serverIp;
        mSessionKey = sessionKey;
        mHandlerThread = new HandlerThread("DFileServerHandler");

        // The thread must be started first: getLooper waits for a started thread's looper and
        // returns null if the thread is not alive.
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        if (looper != null) {
            mHandler = new HmtpServerHandler(looper);
            // JNI is loaded only when a looper exists; a failed load is only logged and the
            // constructor still completes.
            if (!HmtpNativeInterface.loadJni()) {
                HmtpSdkLog.e(TAG, "load jni faild.");
            }
        } else {
            // With no handler, stop() only logs and returns.
            mHandler = null;
        }
    }

    public void start(String rootDir, HmtpServerStatesListener listener) {
        HmtpSdkLog.d(TAG, "startServer");

        // A second start while started only logs, so the native server is created at most once per
        // started period.
        if (!mIsStarted) {
            // A null rootDir leaves the server uncreated and mIsStarted false, and the listener is
            // never called.
            if (rootDir == null) {
                HmtpSdkLog.e(TAG, "start() rootDir == null");
                setStart(false);
                return;
            }

            // The id is assigned before the start message is posted, so the handler's negative-id
            // guard passes when it processes that message.
            mDfileId = hmtpServerNative(mServerIp, mSessionKey);

            mRootDir = rootDir;
            // Runs right after creation, before the callback is registered on the handler thread.
            setRootDir(rootDir);
            HmtpSdkLog.d(TAG, "startServer rootDir is " + mRootDir);

            setHmtpStateCallback(listener);

            // Queried synchronously, so getServerPort is valid as soon as start() returns.
            setServerPort(getServerPortNative(mDfileId));

            setStart(true);
            // setRunning only takes effect while mIsStopped is false.
            setRunning(true);
        } else {
            // server have started before
            HmtpSdkLog.e(TAG, "server start again while server has already started");
        }
    }

    public void setRateLimit(int limitRate) {}

    /**
     * Same as the other start() but sets no root path; roots can be set later through setRootDir,
     * setFdRootDir or setRootDirWithType.
     */
    public void start(HmtpServerStatesListener listener) {
        HmtpSdkLog.d(TAG, "startServer");
        if (!mIsStarted) {
            mDfileId = hmtpServerNative(mServerIp, mSessionKey);

            setHmtpStateCallback(listener);

            setServerPort(getServerPortNative(mDfileId));

            setStart(true);
            setRunning(true);

        } else {
            // server have started before
            HmtpSdkLog.e(TAG, "server start again while server has already started");
        }
    }

    /**
     * Asynchronous. The stop runs on the handler thread, which then quits, and messages posted
     * after that are not handled. Before start, mDfileId is negative, so no native stop runs, but
     * the thread still quits.
     */
    public void stop() {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "server stop mHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_STOP_HMTP_SERVER;
        mHandler.sendMessage(msg);
    }

    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    public int getServerPort() {
        return mServerPort;
    }

    /**
     * Returns true only when native returns 0; before start, mDfileId is -1 and is passed to
     * native as is.
     */
    public boolean setRootDir(String rootDir) {
        int ret = hmtpServerSetRootPathNative(mDfileId, rootDir);
        return (ret == 0) ? true : false;
    }

    public boolean setFdRootDir(String rootDir) {
        int ret = hmtpServerSetFdRootPathNative(mDfileId, rootDir);
        return (ret == 0) ? true : false;
    }

    public boolean setRootDirWithType(List<String> rootPaths, int[] rootTypes, int rootSize) {
        int ret = hmtpServerSetRootPathWithTypeNative(mDfileId, rootPaths, rootTypes, rootSize);
        return (ret == 0) ? true : false;
    }

    public int getDFileId() {
        return mDfileId;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Reads the first four bytes as a big-endian int, for example {0x00, 0x00, 0x01, 0x02} gives
     * 0x0102 = 258. An array shorter than four bytes throws ArrayIndexOutOfBoundsException.
     */
    private static int byte2Int(byte[] dataBytes) {
        int num = 0;
        for (int index = 0; index < INT_BYTE_NUM; index++) {
            // shift by one byte each time, big-endian
            num <<= BYTE_BIT_LEN;
            // The mask keeps a negative byte such as 0xFF (-1) from sign-extending and setting
            // every higher bit.
            num |= (dataBytes[index] & BYTE_MASK);
        }
        return num;
    }

    /**
     * Each callback forwards to the captured listener, sometimes under a different name
     * (onRecvFile to onReceiveFile, onUploadOneFileProgress to onFileTransProgress). Upload start,
     * upload finished and transfer rate events are dropped.
     */
    private void setHmtpStateCallback(final HmtpServerStatesListener listener) {
        mHmtpServerStateListener = listener;

        mHmtpStateCallback = new HmtpStateCallback() {
            @Override
            public void onProgress(long progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onError(int fileTransId, int errorCode) {
                HmtpSdkLog.d(TAG, "onError.");
                listener.onError(fileTransId, errorCode);
            }

            @Override
            public void onUploadOneFileStart(String sendFilePath, String sendToFileName) {}

            @Override
            public void onUploadOneFileProgress(String uploadFileName, long done, long total) {
                HmtpSdkLog.d(TAG, "enter onUploadOneFileProgress");
                listener.onFileTransProgress(uploadFileName, done, total);
            }

            @Override
            public void onUploadOneFileFinished(int errorCode, String sendFilePath,
                                                String sendToFileName) {}

            @Override
            public void onTransferRate(int rate) {}
            @Override
            public void onRecvFile(String fileName) {
                HmtpSdkLog.d(TAG, "onReceiveFile.");
                listener.onReceiveFile(fileName);
            }
            @Override
            public void onRecvTarPath(String tarPath) {
                listener.onReceiveTarPath(tarPath);
            }
            @Override
            public void onStarted(int errCode, String errMessage) {
                listener.onStarted(errCode, errMessage);
            }

            @Override
            public void onStopped(int errCode, String errMessage) {
                HmtpSdkLog.e(TAG, "ready to close server socket");
                listener.onStopped(errCode, errMessage);
            }

            @Override
            public String onRenameFile(String originFilePath) {
                HmtpSdkLog.d(TAG, "enter onRenameFile");
                // The path returned by the listener is handed back to the native caller.
                return listener.onRenameFile(originFilePath);
            }

            @Override
            public int onOpenFd(String fileName) {
                // The descriptor returned by the listener is handed back to the native caller.
                return listener.onOpenFd(fileName);
            }

            @Override
            public void onCloseFd(String fileName, int fd) {
                listener.onCloseFd(fileName, fd);
            }

            @Override
            public void onFileListReceived(String[] fileList) {
                HmtpSdkLog.d(TAG, "enter onFileListReceived");
                listener.onFileListReceived(fileList);
            }
        };

        // Posted only after mHmtpStateCallback is assigned, so the handler thread registers a
        // non-null callback.
        Message msg = Message.obtain();
        msg.what = MSG_START_HMTP_SERVER;
        mHandler.sendMessage(msg);
    }

    private void stopDfileServer(int dFileId) {
        if (mIsStarted) {   // make sure the native stop runs at most once
            setRunning(false);
            setStart(false);

            // Must follow setRunning(false): once mIsStopped is true, setRunning ignores its
            // argument and mIsRunning stays false.
            setStop(true);

            // A negative id still clears the flags and quits the thread, but no native stop runs
            // and the port is left unchanged.
            if (dFileId < 0) {
                HmtpSdkLog.e(TAG, "setStateCallback failed, mDfileId is " + dFileId);
                releaseResource();
                return;
            }

            hmtpServerStopNative(dFileId);

            setServerPort(-1);

            HmtpSdkLog.i(TAG, "stop dftp server successfully");
        }
        // Also reached when the server was never started, so every stop message ends the handler
        // thread.
        releaseResource();
    }

    private void releaseResource() {
        if (mHandlerThread == null) {
            return;
        }
        // quit() returns false when the thread's looper is not available, for example when the
        // thread was never started.
        if (!mHandlerThread.quit()) {
            HmtpSdkLog.e(TAG, "stop handler failed");
        }
    }

    /**
     * Drops updates after stop, so a late call cannot mark a stopped server as running again.
     */
    private void setRunning(boolean isRunning) {
        if (!mIsStopped) {
            HmtpSdkLog.d(TAG, "setRunning running = " + isRunning);
            mIsRunning = isRunning;
        }
    }

    private void setStart(boolean isStarted) {
        mIsStarted = isStarted;
    }

    private void setStop(boolean isStopped) {
        mIsStopped = isStopped;
    }

    private void setStateCallback(int dFileId, HmtpStateCallback stateCallback) {
        HmtpSdkLog.i(TAG, "setStateCallback");
        // Native registration is skipped for a negative id, so no callback is attached to an
        // uncreated server.
        if (dFileId < 0) {
            HmtpSdkLog.e(TAG, "setStateCallback failed, mDfileId is " + dFileId);
            return;
        }

        hmtpSetStateCallbackNative(dFileId, stateCallback);
    }

    private class HmtpServerHandler extends Handler {
        private HmtpServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Guards every message except stop, so nothing is registered until hmtpServerNative
            // has returned an id.
            if (mDfileId < 0 && msg.what != MSG_STOP_HMTP_SERVER) {
                HmtpSdkLog.e(TAG, "can not handle message, mDfileId is " + mDfileId);
                return;
            }

            switch (msg.what) {
                case MSG_START_HMTP_SERVER:
                    setStateCallback(mDfileId, mHmtpStateCallback);
                    break;
                case MSG_STOP_HMTP_SERVER:
                    stopDfileServer(mDfileId);
                    break;
                default:
                    break;
            }
        }

        /**
         * Posts a message with both a code and an object at zero delay.
         */
        public void sendMessage(int handlerMsg, Object obj) {
            Message message = Message.obtain();
            message.what = handlerMsg;
            message.obj = obj;
            sendMessageDelayed(message, 0);
        }
    }

    /**
     * create server.
     *
     * .param serverIp The ip of server.
     * .param sessionKey The session key.
     * return return id of server.
     */
    native int hmtpServerNative(String serverIp, byte[] sessionKey);

    /**
     * Set the root directory of the server.
     *
     * .param dFileId The ID of server.
     * .param rootPath The root directory of the server.
     * -return 0: SUCCESS, others: FAILED.
     */
    native int hmtpServerSetRootPathNative(int dFileId, String rootPath);

    /**
     * Set the fd root directory of the server.
     *
     * .param dFileId The ID of server.
     * .param rootPath The fd root directory of the server.
     * -return 0: SUCCESS, others: FAILED.
     */
    native int hmtpServerSetFdRootPathNative(int dFileId, String rootPath);

    native int hmtpServerSetRootPathWithTypeNative(int dFileId, List<String> rootPaths,
                                                   int[] rootTypes, int rootSize);

    /**
     * Called once per start; the result is stored through setServerPort.
     */
    native int getServerPortNative(int dFileId);

    /**
     * Shut down the server.
     *
     * .param dFileId The ID of server.
     * -return 0: SUCCESS, others: FAILED.
     */
    native int hmtpServerStopNative(int dFileId);

    /**
     * Set the callback interface.
     *
     * .param dFileId The ID of server.
     * .param callback Callback interface reference.
     * -return 0: SUCCESS, others: FAILED.
     */
    native int hmtpSetStateCallbackNative(int dFileId, HmtpStateCallback callback);

}
