package com.hihonor.hwddmp.servicebus;

/**
 * One message handed to the nstackx proxy: its bytes, their length and the session type they
 * belong to (bytes, message, command, stream, audio, video ...).
 */
public class StubMessage {
    private byte[] buf;
    private int length;
    private int sessionType;

    public byte[] getBuf() {
        return buf;
    }

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }
}
