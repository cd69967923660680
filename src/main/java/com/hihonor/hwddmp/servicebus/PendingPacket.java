/*
 * Passes one reply, keyed by seq, from a producer thread to a waiting consumer. setData stores the
 * bytes and opens the condition variable, and getData blocks until then or until the timeout.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.ConditionVariable;

public class PendingPacket {

    public int seq;

    public byte[] data;

    private ConditionVariable dataCV;

    public PendingPacket(int seq) {
        this.seq = seq;
        this.data = null;
        this.dataCV = new ConditionVariable(false);
    }

    public void setData(byte[] data) {
        this.data = data;
        this.dataCV.open();
    }

    /**
     * Returns null if the timeout passes before setData. Once opened, the variable stays open, so
     * later calls return at once.
     */
    public byte[] getData(long timeoutMs) {
        this.dataCV.block(timeoutMs);
        return data;
    }
}
