/*
 * Stand-in for the distributed-device SDK interface com.hihonor.hwddmp.sessionservice.ISessionListenerST:
 * the events of the sessions a session server accepts.
 */
package com.hihonor.hwddmp.sessionservice;

public interface ISessionListenerST {
    int onSessionOpened(SessionST session);

    void onSessionClosed(SessionST session);

    void onMessageReceived(SessionST session, byte[] data);

    void onBytesReceived(SessionST session, byte[] data);

    boolean onDataAvailable(SessionST session, int status);

    void onCommandReceived(SessionST session, byte[] data);

    void onAudioReceived(SessionST session, byte[] data);

    void onVideoReceived(SessionST session, byte[] data);

    void onSendMessageResult(SessionST session, int msgId, int result);

    void onSendBytesResult(SessionST session, int bytesId, int result);

    void onSendCommandResult(SessionST session, int cmdId, int result);

    void onSendAudioResult(SessionST session, int audioId, int result);

    void onSendVideoResult(SessionST session, int videoId, int result);

    void onSendFileFinished(SessionST session, int errCode, String localPath);

    void onSendFileProgress(SessionST session, long bytesUploaded, long bytesTotal);

    void onTransError(SessionST session, int errCode);

    void onReceiveFileFinished(SessionST session, String[] files);

    void onNetworkDetect(SessionST session, String detect);
}
