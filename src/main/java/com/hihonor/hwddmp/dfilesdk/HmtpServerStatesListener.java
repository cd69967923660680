package com.hihonor.hwddmp.dfilesdk;

/**
 * HmtpServerStatesListener
 */
public interface HmtpServerStatesListener extends HmtpStates {
    /**
     * Invoked while data transiting. Invoked in server. report file transfer progress.
     *
     * .param uploadFileName Transfer object filename.
     * .param done The size of transferred data in the current transfer task.
     * .param total The size of interest data in the current transfer task.
     */
    void onFileTransProgress(String uploadFileName, long done, long total);

    /**
     * Report the tar file path in the specified path.
     *
     * .param tarFilePath Tar file path.
     */
    @Override
    void onReceiveTarPath(String tarFilePath);

    /**
     * Report the file path in the specified path.
     *
     * .param filePath file path.
     */
    @Override
    void onReceiveFile(String filePath);

    /**
     * Report the file path in the specified path.
     *
     * .param originFileName original file name before rename.
     * return renamed file path.
     */
    String onRenameFile(String originFileName);

    /**
     * Report the file handle id in the specified file name.
     *
     * .param filePath origin file path whose file descriptor will be obtained.
     * return file descriptor id.
     */
    int onOpenFd(String filePath);

    /**
     * close the specified file descriptor id.
     *
     * .param filePath file name of the file descriptor.
     * .param fd file descriptor which will be closed.
     */
    void onCloseFd(String filePath, int fd);

    /**
     * get the filelist received.
     *
     * .param fileList file list received.
     */
    void onFileListReceived(String[] fileList);
}
