/*
 * Models one proxied channel as a Parcelable IChannel. A caller sets ids, a session key and a JSON
 * property string, and the object crosses processes as a parcel. On the receiving side, CREATOR
 * calls readFromParcel, which then runs unpackChannelProp to rebuild the peer identity, addresses
 * and ports from that JSON. The channel becomes alive only when that parse succeeds, and enable,
 * disable and close then move it between states through atomic flags. The send methods other than
 * three-argument sendBytes wrap their bytes in a typed StubMessage and pass it to the
 * NearbyInterface singleton under this channel's id, but only in proxy mode; receive, crypto and
 * file methods return fixed values.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SafetyUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class NstackxStubChannel implements Parcelable, IChannel {
    private static final String TAG = "NstackxStubChannel";
    private static final int NSTACKX_CONN_TYPE_P2P_5G = 0;
    private static final int NSTACKX_CONN_TYPE_P2P_24G = 1;
    private static final int NSTACKX_CONN_TYPE_WLAN_5G = 2;
    private static final int NSTACKX_CONN_TYPE_WLAN_24G = 3;
    private static final int NSTACKX_CONN_TYPE_ETH = 4;
    private static final int NSTACKX_CONN_TYPE_USB = 5;
    private static final int NSTACKX_CONN_TYPE_BR = 6;
    private static final int NSTACKX_CONN_TYPE_BLE = 7;
    /**
     * Values for nstackxMode. Only PROXY routes traffic to NearbyInterface. DIRECT only logs, and
     * BOTH or any other value falls into the final branch, so the send methods return -1 and
     * getQoEInfo returns "" in those modes.
     */
    private static final int NSTACKX_MODE_DIRECT = 0;
    private static final int NSTACKX_MODE_PROXY = 1;
    private static final int NSTACKX_MODE_BOTH = 2;
    private AtomicBoolean isSendStarted = new AtomicBoolean(false);
    private AtomicBoolean isRecvStarted = new AtomicBoolean(false);
    private ConditionVariable startCv = new ConditionVariable(false);
    private ConditionVariable stopCv = new ConditionVariable(false);
    /**
     * Stays -1 until setChannelId or readFromParcel sets it. It is the key passed to every
     * NearbyInterface call and the one close uses to notify the peer.
     */
    private long channelId = -1L;
    private long peerChannelId = -1L;
    private int sessionId = -1;
    /**
     * JSON text read by unpackChannelProp. Only this string travels in the parcel; the peer and
     * address fields derived from it do not, so the receiver must re-derive them.
     */
    private String channelProp = null;
    private String peerDeviceId = null;
    private String peerPkgName = null;

    private String peerBusName = null;

    private int peerUid = -1;

    private int peerPid = -1;

    /**
     * The only optional JSON key. It is null before any parse and "" after a parse that lacks
     * PEER_CERT.
     */
    private String peerCert;

    private String myBusName = null;

    private int busVersion;
    private String groupId = null;

    private int routeType;

    /**
     * Holds the exact array passed to setSessionKey, not a copy. close overwrites that array with
     * zeros and drops the reference.
     */
    private byte[] sessionKey = null;

    /**
     * Written to the parcel as the int 1 or 0 and read back as "non-zero means true".
     */
    private boolean serverSide = false;

    private String myIp = null;

    private int myTcpPort = -1;

    private int myUdpPort = -1;

    private int peerTcpPort = -1;

    private int peerUdpPort = -1;

    private int connType;

    private String peerIp = null;

    /**
     * Set true only by a successful unpackChannelProp and set false by close. enable and disable
     * both fail with -1 while it is false.
     */
    private AtomicBoolean aliveState = new AtomicBoolean(false);

    /**
     * Meaningful only while alive; close also clears it.
     */
    private AtomicBoolean enableState = new AtomicBoolean(false);

    /**
     * Starts as PROXY, so a channel rebuilt from a parcel can send without a call to
     * setNstackxMode, because the mode is not parcelled.
     */
    private int nstackxMode = NSTACKX_MODE_PROXY;

    private boolean isForST = true;

    private int sessionType = -1;

    private int networkType = -1;

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setPeerChannelId(long peerChannelId) {
        this.peerChannelId = peerChannelId;
    }

    public long getPeerChannelId() {
        return peerChannelId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setChannelProp(String channelProp) {
        this.channelProp = channelProp;
    }

    /**
     * Stores the caller's reference, so the caller's own array is the one close later zeroes.
     */
    public void setSessionKey(byte[] key) {
        sessionKey = key;
    }

    /**
     * Returns the live array, not a copy; it is null after close.
     */
    public byte[] getSessionKey() {
        return sessionKey;
    }

    public int getPeerTcpPort() {
        return peerTcpPort;
    }

    public void setMyTcpPort(int myTcpPort) {
        this.myTcpPort = myTcpPort;
    }

    public int getMyTcpPort() {
        return myTcpPort;
    }

    public int getPeerUdpPort() {
        return peerUdpPort;
    }

    public void setMyUdpPort(int myUdpPort) {
        this.myUdpPort = myUdpPort;
    }

    public int getMyUdpPort() {
        return myUdpPort;
    }


    public void setConnType(int connType) {
        this.connType = connType;
    }

    public int getConnType() {
        return connType;
    }

    public void setNstackxMode(int nstackxMode) {
        this.nstackxMode = nstackxMode;
    }

    public int getNstackxMode() {
        return nstackxMode;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setIsForST(boolean flag) {
        isForST = flag;
    }

    public boolean isForST() {
        return isForST;
    }

    /**
     * Field order must match readFromParcel exactly: long id, int session, int server flag, byte
     * array, string, int type. Reordering either side corrupts every later field. A null dest
     * returns without writing.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeLong(channelId);
        dest.writeInt(sessionId);
        dest.writeInt(serverSide ? 1 : 0);
        dest.writeByteArray(sessionKey);
        dest.writeString(channelProp);
        dest.writeInt(getSessionType());
    }

    /**
     * Restores only the parcelled fields, then derives the rest from channelProp.
     */
    public void readFromParcel(Parcel src) {
        if (src == null) {
            return;
        }
        channelId = src.readLong();
        sessionId = src.readInt();
        serverSide = src.readInt() != 0;
        sessionKey = src.createByteArray();
        channelProp = src.readString();
        sessionType = src.readInt();

        // The return code is dropped. A missing or bad property string therefore leaves a channel
        // that is not alive, instead of failing creation.
        unpackChannelProp();
    }

    /**
     * Returns 0 after every required key parses, or -1 when channelProp is null or empty or any
     * get call throws. A failure partway leaves the fields before the bad key updated and those
     * after it unchanged, and the channel is not marked alive.
     */
    public int unpackChannelProp() {
        if (TextUtils.isEmpty(channelProp)) {
            LogUtil.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }

        try {
            JSONObject json = new JSONObject(channelProp);
            // getLong and getInt throw JSONException when the key is absent or its value cannot be
            // converted to a number. That exception is what turns into the -1 result.
            peerChannelId = json.getLong("PEER_CHANNEL_ID");

            peerDeviceId = json.getString("PEER_DEVICE_ID");
            peerPkgName = json.getString("PEER_PKG_NAME");
            peerBusName = json.getString("PEER_BUS_NAME");
            peerUid = json.getInt("PEER_UID");
            peerPid = json.getInt("PEER_PID");
            peerCert = json.optString("PEER_CERT", "");
            myBusName = json.getString("MY_BUS_NAME");
            groupId = json.getString("GROUP_ID");
            busVersion = json.getInt("BUS_VERSION");
            routeType = json.getInt("ROUTE_TYPE");
            myIp = json.getString("MY_IP");
            myTcpPort = json.getInt("MY_TCPPORT");
            myUdpPort = json.getInt("MY_UDPPORT");
            peerIp = json.getString("PEER_IP");
            peerTcpPort = json.getInt("PEER_TCPPORT");
            peerUdpPort = json.getInt("PEER_UDPPORT");
            networkType = json.getInt("NETWORK_TYPE");

        } catch (JSONException je) {
            LogUtil.e(TAG, "unpackChannelProp:" + je.getMessage());
            return -1;
        }

        // Reached only after all required keys parse. A successful re-parse after close makes the
        // channel alive again, with enableState still false.
        aliveState.set(true);
        return 0;
    }

    public int describeContents() {
        return 0;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getPeerPkgName() {
        return peerPkgName;
    }

    public String getMyBusName() {
        return myBusName;
    }

    public String getPeerBusName() {
        return peerBusName;
    }

    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getBusVersion() {
        return busVersion;
    }

    public boolean isAlive() {
        return aliveState.get();
    }

    public int getRouteType() {
        return routeType;
    }

    public int getPeerUid() {
        return peerUid;
    }

    public int getPeerPid() {
        return peerPid;
    }

    public String getPeerCert() {
        return peerCert;
    }

    public String getPeerIp() {
        return peerIp;
    }

    public String getMyIp() {
        return myIp;
    }

    /**
     * Sends count bytes of buf starting at offset. It allocates a new count-byte array, fills it
     * through Util.arraycopy, and sends it with messageType passed through unchanged as the
     * session type. For example, offset 4 and count 10 on a 20-byte buffer produce a 10-byte
     * message.
     */
    public int send(byte[] buf, int offset, int count, int messageType) {
        LogUtil.i(TAG, "send: channlId" + getChannelId() + " msg count=" + count);
        int ret = -1;
        // A negative count throws NegativeArraySizeException here, before any mode check.
        byte[] data = new byte[count];
        Util.arraycopy(buf, offset, data, 0, count);
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "send: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(data);
            message.setLength(count);
            message.setSessionType(messageType);
            // Whatever sendNstackxMessage returns is passed back unchanged. ret stays -1 only in
            // the non-proxy branches.
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "send: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "send: data_len=" + count + " ret=" + ret);
        return ret;
    }

    /**
     * Returns 0 and leaves buf untouched.
     */
    public int recv(byte[] buf, int offset, int count) {
        LogUtil.e(TAG, "recv: Unsupported Operation");
        return 0;
    }

    /**
     * Always returns null, as does decrypt, so any caller has to handle a null result.
     */
    public byte[] encrypt(byte[] dataIn, int offset, int length, int messageType) {
        LogUtil.e(TAG, "encrypt: Unsupported Operation");
        return null;
    }

    public byte[] decrypt(byte[] dataIn, int length, int offset, int messageType) {
        LogUtil.e(TAG, "decrypt: Unsupported Operation");
        return null;
    }

    public boolean isServerSide() {
        return serverSide;
    }

    public void setServerSide(boolean serverSide) {
        this.serverSide = serverSide;
    }

    /**
     * Returns 0 only on the transition from disabled to enabled on an alive channel. It returns -1
     * when the channel is not alive or is already enabled.
     */
    public int enable() {
        if (!isAlive()) {
            return -1;
        }

        // getAndSet makes the test and the update a single atomic step, so of two concurrent
        // enable calls only one gets 0.
        if (enableState.getAndSet(true)) {
            return -1;
        }
        return 0;
    }

    public int disable() {
        if (!isAlive()) {
            return -1;
        }

        // Same rule as enable in reverse: it succeeds only when the channel was enabled.
        if (!enableState.getAndSet(false)) {
            return -1;
        }
        return 0;
    }

    /**
     * The first call returns 0 and tears the channel down. Every later call returns -1 until a new
     * successful unpackChannelProp.
     */
    public int close(boolean notifyPeer) {
        LogUtil.i(TAG, "closeNstackxStubChannel channelId=" + channelId);
        // The atomic swap lets exactly one concurrent caller pass and run the teardown below.
        if (!aliveState.getAndSet(false)) {
            LogUtil.i(TAG, "already closed");
            return -1;
        }

        enableState.set(false);
        if (notifyPeer) {
            closePeerNstackxChannel();
        }
        // Runs after the peer notification. From here on getSessionKey returns null.
        clearSessionKey();
        return 0;
    }

    /**
     * Overwrites the key bytes with zeros before dropping the reference, so the array the caller
     * handed in is also zeroed.
     */
    private void clearSessionKey() {
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
            sessionKey = null;
        }
    }

    private void closePeerNstackxChannel() {
        NearbyInterface.getInstance().closeNstackxChannel(channelId);
    }

    /**
     * Sends the whole array with session type 2. A null array throws NullPointerException in every
     * mode, because the closing log line reads bytes.length.
     */
    public int sendBytes(byte[] bytes) {
        LogUtil.i(TAG, "sendBytes: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int ret = -1;
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendBytes: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(bytes);
            message.setLength(bytes.length);
            message.setSessionType(2);
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "sendBytes: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "sendBytes: data_len=" + bytes.length + " ret=" + ret);
        return ret;
    }

    /**
     * Returns 0 without sending anything.
     */
    public int sendBytes(byte[] bytes, int offset, int length) {
        return 0;
    }

    /**
     * Sends with session type 1. The encrypt flag is never read.
     */
    public int sendMessage(byte[] messageBytes, boolean encrypt) {
        LogUtil.i(TAG, "sendMessage: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int ret = -1;
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendMessage: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(messageBytes);
            message.setLength(messageBytes.length);
            message.setSessionType(1);
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "sendMessage: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "sendMessage: data_len=" + messageBytes.length + " ret=" + ret);
        return ret;
    }

    /**
     * Same flow as sendMessage with session type 8. The six typed senders use the distinct values
     * 1, 2, 8, 16, 32 and 64.
     */
    public int sendCommand(byte[] cmdBytes) {
        LogUtil.i(TAG, "sendCommand: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int ret = -1;
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendCommand: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(cmdBytes);
            message.setLength(cmdBytes.length);
            message.setSessionType(8);
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "sendCommand: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "sendCommand: data_len=" + cmdBytes.length + " ret=" + ret);
        return ret;
    }

    /**
     * Same flow with session type 16.
     */
    public int sendAudio(byte[] audioBytes) {
        LogUtil.i(TAG, "sendAudio: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int ret = -1;
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendAudio: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(audioBytes);
            message.setLength(audioBytes.length);
            message.setSessionType(16);
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "sendAudio: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "sendAudio: data_len=" + audioBytes.length + " ret=" + ret);
        return ret;
    }

    /**
     * Same flow with session type 32.
     */
    public int sendVideo(byte[] videoBytes) {
        LogUtil.i(TAG, "sendVideo: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int ret = -1;
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendVideo: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(videoBytes);
            message.setLength(videoBytes.length);
            message.setSessionType(32);
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "sendVideo: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "sendVideo: data_len=" + videoBytes.length + " ret=" + ret);
        return ret;
    }

    /**
     * Same flow with session type 64. As with the other senders, a null array throws
     * NullPointerException at the final log line.
     */
    public int sendStream(byte[] streamingBytes) {
        LogUtil.i(TAG, "sendStream: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int ret = -1;
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendMessage: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage message = new StubMessage();
            message.setBuf(streamingBytes);
            message.setLength(streamingBytes.length);
            message.setSessionType(64);
            ret = nearbyInterface.sendNstackxMessage(getChannelId(), message);
        } else {
            LogUtil.d(TAG, "sendStream: channlId" + getChannelId() + " Mode=" + getNstackxMode());

        }
        LogUtil.d(TAG, "sendStream: data_len=" + streamingBytes.length + " ret=" + ret);
        return ret;
    }

    /**
     * Both overloads only log and return 0; received data is not processed here.
     */
    public int onDataAvailable(SessionImpl session) {
        LogUtil.i(TAG, "onDataAvailable: Unsupported Operation");
        return 0;
    }

    public int onDataAvailable(SessionImpl session, byte[] messageBytes) {
        LogUtil.i(TAG, "onDataAvailable: Unsupported Operation");
        return 0;
    }

    /**
     * Returns 0 without sending any file from either list.
     */
    public int sendFile(List<String> sFileList, List<String> bFileList) {
        LogUtil.i(TAG, "sendFile: Unsupported Operation");
        return 0;
    }

    public void setContext(Context appContext) {
        LogUtil.i(TAG, "setContext: Unsupported Operation");
    }

    /**
     * Both listener setters return false and store nothing, so the matching getters always return
     * null.
     */
    public boolean setFileReceiveListener(IFileReceiveListener listener, String rcvRootPath) {
        return false;
    }

    public boolean setFileSendListener(IFileSendListener listener) {
        return false;
    }

    /**
     * Returns the fixed value 4 for every instance.
     */
    public int getChannelType() {
        return 4;
    }

    /**
     * Returns 0, which matches encrypt and decrypt adding no bytes in this class.
     */
    @Override
    public int getEncryptOverhead() {
        return 0;
    }

    public IFileReceiveListener getFileReceiveListener() {
        return null;
    }

    public IFileSendListener getFileSendListener() {
        return null;
    }

    public String getRootDir() {
        return null;
    }

    public int setWifiLowLatencyMode(boolean wifiLowLatencyMode) {
        LogUtil.i(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }

    /**
     * Returns "" outside proxy mode. In proxy mode it returns whatever NearbyInterface reports for
     * this channel id.
     */
    public String getQoEInfo() {
        LogUtil.i(TAG, "getQoEInfo: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        String res = "";
        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "getQoEInfo: Unsupported Operation");
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            res = nearbyInterface.getNstackxQoEInfo(getChannelId());
        } else {
            LogUtil.d(TAG, "getQoEInfo: channlId" + getChannelId() + " Mode=" + getNstackxMode());
        }
        LogUtil.d(TAG, "getQoEInfo: qoeInfo=" + res);
        return res;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * The peer device id passes through SafetyUtils.toSecureStringDeviceID before it is added.
     * Peer IPs, ports, certificate and session key are left out of the string.
     */
    public String toString() {
        return "[NstackxStubChannel]id=" + getChannelId() +
            " peerChannelId=" + getPeerChannelId() +
            " serverSide=" + isServerSide() +
            " sessionId=" + getSessionId() +
            " myBusName=" + getMyBusName() +
            " busVersion=" + getBusVersion() +
            " groupId=" + getGroupId() +
            " routeType=" + getRouteType() +
            " peerDeviceId=" + SafetyUtils.toSecureStringDeviceID(getPeerDeviceId());
    }

    /**
     * Builds an empty channel and fills it by readFromParcel. The result is alive only if the
     * parcelled channelProp parses completely.
     */
    public static final Creator<NstackxStubChannel> CREATOR = new Creator<NstackxStubChannel>() {
        @Override
        public NstackxStubChannel createFromParcel(Parcel source) {
            NstackxStubChannel chan = new NstackxStubChannel();
            chan.readFromParcel(source);
            return chan;
        }

        @Override
        public NstackxStubChannel[] newArray(int size) {
            return new NstackxStubChannel[size];
        }
    };
}
