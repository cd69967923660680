package com.hihonor.hwddmp.dfilesdk;

/**
 * transfer status callback, call back by native.
 */

public interface HmtpStateCallback {
    /**
     * Invoked while data transiting. Invoked in server. report file transfer progress.
     */
    void  onProgress(long done);

    /**
     * Invoked when server stopped. Report the server shutdown event.
     */
    void onStopped(int errCode, String objId);

    /**
     * Invoked when error occur. Report the all error event.
     */
    void onError(int type, int errCode);

    /**
     * Called by native. HmtpServer forwards errCode and the message unchanged to the listener's
     * onStarted.
     */
    void onStarted(int errCode, String objId);

    /**
     * Report the tar file path in the specified path.
     */
    void onRecvTarPath(String fileName);

    /**
     * Report the file path in the specified path.
     */
    void onRecvFile(String fileName);

    /**
     * Report the file path in the specified path. server use.
     */
    void onUploadOneFileStart(String filePath, String basePath);

    /**
     * Report the progress of the specified path.
     */
    void onUploadOneFileProgress(String filePath, long done, long total);

    /**
     * Report the result of the send file.
     */
    void onUploadOneFileFinished(int errCode, String filePath, String basePath);

    /**
     * Report the file transfer rate.
     */
    void onTransferRate(int rate);

    /**
     * Returns the path to use for the received file. HmtpServer returns the listener's answer
     * unchanged.
     */
    String onRenameFile(String originFileName);

    /**
     * Returns a file descriptor that the listener opened. It is later passed back through
     * onCloseFd with the same file name.
     */
    int onOpenFd(String fileName);

    void onCloseFd(String fileName, int fd);

    void onFileListReceived(String[] fileList);
}
