/*
 * Holds one negotiated file-transfer channel and hands file sends to the NearbyInterface service
 * instead of carrying bytes itself; the byte send, receive, encrypt and decrypt calls only log and
 * fail. A channel arrives through a Parcel with its id, side, session key and a JSON property
 * string, and unpackChannelProp fills the peer and route fields from that JSON and marks the
 * channel alive. enable must then succeed before either sendFile runs, and close ends the channel.
 * Files in private storage are shared by granting the nearby package URI read and write
 * permission, and the openUri map records each grant so cancelUriPermission or close can revoke
 * it.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FileChannel implements Parcelable, IChannel {
    private static final String TAG = "FileChannel";

    /**
     * Number of leading session-key bytes that getSessionKeyForDfile copies.
     */
    private static final int DEFAULT_DFILE_KEY_LEN = 16;

    /**
     * Package that receives URI grants in grantUri and grantUriForServer and loses them again on
     * revoke.
     */
    private static final String PACKAGE_NEARBY = "com.hihonor.nearby";
    /**
     * Suffix added to this app's package name to form the file provider authority; for example,
     * package "a.b" gives "a.b.dfile.fileprovider".
     */
    private static final String PROVIDER_FILE = ".dfile.fileprovider";

    private static final int MAX_DFILE_TIMEOUT = 2000;

    /**
     * Filled from BUS_VERSION in unpackChannelProp and 0 until then.
     */
    private int busVersion;

    /**
     * Maps a key to the URI granted to the nearby package. The key is the URI string itself when
     * grantUri adds the entry, or the caller's srcUri when grantUriForServer adds it. Entries
     * leave only through cancelUriPermission or clearUriPermission, and each of those revokes the
     * grant first. It is a plain HashMap with no locking.
     */
    private final Map<String, Uri> openUri = new HashMap<>();

    private AtomicBoolean isSendStarted;

    private AtomicBoolean isRecvStarted;

    private ConditionVariable startCv;

    private ConditionVariable stopCv;

    // 本地channelId，用于本地运行区分channel
    private long channelId;

    // 协商的channel属性信息
    private String channelProp;

    // 对端channelId
    private long peerChannelId;

    // 对端deviceId
    private String peerDeviceId;

    // 对端包名
    private String peerPkgName;

    // 对端servicebus
    private String peerBusName;

    // 对端UID
    private int peerUid;

    // 对端PID
    private int peerPid;

    // 对端证书
    private String peerCert;

    // 本端servicebus
    private String myBusName;

    // 组网id
    private String groupId;

    // 会话密钥
    private byte[] sessionKey;

    // server/client
    private boolean serverSide;

    // 路由类型
    private int routeType;

    // 对端ip地址
    private String peerIp;

    // 对端port地址
    private int peerPort;

    // 本端ip地址
    private String myIp;

    // 本端port地址
    private int myPort;

    // 通道可用状态
    private AtomicBoolean aliveState;

    // 通道使能状态
    private AtomicBoolean enableState;

    /**
     * Root path set by setFileReceiveListener or setRootDir; it is not written to the Parcel.
     */
    private String rootDir;

    /**
     * Not written to the Parcel, so a copy made by CREATOR starts at -1.
     */
    private int dfileId;

    /**
     * Set through setContext. createFileUri and every grant and revoke dereference it, so it must
     * be set before any of them runs.
     */
    private Context mContext = null;


    /**
     * Builds a default channel, then reads the fields in the order writeToParcel wrote them. The
     * result is alive only if the carried channelProp parses.
     */
    public static final Creator<FileChannel> CREATOR = new Creator<FileChannel>() {
        @Override
        public FileChannel createFromParcel(Parcel in) {
            FileChannel fileChannel = new FileChannel();
            fileChannel.readFromParcel(in);
            return fileChannel;
        }

        @Override
        public FileChannel[] newArray(int size) {
            return new FileChannel[size];
        }
    };

    /**
     * Ids, ports, uid and pid start at -1, and the channel starts neither alive nor enabled.
     * Nothing can be sent until unpackChannelProp and enable have both succeeded.
     */
    public FileChannel() {
        isSendStarted = new AtomicBoolean(false);
        isRecvStarted = new AtomicBoolean(false);
        startCv = new ConditionVariable(false);
        stopCv = new ConditionVariable(false);
        channelId = -1;
        channelProp = null;
        peerChannelId = -1;
        peerDeviceId = null;
        peerPkgName = null;
        peerBusName = null;
        peerUid = -1;
        peerPid = -1;
        myBusName = null;
        groupId = null;
        sessionKey = null;
        serverSide = false;
        routeType = 0;
        peerIp = null;
        peerPort = -1;
        myIp = null;
        myPort = -1;
        aliveState = new AtomicBoolean(false);
        enableState = new AtomicBoolean(false);
        rootDir = null;
        dfileId = -1;
        mContext = null;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    public void setPeerChannelId(long peerChannelId) {
        this.peerChannelId = peerChannelId;
    }

    public long getPeerChannelId() {
        return this.peerChannelId;
    }

    public void setDFileId(int fileId) {
        this.dfileId = fileId;
    }

    public int getDFileId() {
        return this.dfileId;
    }

    public void setChannelProp(String channelProp) {
        this.channelProp = channelProp;
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    @Override
    public String getPeerPkgName() {
        return peerPkgName;
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public int getBusVersion() {
        return busVersion;
    }

    @Override
    public int getChannelType() {
        return 3;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    @Override
    public int getRouteType() {
        return this.routeType;
    }

    @Override
    public int getPeerUid() {
        return this.peerUid;
    }

    @Override
    public int getPeerPid() {
        return this.peerPid;
    }

    @Override
    public String getPeerCert() {
        return peerCert;
    }

    @Override
    public String getPeerIp() {
        return this.peerIp;
    }

    public int getPeerPort() {
        return this.peerPort;
    }

    @Override
    public String getMyIp() {
        return this.myIp;
    }

    public void setMyPort(int myPort) {
        this.myPort = myPort;
    }

    public int getMyPort() {
        return this.myPort;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public String getRootDir() {
        return this.rootDir;
    }

    /**
     * Only the root path is kept. A null listener or an empty path is rejected with false and
     * leaves the root dir unchanged.
     */
    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String rootPath) {
        if (listener == null || TextUtils.isEmpty(rootPath)) {
            Log.e(TAG, "setFileReceiveListener failed: invalid param");
            return false;
        }
        setRootDir(rootPath);
        return true;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener) {
        if (listener == null) {
            Log.e(TAG, "setFileSendListener failed: invalid param");
            return false;
        }
        return true;
    }

    @Override
    public IFileReceiveListener getFileReceiveListener() {
        return null;
    }

    @Override
    public IFileSendListener getFileSendListener() {
        return null;
    }

    /**
     * Returns 0 only on the switch from disabled to enabled. A channel that is not alive, or one
     * already enabled, gives -1, so a second call reports failure even though the channel stays
     * enabled.
     */
    @Override
    public int enable() {
        if (!isAlive()) {
            LogUtil.i(TAG, "is not alive");
            return -1;
        }

        boolean lastState = enableState.getAndSet(true);
        LogUtil.i(TAG, "enabled: " + lastState);
        if (lastState) {
            return -1;
        }
        return 0;
    }

    /**
     * Mirror of enable: returns 0 only when an alive channel goes from enabled to disabled, and -1
     * otherwise.
     */
    @Override
    public int disable() {
        if (!isAlive()) {
            return -1;
        }

        boolean lastState = enableState.getAndSet(false);
        if (!lastState) {
            return -1;
        }
        return 0;
    }

    /**
     * Prints only channelId and serverSide, so the key and peer details stay out of log lines.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("FileChannel").append("]");
        sb.append("channelId=").append(getChannelId());
        sb.append(" serverSide=").append(isServerSide());
        return sb.toString();
    }

    /**
     * Only these four fields cross the Parcel, and in this order, which readFromParcel must match.
     * The peer fields are rebuilt from channelProp on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeLong(channelId);
        dest.writeInt(serverSide ? 1 : 0);
        dest.writeByteArray(sessionKey);
        dest.writeString(channelProp);
    }

    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }
        channelId = in.readLong();
        serverSide = (in.readInt() != 0);
        sessionKey = in.createByteArray();
        channelProp = in.readString();
        // Without this step the copy would have no peer fields and would stay not alive, so enable
        // would refuse it.
        unpackChannelProp();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns -1 and leaves the channel not alive when channelProp is empty or any required key is
     * missing or has the wrong type. Keys read before the failing one keep their new values. Only
     * PEER_CERT is optional and defaults to an empty string. On success the channel becomes alive,
     * which enable, disable and close depend on.
     */
    public int unpackChannelProp() {
        if (TextUtils.isEmpty(channelProp)) {
            Log.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject object = new JSONObject(channelProp);
            peerChannelId = object.getLong("PEER_CHANNEL_ID");
            peerDeviceId = object.getString("PEER_DEVICE_ID");
            peerPkgName = object.getString("PEER_PKG_NAME");
            peerBusName = object.getString("PEER_BUS_NAME");
            peerUid = object.getInt("PEER_UID");
            peerPid = object.getInt("PEER_PID");
            peerCert = object.optString("PEER_CERT", "");
            myBusName = object.getString("MY_BUS_NAME");
            groupId = object.getString("GROUP_ID");
            busVersion = object.getInt("BUS_VERSION");
            routeType = object.getInt("ROUTE_TYPE");
            peerIp = object.getString("PEER_IP");
            peerPort = object.getInt("PEER_PORT");
            myIp = object.getString("MY_IP");
        } catch (JSONException ex) {
            Log.e(TAG, "unpackChannelProp:" + ex.getMessage());
            return -1;
        }
        aliveState.set(true);
        return 0;
    }

    @Override
    public int send(byte[] data, int len, int flags, int timeout) {
        Log.e(TAG, "send: Unsupported Operation");
        return -1;
    }

    @Override
    public int recv(byte[] data, int len, int timeout) {
        Log.e(TAG, "recv: Unsupported Operation");
        return -1;
    }

    /**
     * Sum of the AES-GCM nonce and tag lengths: 12 + 16 = 28 bytes per message.
     */
    @Override
    public int getEncryptOverhead() {
        return (getGcmNonceLength() + getGcmMacLength());
    }

    @Override
    public byte[] encrypt(byte[] data, int len, int timeout, int gcmEncryptFlag) {
        Log.e(TAG, "encrypt: Unsupported Operation");
        return null;
    }

    @Override
    public byte[] decrypt(byte[] data, int len, int timeout, int gcmEncryptFlag) {
        Log.e(TAG, "decrypt: Unsupported Operation");
        return null;
    }

    /**
     * Revokes every URI grant even on a repeated call, then returns -1 if the channel was already
     * closed. Only the first close disables the channel, asks NearbyInterface to close the peer
     * file channel when isOnlyCloseSession is true, and wipes the session key.
     */
    @Override
    public int close(boolean isOnlyCloseSession) {
        Log.i(TAG, "close " + channelId);

        boolean isAlive = aliveState.getAndSet(false);

        clearUriPermission();
        if (!isAlive) {
            Log.i(TAG, "already closed");
            return -1;
        }
        enableState.set(false);
        if (isOnlyCloseSession) {
            closePeerDFile();
        }
        clearSessionKey();
        return 0;
    }

    /**
     * Overwrites the key bytes with zeros before dropping the reference. setSessionKey stores the
     * caller's array and getSessionKey returns it, so holders of that same array see it zeroed
     * too.
     */
    private void clearSessionKey() {
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
            sessionKey = null;
        }
    }

    /**
     * The channel is passed to NearbyInterface before channelId is reset to -1, so the call
     * receives the channel with its id still set.
     */
    private void closePeerDFile() {
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager != null) {
            serverManager.closeFileChannel(this);
        } else {
            Log.e(TAG, "close: get serverManager failed");
        }
        channelId = -1;
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    private boolean isEnabled() {
        return enableState.get();
    }

    public void setServerSide(boolean isServerSide) {
        this.serverSide = isServerSide;
    }

    @Override
    public boolean isServerSide() {
        return this.serverSide;
    }

    @Override
    public int sendBytes(byte[] data) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override
    public int sendBytes(byte[] data, int encryptFlag, int timeout) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override
    public int sendMessage(byte[] data, boolean isEncrypt) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override
    public int onDataAvailable(SessionImpl session) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override
    public int onDataAvailable(SessionImpl session, byte[] data) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    /**
     * Sends one file with a caller-given file id through NearbyInterface. Returns -1 when the
     * channel is not enabled or the service instance is missing, and 0 otherwise. It is
     * synchronized like the list variant, so sends on one channel do not run at the same time.
     */
    public synchronized int sendFile(String localFile, String remoteFile, int perDfileId) {
        if (!isEnabled()) {
            Log.e(TAG, "send: already disabled");
            return -1;
        }
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "empty nearby interface");
            return -1;
        }
        serverManager.sendFile(getChannelId(), localFile, remoteFile, perDfileId);
        return 0;
    }

    @Override
    public synchronized int sendFile(List<String> sourceFiles, List<String> destFiles) {
        if (sourceFiles == null || destFiles == null) {
            Log.e(TAG, "sendFile: invalid source or dest file list");
            return -1;
        }
        if ((sourceFiles.size() <= 0) || (destFiles.size() <= 0) || sourceFiles.size() != destFiles.size()) {
            Log.e(TAG, "sendFile: invalid file list size");
            return -1;
        }
        if (sourceFiles.size() > 500) {
            Log.e(TAG, "sendFile: A maximum of 500 files can be sent at a time");
            return -1;
        }

        // 判断通道是否已使能
        if (!isEnabled()) {
            Log.e(TAG, "send: already disabled");
            return -1;
        }

        //获取接口
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "empty nearby interface");
            return -1;
        }

        //遍历判断文件是否是内部存储
        boolean isPrivateDir = false;
        // One private-storage path is enough to send the whole batch as URIs. For example, with
        // three files where the second is private, the loop stops at the second and all three are
        // converted.
        for (String filePath : sourceFiles) {
            isPrivateDir = NearbyInterface.isPrivateDirectory(mContext, filePath);
            if (isPrivateDir) {
                break;
            }
        }

        // Private batches go out as granted content URIs, each with its byte size as a string.
        // Otherwise the raw paths go to sendFiles.
        if (isPrivateDir) {
            ArrayList<String> size = new ArrayList<>();
            List<String> fileList = parsePathToUri(sourceFiles, size);
            serverManager.sendFileWithFd(getChannelId(), fileList, destFiles, 0, size);
        } else {
            serverManager.sendFiles(getChannelId(), sourceFiles, destFiles);
        }
        return 0;
    }

    /**
     * Takes the first 16 bytes of the session key; for example, a 32-byte key gives bytes 0 to 15.
     * A null key, or one shorter than 16 bytes, yields an empty array rather than null.
     */
    private byte[] getSessionKeyForDfile() {
        byte[] keyForDFile;
        // Dfile取会话密钥的前16字节
        if ((this.sessionKey != null) && (this.sessionKey.length >= DEFAULT_DFILE_KEY_LEN)) {
            keyForDFile = new byte[DEFAULT_DFILE_KEY_LEN];
            System.arraycopy(this.sessionKey, 0, keyForDFile, 0, DEFAULT_DFILE_KEY_LEN);
        } else {
            keyForDFile = new byte[0];
        }
        return keyForDFile;
    }

    private int getGcmNonceLength() {
        // AES-GCM 96 bit's long nonce
        return 12;
    }

    private int getGcmMacLength() {
        // AES-GCM 128 bit's long MAC
        return 16;
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public int setWifiLowLatencyMode(boolean isEnable) {
        Log.e(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }
    /**
     * 取消对端对该文件uri的操作权限
     *
     * @param uri 对端文件uri地址
     */
    public int cancelUriPermission(String uri) {
        // Looks the URI up by the same key used when it was granted. An unknown key is ignored,
        // and the result is 0 either way.
        Uri uriFileProvider = openUri.get(uri);
        if (uriFileProvider != null) {
            //取消对对端的uri权限
            mContext.revokeUriPermission(PACKAGE_NEARBY, uriFileProvider,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openUri.remove(uri);
            LogUtil.i(TAG, "cancel file: " + uri);
        }
        return 0;
    }

    /**
     * A null or empty array does nothing; otherwise each entry is revoked through
     * cancelUriPermission.
     */
    public void cancelUrisPermission(String[] uris) {
        if (uris == null || uris.length <= 0) {
            return;
        }
        for (String str : uris) {
            LogUtil.i(TAG, "onReceiveFileFinished: " + str);
            cancelUriPermission(str);
        }
    }

    /**
     * Builds a provider URI for filePath under this app's authority and grants it to the nearby
     * package. It is recorded under srcUri, so a later cancelUriPermission(srcUri) revokes it.
     * Returns the URI string, or an empty string when no URI could be built.
     */
    public String createFileUri(String filePath, String srcUri) {
        LogUtil.i(TAG, "server path: " + filePath);
        File file = new File(filePath);
        Uri uri = NearbyInterface.getSourceUri(mContext.getApplicationContext(),
                mContext.getPackageName() + PROVIDER_FILE, file);
        if (uri != null) {
            return grantUriForServer(uri, srcUri);
        }
        return "";
    }

    /**
     * Returns null for a null or empty list or a missing context. Otherwise each path whose URI
     * can be built is granted and added, and its length goes into fileSize at the same position.
     * Paths with no URI are left out of both lists.
     */
    private List<String> parsePathToUri(List<String> filePaths, List<String> fileSize) {
        if (filePaths == null || filePaths.isEmpty() || mContext == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        // 创建一个新的List分别存放每个文件的Uri地址
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            File file = new File(filePath);
            Uri uri = NearbyInterface.getSourceUri(mContext.getApplicationContext(),
                    mContext.getPackageName() + PROVIDER_FILE, file);
            if (uri != null) {
                result.add(grantUri(uri));
                fileSize.add(String.valueOf(file.length()));
                LogUtil.i(TAG, "file size: " + file.length());
            }
        }
        return result;
    }

    /**
     * Grants read and write on the URI and records it under its own string form, which is also the
     * value returned to callers.
     */
    private String grantUri(Uri uri) {
        String uriStr = String.valueOf(uri);
        mContext.getApplicationContext().grantUriPermission(PACKAGE_NEARBY, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openUri.put(uriStr, uri);
        LogUtil.i(TAG, "grant uri: " + uriStr);
        return uriStr;
    }

    private String grantUriForServer(Uri uri, String key) {
        String uriStr = String.valueOf(uri);
        mContext.getApplicationContext().grantUriPermission(PACKAGE_NEARBY, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openUri.put(key, uri);
        LogUtil.i(TAG, "create and grant: " + uriStr);
        return uriStr;
    }

    /**
     * Removes entries through the iterator so the map can shrink during the walk without
     * ConcurrentModificationException. Entries whose URI is null are left in place.
     */
    private void clearUriPermission() {
        Iterator<String> it = openUri.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Uri uri = openUri.get(key);
            if (uri != null) {
                mContext.revokeUriPermission(PACKAGE_NEARBY, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.remove();
                LogUtil.i(TAG, "cancel file: " + key);
            }
        }
    }
}
