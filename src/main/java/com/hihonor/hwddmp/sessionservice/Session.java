package com.hihonor.hwddmp.sessionservice;

/**
 * A session of the soft bus between two bus names: reading, writing and (when the channel is
 * encrypted) sealing its bytes. A session can carry a cache for partly received data.
 */
public interface Session {
    /**
     * Marker of a reader's cache kept on the session.
     */
    interface IDataCache {
    }

    String getMySessionName();

    String getPeerSessionName();

    int getBusVersion();

    long getChannelId();

    boolean isServerSide();

    int recv(byte[] buffer, int offset, int len);

    long send(byte[] buffer, int offset, int len);

    int sendBytes(byte[] data);

    byte[] encrypt(byte[] data, int offset, int len);

    byte[] decrypt(byte[] data, int offset, int len);

    int getEncryptOverhead();

    IDataCache getDataCache();

    void setDataCache(IDataCache cache);
}
