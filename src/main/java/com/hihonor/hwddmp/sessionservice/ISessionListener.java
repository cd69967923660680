package com.hihonor.hwddmp.sessionservice;

/**
 * Told about the sessions of a session server: opened, closed, and data arriving on them.
 */
public interface ISessionListener {
    int onSessionOpened(Session session);

    void onSessionClosed(Session session);

    void onMessageReceived(Session session, byte[] data);

    void onBytesReceived(Session session, byte[] data);

    boolean onDataAvailable(Session session, int dataLen);
}
