/*
 * Wraps a native file-transfer client, identified by an int id, and drives it from a dedicated
 * HandlerThread. The constructor starts that thread and loads the JNI libraries. start() creates
 * the native client synchronously on the caller's thread, stores its id in mDfileId, and registers
 * an adapter that forwards native callbacks to the caller's listener. The send, rate-limit and
 * stop methods only validate arguments and queue a Message; HmtpClientHandler then runs those
 * requests on the worker thread in queue order, reading mDfileId and the lifecycle flags shared
 * with the caller side. start must complete before queued sends are handled, because a negative id
 * makes the handler log and drop the request; stop ends the native client and then quits the
 * thread.
 */
package com.hihonor.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HmtpClient {
    private static final String TAG = "DFileClient";
    private static final int BASE = 200;
    /**
     * Message codes for the worker thread, 201 to 210; handleMessage switches on them, so a new
     * request needs both a code here and a case there.
     */
    private static final int MSG_METHOD_POST = BASE + 1;
    private static final int MSG_METHOD_DEL = BASE + 2;
    private static final int MSG_STOP_HMTP_CLIENT = BASE + 3;
    private static final int MSG_METHOD_POST_TO_TAR = BASE + 4;
    private static final int MSG_METHOD_POST_WITH_TYPE = BASE + 5;
    private static final int MSG_METHOD_POST_TO_TAR_WITH_TYPE = BASE + 6;
    private static final int MSG_METHOD_POST_FILES = BASE + 7;
    private static final int MSG_METHOD_POST_FILES_WITH_TYPE = BASE + 8;
    private static final int MSG_METHOD_POST_FILE_WITH_FD = BASE + 9;
    private static final int MSG_METHOD_UPDATE_RATE_LIMIT = BASE + 10;
    private static final int INT_BYTE_NUM = 4;
    private static final int BYTE_MASK = 0xFF;
    private static final int BYTE_BIT_LEN = 8;
    /**
     * Null only when the thread's looper was unavailable in the constructor; the send, delete,
     * stop and rate-limit methods then log and return without queuing anything.
     */
    private final HmtpClientHandler mHandler;
    private final HandlerThread mHandlerThread;
    /**
     * Lifecycle flags written by start on the caller's thread and by stopDfileClient on the worker
     * thread; mIsStarted gates start, rate-limit updates and the native stop, while mIsStopped
     * blocks changes to mIsRunning.
     */
    private boolean mIsRunning = false;
    private boolean mIsStarted = false;
    private boolean mIsStopped = false;
    private volatile boolean mIsStarting = false;
    private HmtpStateCallback mHmtpStateCallback = null;
    private AtomicBoolean mIsStopSend = new AtomicBoolean(false);
    private HmtpClientStatesListener mHmtpClientStateListener = null;
    private String mServerIP = null;
    private int mServerPort = -1;
    private String mLocalPath = null;
    private String mRemotePath = null;
    /**
     * Native client id returned by hmtpClientNative; it is -1 until start runs, and the handler
     * drops sends while it is negative.
     */
    private int mDfileId = -1;
    private byte[] mSessionKey = null;


    /**
     * Only stores the connection parameters used later by start; no native client is created here.
     */
    public HmtpClient(String serverIp, int serverPort, byte[] sessionKey) {

        HmtpSdkLog.d(TAG, "DfileClient entered. ");
        mServerIP = serverIp;
        mServerPort = serverPort;
        mSessionKey = sessionKey;
        mHandlerThread = new HandlerThread("DfileMonitor");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        // getLooper waits for the started thread to create its looper and returns null only if the
        // thread is not alive; in that case no handler exists and JNI loading is not attempted.
        if (looper != null) {
            mHandler = new HmtpClientHandler(looper);
            if (!HmtpNativeInterface.loadJni()) {
                // A load failure is only logged, so construction still succeeds.
                HmtpSdkLog.e(TAG, "load jni faild.");
            }
        } else {
            mHandler = null;
        }
    }

    /**
     * A null listener leaves the client unstarted, and a second call while started is ignored, so
     * the native client is created at most once per start/stop cycle.
     */
    public void start(final HmtpClientStatesListener clientStateCallback) {
        if (clientStateCallback == null) {
            HmtpSdkLog.e(TAG, "start htmp failed because listener is null");
            return;
        }

        if (!mIsStarted) {
            HmtpSdkLog.d(TAG, "client start");
            mDfileId = hmtpClientNative(mServerIP, mServerPort, mSessionKey);
            // Must follow hmtpClientNative, because the adapter is registered with the native side
            // under mDfileId; calling it earlier would register it against -1.
            setHmtpStateCallback(clientStateCallback);
            setStart(true);
            // Cleared before setRunning because setRunning ignores changes while mIsStopped is
            // true; on a start after stop, the reverse order would leave the client reported as
            // not running.
            setStop(false);
            setRunning(true);
        } else {
            HmtpSdkLog.e(TAG, "HmtpClient has already started");
        }
    }

    /**
     * The stop request queues behind any requests already sent, so those earlier sends reach the
     * native client first. Once it has been handled, the thread has quit and messages sent
     * afterwards are not delivered.
     */
    public void stop() {
        HmtpSdkLog.d(TAG, "ready to stop Client");
        if (null == mHandler) {
            HmtpSdkLog.e(TAG, "client stop mHandler null");
            return;
        }
        Message msg;
        msg = Message.obtain();
        msg.what = MSG_STOP_HMTP_CLIENT;
        mHandler.sendMessage(msg);
    }

    public int getDFileId() {
        return mDfileId;
    }


    public void deleteFile(final String remoteFilePath) {
        HmtpClientHandler handler = this.mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "deleteFile sendMessage mHandler null");
            return;
        }
        handler.sendMessage(MSG_METHOD_DEL, remoteFilePath);
    }


    /**
     * Only queues the request and returns before the transfer begins; the native call's outcome is
     * not returned here. retryTimes is carried in the HmtpClientFile.
     */
    public void sendFile(final String localFilePath, final String remoteFilePath, final int retryTimes) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        mLocalPath = localFilePath;
        mRemotePath = remoteFilePath;

        HmtpClientFile file = new HmtpClientFile(localFilePath, remoteFilePath, retryTimes);
        handler.sendMessage(MSG_METHOD_POST, file);
    }

    /**
     * Rejects a null or empty source list or a null target before queuing. The list is copied into
     * LittleFiles, so later changes by the caller do not affect the queued request.
     */
    public void sendFilesToTar(final List<String> localFilePaths, final String targetFilePath) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }
        if (null == localFilePaths || 0 == localFilePaths.size() || targetFilePath == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        LittleFiles files = new LittleFiles(localFilePaths, targetFilePath);
        handler.sendMessage(MSG_METHOD_POST_TO_TAR, files);
    }

    /**
     * fileType travels twice, in the HmtpClientFile and in arg1, and the handler reads it from
     * arg1.
     */
    public void sendFileWithType(final String localFilePath, final String remoteFilePath, final int fileType,
                                 final int retryTimes) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }
        mLocalPath = localFilePath;
        mRemotePath = remoteFilePath;
        HmtpClientFile file = new HmtpClientFile(localFilePath, remoteFilePath, fileType, retryTimes);
        Message msg = handler.obtainMessage(MSG_METHOD_POST_WITH_TYPE, fileType, 0, file);
        handler.sendMessage(msg);
    }

    /**
     * Uses the same checks as sendFilesToTar; fileType goes in arg1 and reaches
     * sendFileToTarWithTypeNative with the copied path list and the single target path.
     */
    public void sendFilesToTarWithType(final List<String> localFilePaths, final String targetFilePath, int fileType) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }
        if (null == localFilePaths || 0 == localFilePaths.size() || targetFilePath == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        LittleFiles files = new LittleFiles(localFilePaths, targetFilePath);
        Message msg = handler.obtainMessage(MSG_METHOD_POST_TO_TAR_WITH_TYPE, fileType, 0, files);
        handler.sendMessage(msg);
    }

    /**
     * Pairs a list of sources with a list of targets. Only the source list must be non-empty; the
     * target list only has to be non-null. Both lists are copied before queuing.
     */
    public void sendFiles(final List<String> localFilePaths, final List<String> targetFilePaths) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }
        if (null == localFilePaths || 0 == localFilePaths.size() || targetFilePaths == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        InnerFileList files = new InnerFileList(localFilePaths, targetFilePaths);
        Message msg = handler.obtainMessage(MSG_METHOD_POST_FILES, 0, 0, files);
        handler.sendMessage(msg);
    }

    /**
     * This overload adds fileType in arg1 and is routed to sendFileListWithTypeNative instead of
     * sendFileListNative.
     */
    public void sendFiles(final List<String> localFilePaths, final List<String> targetFilePaths, int fileType) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }
        if (null == localFilePaths || 0 == localFilePaths.size() || targetFilePaths == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        InnerFileList files = new InnerFileList(localFilePaths, targetFilePaths);
        Message msg = handler.obtainMessage(MSG_METHOD_POST_FILES_WITH_TYPE, fileType, 0, files);
        handler.sendMessage(msg);
    }

    /**
     * fileSize is attached to the request as given and converted to a long[] on the worker thread,
     * so it must be non-null and hold no null elements when that message is handled.
     */
    public void sendFileWithFd(final List<String> localFilePaths, final List<String> targetFilePaths, int fileType,
                               List<Long> fileSize) {
        HmtpClientHandler handler = mHandler;
        if (null == handler) {
            HmtpSdkLog.e(TAG, "sendFileWithFd mHandler null");
            return;
        }
        if (null == localFilePaths || 0 == localFilePaths.size() || targetFilePaths == null) {
            HmtpSdkLog.e(TAG, "sendFileWithFd illegal arguments");
            return;
        }

        InnerFileList files = new InnerFileList(localFilePaths, targetFilePaths);
        files.fileSize = fileSize;
        Message msg = handler.obtainMessage(MSG_METHOD_POST_FILE_WITH_FD, fileType, 0, files);
        handler.sendMessage(msg);
    }

    /*
     * @param listener
     * */
    private void setHmtpStateCallback(final HmtpClientStatesListener listener) {
        mHmtpClientStateListener = listener;
        // Adapter that forwards native callbacks to the listener captured for this start. The
        // receive-side callbacks (file list, received file, tar path) are left empty, and
        // onRenameFile returns without consulting the listener.
        mHmtpStateCallback = new HmtpStateCallback() {
            @Override
            public void onProgress(long progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onError(int code, int errorCode) {
                listener.onError(code, errorCode);
            }

            @Override
            public void onStarted(int code, String localPath) {
                listener.onStarted(code, localPath);
            }

            @Override
            public void onStopped(int code, String localPath) {
                HmtpSdkLog.d(TAG, "on stopped executed errorCode: " + code + " Message: " + localPath);
                listener.onStopped(code, localPath);
            }

            @Override
            public void onFileListReceived(String[] fileList) {
            }

            @Override
            public void onRecvFile(String localPath) {
            }

            @Override
            public void onRecvTarPath(String path) {

            }

            @Override
            public String onRenameFile(String localPath) {
                return "";
            }

            @Override
            public void onUploadOneFileFinished(int errorCode, String localPath, String remotePath) {
                HmtpSdkLog.d(TAG, "onUploadOneFileFinished.");
                listener.onUploadOneFileFinished(errorCode, localPath, remotePath);
            }

            @Override
            public void onUploadOneFileStart(String localPath, String remotePath) {
                HmtpSdkLog.d(TAG, "onUploadOneFileStart.");
                listener.onUploadOneFileStart(localPath, remotePath);
            }

            @Override
            public void onUploadOneFileProgress(String localPath, long allDataSize, long untarrecvSize) {
                listener.onUploadOneFileProgress(localPath, allDataSize, untarrecvSize);
            }

            @Override
            public void onTransferRate(int newTransferRate) {
                listener.onTransferRate(newTransferRate);
            }

            // Both fd callbacks pass straight through, so the int the listener returns from
            // onOpenFd goes back to the native side unchanged.
            @Override
            public int onOpenFd(String path) {
                return listener.onOpenFd(path);
            }

            @Override
            public void onCloseFd(String path, int pathId) {
                listener.onCloseFd(path, pathId);
            }
        };
        HmtpSdkLog.d(TAG, "call hmtpSetStateCallbackNative.");
        // Registers the adapter under the id just obtained from hmtpClientNative.
        hmtpSetStateCallbackNative(mDfileId, mHmtpStateCallback);
    }

    private static int byte2Int(final byte[] buf) {
        int result = 0;

        for (int index = 0; index < INT_BYTE_NUM; ++index) {
            result <<= BYTE_BIT_LEN;
            result |= buf[index] & BYTE_MASK;
        }
        return result;
    }

    // Stops the native client and quits the handler thread
    private void stopDfileClient() {
        // Only a started client is stopped and has its flags reset; a stop before start, or a
        // second stop, goes straight to releasing the thread.
        if (mIsStarted) {
            HmtpSdkLog.i(TAG, "client stop");
            // With a negative id there is no native client to stop, but the state is still reset
            // and the thread is still released.
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "mDfileId is " + mDfileId);
            } else {
                hmtpClientStopNative(mDfileId);
            }
            // setRunning(false) must come before setStop(true), because setRunning ignores changes
            // once mIsStopped is true; the reverse order would leave isRunning reporting true.
            setRunning(false);
            setStart(false);
            setStop(true);
        }

        // This runs on the worker thread itself, so quitting its looper ends the thread once this
        // message returns, and messages still queued behind it are discarded.
        releaseResource();
    }

    private void releaseResource() {
        if (mHandlerThread == null) {
            return;
        }

        // quit returns false when the thread has no looper to quit.
        if (!mHandlerThread.quit()) {
            HmtpSdkLog.e(TAG, "handler quit failed");
        }
    }

    /**
     * True from a start until the stop message is handled.
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * The returned 0 only means the request was queued; the handler applies the limit only if the
     * client is started and its id is non-negative, and otherwise drops it.
     */
    public int updateSendRateLimit(int rateLimit) {
        HmtpClientHandler handler = mHandler;
        if (handler == null) {
            HmtpSdkLog.e(TAG, "updateRateLimit sendMessage mHandler null");
            return -1;
        }

        handler.sendMessage(MSG_METHOD_UPDATE_RATE_LIMIT, rateLimit, 0);

        return 0;
    }

    private void setRunning(boolean running) {
        if (!mIsStopped) {
            HmtpSdkLog.d(TAG, "setRunning running = " + running);
            mIsRunning = running;
        }
    }

    private void setStart(boolean start) {
        mIsStarted = start;
    }

    private void setStop(boolean stop) {
        mIsStopped = stop;
        mIsStopSend.set(true);
    }

    /**
     * JNI entry points implemented in the libraries loaded by HmtpNativeInterface. Apart from
     * hmtpClientNative, which returns the id, each takes that id. The send, stop and rate-limit
     * calls are made only from HmtpClientHandler on the worker thread.
     */
    native int hmtpClientNative(String serverIp, int serverPort, byte[] sessionKey);

    native int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback clientStateCallback);

    native int hmtpClientStopNative(int dfileId);

    native int hmtpUpdateRateLimit(int dfileId, int rateLimit);

    native int sendFileNative(int dfileId, String localFilePath, String remoteFilePath, int flag);

    native int sendFileListNative(int dfileId, List<String> localFilePath, List<String> remotePath, int flag);

    native int sendFileWithFdNative(int dfileId, List<String> localFilePath, List<String> remoteFilePath, int flag,
                                    long[] fileSize);

    native int sendFileWithTypeNative(int dfileId, String localFilePath, String remoteFilePath, int fileType, int flag);

    native int sendFileToTarWithTypeNative(int dfileId, List<String> localFilePaths, String targetFilePath,
                                           int fileType);

    native int sendFileListWithTypeNative(int dfileId, List<String> localFilePaths, List<String> targetFilePaths,
                                          int fileType, int flag);

    /**
     * Payload for single-file requests; the three-argument constructor sets fileType to
     * FIELD_UNUSED (-1). The handler reads only the two paths from it, and takes the type from the
     * message's arg1.
     */
    public class HmtpClientFile {
        protected static final int FIELD_UNUSED = -1;
        protected final String mLocalFilePath;
        protected final String mRemoteFilePath;
        protected int mRetryTimes = 0;
        protected int mFileType = 0;

        public HmtpClientFile(String localFilePath, String remoteFilePath, int retryTimes) {
            this( localFilePath, remoteFilePath, FIELD_UNUSED, retryTimes);
        }

        public HmtpClientFile(String localFilePath, String remoteFilePath, int fileType, int retryTimes) {
            mLocalFilePath = localFilePath;
            mRemoteFilePath = remoteFilePath;
            mRetryTimes = retryTimes;
            mFileType = fileType;
        }
    }

    /**
     * Payload for tar requests: several local paths sent to one target path, with the list copied
     * at construction.
     */
    private static class LittleFiles {
        private List<String> localPaths;
        private String remotePath;

        private LittleFiles(List<String> localPaths, String remotePath) {
            this.localPaths = new ArrayList<>(localPaths);
            this.remotePath = remotePath;
        }
    }

    /**
     * Payload for list requests: parallel lists of sources and targets, both copied at
     * construction. fileSize is set only by sendFileWithFd.
     */
    private static class InnerFileList {
        private List<String> localPaths;
        private List<String> remotePaths;
        private List<Long> fileSize;

        private InnerFileList(List<String> localPaths, List<String> remotePaths) {
            this.localPaths = new ArrayList<>(localPaths);
            this.remotePaths = new ArrayList<>(remotePaths);
        }
    }

    /**
     * Runs on the DfileMonitor thread, so requests are processed one at a time in the order they
     * were sent. Each startSend method checks the payload type first and returns quietly on a
     * mismatch.
     */
    private class HmtpClientHandler extends Handler {
        private HmtpClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_METHOD_POST:
                    startSendFile(msg);
                    break;
                case MSG_STOP_HMTP_CLIENT:
                    stopDfileClient();
                    break;
                case MSG_METHOD_POST_TO_TAR:
                    startSendTarFiles(msg);
                    break;
                case MSG_METHOD_POST_WITH_TYPE:
                    startSendFileWithType(msg);
                    break;
                case MSG_METHOD_POST_TO_TAR_WITH_TYPE:
                    startSendTarFilesWithType(msg);
                    break;
                case MSG_METHOD_POST_FILES:
                    startSendFiles(msg);
                    break;
                case MSG_METHOD_POST_FILES_WITH_TYPE:
                    startSendFilesWithType(msg);
                    break;
                case MSG_METHOD_POST_FILE_WITH_FD:
                    startSendFilesWithFd(msg);
                    break;
                case MSG_METHOD_UPDATE_RATE_LIMIT:
                    updateRateLimit(msg);
                    break;
                default:
                    break;
            }
        }

        private void startSendTarFiles(Message msg) {
            if (!(msg.obj instanceof LittleFiles)) {
                return;
            }
            HmtpSdkLog.e(TAG, "called an obsolete function");
            HmtpSdkLog.d(TAG, "send little files ");
        }

        private void startSendFile(Message msg) {
            if (!(msg.obj instanceof HmtpClientFile)) {
                return;
            }

            HmtpClientFile file = (HmtpClientFile) msg.obj;
            String localPath = file.mLocalFilePath;
            String remotePath = file.mRemoteFilePath;
            HmtpSdkLog.d(TAG, "send file localpath:" + localPath + " remotepath: " + remotePath);

            // The id is read when the message is handled, not when it was queued; a negative value
            // (-1 before start) drops the request after logging.
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }

            // The same flag value 1 is also passed by startSendFileWithType, startSendFiles and
            // startSendFilesWithType.
            sendFileNative(mDfileId, localPath, remotePath, 1);
        }

        private void startSendFileWithType(Message msg) {
            if (!(msg.obj instanceof HmtpClientFile)) {
                return;
            }

            HmtpClientFile file = (HmtpClientFile) msg.obj;
            String localPath = file.mLocalFilePath;
            String remotePath = file.mRemoteFilePath;
            // The type comes from arg1, set by sendFileWithType, not from file.mFileType.
            int fileType = msg.arg1;

            HmtpSdkLog.d(TAG, "send file localpath:" + localPath + " remotepath: " + remotePath);

            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }

            sendFileWithTypeNative(mDfileId, localPath, remotePath, fileType, 1);
        }

        private void startSendTarFilesWithType(Message msg) {
            if (!(msg.obj instanceof LittleFiles)) {
                return;
            }
            LittleFiles files = (LittleFiles) msg.obj;
            int type = msg.arg1;

            HmtpSdkLog.d(TAG, "send little files with type");

            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }

            sendFileToTarWithTypeNative(mDfileId, files.localPaths, files.remotePath, type);
        }

        private void startSendFiles(Message msg) {
            if (!(msg.obj instanceof InnerFileList)) {
                return;
            }

            InnerFileList fileList = (InnerFileList) msg.obj;
            HmtpSdkLog.d(TAG, "send files");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }

            sendFileListNative(mDfileId, fileList.localPaths, fileList.remotePaths, 1);
        }

        private void startSendFilesWithType(Message msg) {
            if (!(msg.obj instanceof InnerFileList)) {
                return;
            }

            InnerFileList fileList = (InnerFileList) msg.obj;
            int type = msg.arg1;
            HmtpSdkLog.d(TAG, "send files with type");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }

            sendFileListWithTypeNative(mDfileId, fileList.localPaths, fileList.remotePaths, type, 1);
        }

        private void startSendFilesWithFd(Message msg) {
            if (!(msg.obj instanceof InnerFileList)) {
                return;
            }
            InnerFileList fileList = (InnerFileList) msg.obj;
            int type = msg.arg1;

            HmtpSdkLog.d(TAG, "send files with fd");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            List<Long> fileSize = fileList.fileSize;
            // Unboxes the sizes into a primitive array for JNI, one slot per fileSize entry; for
            // example, sizes [10, 20] become long[]{10, 20}, whatever the number of paths.
            long[] fileSizeTmp = new long[fileSize.size()];
            for (int i = 0; i < fileSize.size(); i++) {
                fileSizeTmp[i] = fileSize.get(i);
                LogUtil.i(TAG, "here is long ;" + fileSizeTmp[i]);
            }
            sendFileWithFdNative(mDfileId, fileList.localPaths, fileList.remotePaths, type, fileSizeTmp);

        }

        private void updateRateLimit(Message msg) {
            int rateLimit = msg.arg1;

            HmtpSdkLog.d(TAG, "UpdateRateLimit fileId=" + mDfileId + " rateLimit=" + rateLimit);
            // A rate change reaches the native client only while started; before start or after
            // stop the request is dropped.
            if (mIsStarted) {
                HmtpSdkLog.i(TAG, "client stop");
                if (mDfileId < 0) {
                    HmtpSdkLog.e(TAG, "mDfileId is " + mDfileId);
                    return;
                }
                hmtpUpdateRateLimit(mDfileId, rateLimit);
            }
        }

        /**
         * Wraps the object in a Message with zero args and no delay.
         */
        private void sendMessage(int what, Object object) {
            sendMessageDelayed(what, 0, 0, object, 0);
        }

        /**
         * Used for the rate limit, which travels in arg1 with no object.
         */
        private void sendMessage(int what, int ariLob, int ariSub) {
            mHandler.obtainMessage(what, ariLob, ariSub).sendToTarget();
        }

        /**
         * This overloads Handler's sendMessageDelayed; the final call resolves to the platform's
         * (Message, long) version, not back to this method.
         */
        private void sendMessageDelayed(int what, int argLob, int argSub, Object object, long delayMillis) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = argLob;
            msg.arg2 = argSub;
            msg.obj = object;
            sendMessageDelayed(msg, delayMillis);
        }
    }
}
