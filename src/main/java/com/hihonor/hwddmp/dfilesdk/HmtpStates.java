package com.hihonor.hwddmp.dfilesdk;

/**
 * HmtpStates
 */
public interface HmtpStates {
    /**
     * Invoked when server started.
     *
     * .param errCode Server start result.
     * .param objId Server object id.
     */
    void onStarted(int errCode, String objId);

    /**
     * Invoked when server stopped. Report the server shutdown event.
     *
     * .param errCode Server stop result.
     * .param objId Server object id.
     */
    void onStopped(int errCode, String objId);

    /**
     * Invoked while data transiting. Invoked in server. report file transfer progress.
     *
     * .param done The size of transferred data in the current transfer task.
     */
    void onProgress(long done);

    /**
     * Invoked when error occur. Report the all error event.
     *
     * .param type Error type.
     * .param errCode Error code.
     */
    void onError(int type, int errCode);

    /**
     * Report the tar file path in the specified path.
     *
     * .param filePath Tar file path.
     */
    void onReceiveTarPath(String filePath);

    /**
     * Report the file path in the specified path.
     *
     * .param filePath file path.
     */
    void onReceiveFile(String filePath);

    /**
     * Result codes passed as errCode. Start uses -1 and 0, stop uses 10 and 11, and running errors
     * start at 20. They keep the same values as the codes in HmtpStateListener.
     */
    int HMTP_START_FAIL = -1;

    int HMTP_START_SUCCESS = 0;

    int HMTP_STOP_SUCCESS = 10;

    int HMTP_STOP_FAIL = 11;

    int RUNNING_EXCEPTION = 20;

    int ALLOCATE_BUFFER_ERROR = 21;
}
