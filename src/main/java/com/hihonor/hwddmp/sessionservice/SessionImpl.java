package com.hihonor.hwddmp.sessionservice;

import com.hihonor.hwddmp.servicebus.IChannel;

import java.util.Arrays;

/**
 * A session over one soft-bus channel: bytes go out through the channel, bytes arriving on it go
 * to the session server's listener. The channel's own encryption seals the data.
 */
public class SessionImpl implements Session {
    private final String mySessionName;

    private final String peerSessionName;

    private final IChannel channel;

    private final ISessionListener listener;

    private IDataCache dataCache;

    public SessionImpl(String mySessionName, String peerSessionName, IChannel channel, ISessionListener listener) {
        this.mySessionName = mySessionName;
        this.peerSessionName = peerSessionName;
        this.channel = channel;
        this.listener = listener;
    }

    public void onBytesReceived(byte[] data) {
        if (listener != null) {
            listener.onBytesReceived(this, data);
        }
    }

    @Override
    public String getMySessionName() {
        return mySessionName;
    }

    @Override
    public String getPeerSessionName() {
        return peerSessionName;
    }

    @Override
    public int getBusVersion() {
        return channel.getBusVersion();
    }

    @Override
    public long getChannelId() {
        return channel.getChannelId();
    }

    @Override
    public boolean isServerSide() {
        return channel.isServerSide();
    }

    @Override
    public int recv(byte[] buffer, int offset, int len) {
        return channel.recv(buffer, offset, len);
    }

    @Override
    public long send(byte[] buffer, int offset, int len) {
        return channel.send(buffer, offset, len, 0);
    }

    @Override
    public int sendBytes(byte[] data) {
        return channel.sendBytes(data);
    }

    @Override
    public byte[] encrypt(byte[] data, int offset, int len) {
        return channel.encrypt(data, offset, len, 0);
    }

    @Override
    public byte[] decrypt(byte[] data, int offset, int len) {
        return channel.decrypt(data, offset, len, 0);
    }

    @Override
    public int getEncryptOverhead() {
        return channel.getEncryptOverhead();
    }

    @Override
    public IDataCache getDataCache() {
        return dataCache;
    }

    @Override
    public void setDataCache(IDataCache cache) {
        this.dataCache = cache;
    }

    @Override
    public String toString() {
        return "SessionImpl{my=" + mySessionName + ", peer=" + peerSessionName + ", channel=" + channel.getChannelId() + "}";
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {mySessionName, peerSessionName});
    }
}
