/*
 * Stand-in for the distributed-device SDK class com.hihonor.hwddmp.sessionservice.SessionST: one
 * transport session between two devices.
 */
package com.hihonor.hwddmp.sessionservice;

public class SessionST {
    private final String sessionName;

    private final int flags;

    private final boolean isServerSide;

    private volatile int errorCode;

    public SessionST(String sessionName, int flags, boolean isServerSide) {
        this.sessionName = sessionName;
        this.flags = flags;
        this.isServerSide = isServerSide;
    }

    public String getSessionName() {
        return sessionName;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isServerSide() {
        return isServerSide;
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "SessionST{" + sessionName + ", server=" + isServerSide + "}";
    }
}
