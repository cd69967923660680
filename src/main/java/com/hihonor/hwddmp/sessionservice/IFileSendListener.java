package com.hihonor.hwddmp.sessionservice;

/**
 * Told about files a channel sends.
 */
public interface IFileSendListener {
    void onSendFileFinished(String filePath, int result);
}
