package com.hihonor.hwddmp.dfilesdk;

/*
 *  receive H&Dfile sdk native callback
 * **/
public interface HmtpClientStatesListener extends HmtpStates {
    /*
     * progress of one uploaded file
     * @param filePath file path
     * @param all total size
     * @param untarrecvSize size sent so far
     * */
    void onUploadOneFileProgress(String filePath, long all, long untarrecvSize);

    /*
     * upload of one file started
     * @param localPath local path
     * @param remotePath remote path
     * */
    void onUploadOneFileStart(String localPath, String remotePath);

    /*
     * upload of one file finished
     * @param code result code
     * @param localPath local path
     * @param remotePath remote path
     */
    void onUploadOneFileFinished(int code, String localPath, String remotePath);

    /**
     * Forwarded from the native onTransferRate callback without change.
     */
    void onTransferRate(int rate);

    /**
     * The int returned here is handed back unchanged to the native code that requested the open.
     */
    int onOpenFd(String path);

    /**
     * pathId is passed through unchanged from the native callback.
     */
    void onCloseFd(String path, int pathId);
}
