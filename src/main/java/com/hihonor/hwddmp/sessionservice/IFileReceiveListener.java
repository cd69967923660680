package com.hihonor.hwddmp.sessionservice;

/**
 * Told about files a channel receives.
 */
public interface IFileReceiveListener {
    void onReceiveFileFinished(String filePath);
}
