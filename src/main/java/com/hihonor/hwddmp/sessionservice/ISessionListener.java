package com.hihonor.hwddmp.sessionservice;

/**
 * Told about bytes arriving on a session.
 */
public interface ISessionListener {
    void onBytesReceived(SessionImpl session, byte[] data);
}
