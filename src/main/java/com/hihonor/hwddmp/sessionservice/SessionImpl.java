package com.hihonor.hwddmp.sessionservice;

/**
 * One session of a channel; bytes arriving on it go to its listener.
 */
public class SessionImpl {
    private final int sessionId;

    private final ISessionListener listener;

    public SessionImpl(int sessionId, ISessionListener listener) {
        this.sessionId = sessionId;
        this.listener = listener;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void onBytesReceived(byte[] data) {
        if (listener != null) {
            listener.onBytesReceived(this, data);
        }
    }

    @Override
    public String toString() {
        return "SessionImpl{sessionId=" + sessionId + "}";
    }
}
