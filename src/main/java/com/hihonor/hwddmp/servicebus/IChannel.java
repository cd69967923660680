package com.hihonor.hwddmp.servicebus;

import android.content.Context;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.SessionImpl;

import java.util.List;

/**
 * One channel of the soft bus between this device and a peer: its identity and endpoints, and
 * sending bytes, messages and files over it.
 */
public interface IChannel {
    long getChannelId();

    int send(byte[] data, int offset, int len, int timeout);

    int recv(byte[] data, int offset, int len);

    int enable();

    int disable();

    int close(boolean forcefully);

    boolean isAlive();

    int getChannelType();

    boolean isServerSide();

    String getPeerPkgName();

    String getMyBusName();

    String getPeerBusName();

    String getPeerDeviceId();

    String getGroupId();

    int getBusVersion();

    int getRouteType();

    int getPeerUid();

    int getPeerPid();

    String getPeerCert();

    String getPeerIp();

    String getMyIp();

    String getRootDir();

    boolean setFileReceiveListener(IFileReceiveListener listener, String rootPath);

    boolean setFileSendListener(IFileSendListener listener);

    IFileReceiveListener getFileReceiveListener();

    IFileSendListener getFileSendListener();

    int getEncryptOverhead();

    byte[] encrypt(byte[] data, int offset, int len, int type);

    byte[] decrypt(byte[] data, int offset, int len, int type);

    int onDataAvailable(SessionImpl session);

    int onDataAvailable(SessionImpl session, byte[] data);

    int sendBytes(byte[] data);

    int sendBytes(byte[] data, int flags, int timeout);

    int sendMessage(byte[] data, boolean flag);

    int sendFile(List<String> sourceFiles, List<String> destFiles);

    void setContext(Context context);

    int setWifiLowLatencyMode(boolean enabled);
}
