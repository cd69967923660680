/*
 * Represents one channel as a Parcelable handle: an id, local and peer bus names, peer device id
 * and group id, plus alive and enabled flags. setChannelId or readFromParcel makes it alive, and
 * enable then allows the sendBytes overloads that forward data to the NearbyInterface singleton.
 * close asks that service to close the id. Incoming bytes reach the session through
 * onDataAvailable with a data array, while most other IChannel methods only log an error and
 * return a fixed value.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class SheerChannel implements IChannel, IChannelExBle,
        Parcelable {
    private static final String TAG = "SheerChannel";

    /**
     * Held only around the service's sendMessage call in both sendBytes overloads that send, so
     * sends through this object run one at a time; the state checks before it run unlocked.
     */
    private final ReentrantLock sendLock;
    /**
     * -1 means no id: set by the constructor and again after a successful close.
     */
    private long channelId;
    /**
     * True after setChannelId or readFromParcel, and false again after close.
     */
    private final AtomicBoolean aliveState;
    /**
     * Switched by enable and disable and cleared by close; both sending overloads need it true.
     */
    private final AtomicBoolean enableState;
    private String myBusName;
    private String peerBusName;
    private String groupId;
    private String peerDeviceId;

    /**
     * Creates a blank channel and fills it through readFromParcel, so the result is alive but not
     * enabled.
     */
    public static final Creator<SheerChannel> CREATOR = new Creator<SheerChannel>() {
        @Override
        public SheerChannel createFromParcel(Parcel in) {
            SheerChannel tmp = new SheerChannel();
            tmp.readFromParcel(in);
            return tmp;
        }

        @Override
        public SheerChannel[] newArray(int size) {
            return new SheerChannel[size];
        }
    };

    /**
     * Starts with id -1, not alive and not enabled; setChannelId or readFromParcel must run before
     * enable can succeed.
     */
    public SheerChannel() {
        sendLock = new ReentrantLock();
        channelId = -1;
        aliveState = new AtomicBoolean(false);
        enableState = new AtomicBoolean(false);
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "[SheerChannel]" + "id=" + this.getChannelId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // Only the id and the four strings are written, not the alive or enabled state, and
        // readFromParcel must read them in this same order.
        dest.writeLong(channelId);
        dest.writeString(myBusName);
        dest.writeString(peerBusName);
        dest.writeString(peerDeviceId);
        dest.writeString(groupId);
    }

    public void readFromParcel(Parcel source) {
        if (source == null) {
            return;
        }
        channelId = source.readLong();
        myBusName = source.readString();
        peerBusName = source.readString();
        peerDeviceId = source.readString();
        groupId = source.readString();
        // A channel read from a Parcel is alive whatever the sender's state was.
        aliveState.set(true);
    }

    /**
     * send and recv only log an error and return -1; data goes out through sendBytes(byte[]) and
     * sendBytes(MLCharacteristic, byte[]).
     */
    @Override
    public int send(byte[] bytes, int offset, int len, int timeout) {
        LogUtil.e(TAG, "send should not be called");
        return -1;
    }

    @Override
    public int recv(byte[] bytes, int offset, int len) {
        LogUtil.e(TAG, "recv not implemented yet");
        return -1;
    }

    /**
     * Returns 0 only when an alive channel goes from disabled to enabled. getAndSet reports the
     * previous value, so a second enable returns -1 and leaves the channel enabled.
     */
    @Override
    public int enable() {
        if (!isAlive()) {
            return -1;
        }
        if (enableState.getAndSet(true)) {
            return -1;
        }
        return 0;
    }

    /**
     * Mirrors enable: returns 0 only when an alive channel goes from enabled to disabled, so
     * disabling twice returns -1 the second time.
     */
    @Override
    public int disable() {
        if (!isAlive()) {
            return -1;
        }
        if (!enableState.getAndSet(false)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int close(boolean forcefully) {
        // Clearing alive first means only the first call gets past this point; a second call
        // returns -1 at once. The flags stay cleared even if the service lookup or
        // closeSheerChannel then fails, and in that case channelId keeps its value; it is reset to
        // -1 only when the service returns 0.
        if (!aliveState.getAndSet(false)) {
            LogUtil.e(TAG, "already closed " + toString());
            return -1;
        }
        enableState.set(false);
        NearbyInterface mHwDdmpService = NearbyInterface.getInstance();
        if (mHwDdmpService == null) {
            LogUtil.e(TAG, "send: get serverManager failed");
            return -1;
        }

        int ret = mHwDdmpService.closeSheerChannel(channelId);
        if (ret != 0) {
            LogUtil.e(TAG, "send: sendSheerMessage failed, ret=" + ret);
            return -1;
        }
        channelId = -1;
        return 0;
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    private boolean isEnabled() {
        return enableState.get();
    }

    @Override
    public int getChannelType() {
        return 2;
    }

    @Override
    public boolean isServerSide() {
        return false;
    }

    /**
     * This and the methods below that log "should not be called" query nothing and return null, 0
     * or false. Stored values come only from getChannelId, getMyBusName, getPeerBusName,
     * getPeerDeviceId and getGroupId.
     */
    @Override
    public String getPeerPkgName() {
        LogUtil.e(TAG, "getPeerPkgName should not be called");
        return null;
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
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public int getBusVersion() {
        LogUtil.e(TAG, "getBusVersion should not be called");
        return 0;
    }

    @Override
    public int getRouteType() {
        LogUtil.e(TAG, "getRouteType should not be called");
        return 0;
    }

    @Override
    public int getPeerUid() {
        LogUtil.e(TAG, "getPeerUid should not be called");
        return 0;
    }

    @Override
    public int getPeerPid() {
        LogUtil.e(TAG, "getPeerPid should not be called");
        return 0;
    }

    @Override
    public String getPeerCert() {
        LogUtil.e(TAG, "getPeerCert should not be called");
        return null;
    }

    @Override
    public String getPeerIp() {
        LogUtil.e(TAG, "getPeerIp should not be called");
        return null;
    }

    @Override
    public String getMyIp() {
        LogUtil.e(TAG, "getMyIp should not be called");
        return null;
    }

    @Override
    public String getRootDir() {
        LogUtil.e(TAG, "getRootDir should not be called");
        return null;
    }

    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String path) {
        LogUtil.e(TAG, "setFileReceiveListener should not be called");
        return false;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener) {
        LogUtil.e(TAG, "setFileSendListener should not be called");
        return false;
    }

    @Override
    public IFileReceiveListener getFileReceiveListener() {
        LogUtil.e(TAG, "getFileReceiveListener should not be called");
        return null;
    }

    @Override
    public IFileSendListener getFileSendListener() {
        LogUtil.e(TAG, "IFileSendListener should not be called");
        return null;
    }

    @Override
    public int getEncryptOverhead() {
        LogUtil.e(TAG, "getEncryptOverhead should not be called");
        return 0;
    }

    @Override
    public byte[] encrypt(byte[] plain, int offset, int len, int type) {
        LogUtil.e(TAG, "encrypt should not be called");
        return null;
    }

    @Override
    public byte[] decrypt(byte[] encrypted, int offset, int len, int type) {
        LogUtil.e(TAG, "decrypt should not be called");
        return null;
    }

    /**
     * The variant without data returns -1; inbound bytes arrive through the overload below.
     */
    @Override
    public int onDataAvailable(SessionImpl sessionImpl) {
        LogUtil.e(TAG, "onDataAvailable should not be called");
        return -1;
    }

    @Override
    public int onDataAvailable(SessionImpl sessionImpl, byte[] data) {
        // Passes the received array straight to the session without checking it or the channel
        // state, then returns 0.
        sessionImpl.onBytesReceived(data);
        return 0;
    }

    /**
     * Checks run in order: non-empty data, enabled flag, then an available service; any failure
     * returns -1 without sending. The whole array is passed with 0 as the last argument, and any
     * non-zero service result becomes -1.
     */
    @Override
    public int sendBytes(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }
        if (!isEnabled()) {
            LogUtil.e(TAG, "sendBytes: already disabled");
            return -1;
        }

        NearbyInterface mHwDdmpService = NearbyInterface.getInstance();
        if (mHwDdmpService == null) {
            LogUtil.e(TAG, "sendBytes: get serverManager failed");
            return -1;
        }

        sendLock.lock();
        try {
            int ret = mHwDdmpService.sendMessage(channelId, data, 0);
            if (ret == 0) {
                return 0;
            }
            LogUtil.e(TAG, "sendBytes: sendMessage failed, ret=" + ret);
            return -1;
        } finally {
            sendLock.unlock();
        }
    }

    /**
     * Logs an error and returns 0 without sending anything.
     */
    @Override
    public int sendBytes(byte[] data, int timeoutMillis, int originRequestId) {
        LogUtil.e(TAG, "sendBytes should not be called");
        return 0;
    }

    /**
     * Unlike the array-only overload, null or empty data passes here when mlCharacteristic is null
     * or has type 0, and both are handed to the service unchanged. Example: null data with a
     * type-0 characteristic goes on to the enabled check, while the same data with type 3 returns
     * -1.
     */
    @Override
    public int sendBytes(MLCharacteristic mlCharacteristic, byte[] data) {
        LogUtil.i(TAG, "magiclink ble send bytes");
        // Rejected only when there is no data and a characteristic with a non-zero type is given
        if ((data == null || (data.length == 0)) && mlCharacteristic != null && mlCharacteristic.getType() != 0) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }
        if (!isEnabled()) {
            LogUtil.e(TAG, "sendBytes: already disabled");
            return -1;
        }

        NearbyInterface mHwDdmpService = NearbyInterface.getInstance();
        if (mHwDdmpService == null) {
            LogUtil.e(TAG, "sendBytes: get serverManager failed");
            return -1;
        }
        sendLock.lock();
        try {
            int ret = mHwDdmpService.sendMessage(channelId, mlCharacteristic, data, 0);
            if (ret == 0) {
                return 0;
            }
            LogUtil.e(TAG, "sendBytes: sendMessage failed, ret=" + ret);
            return -1;
        } finally {
            sendLock.unlock();
        }
    }

    /**
     * sendMessage, sendFile, setContext and setWifiLowLatencyMode only log; the three that return
     * int report 0.
     */
    @Override
    public int sendMessage(byte[] data, boolean needAck) {
        LogUtil.e(TAG, "sendMessage should not be called");
        return 0;
    }

    @Override
    public int sendFile(List<String> files, List<String> idList) {
        LogUtil.e(TAG, "sendFile should not be called");
        return 0;
    }

    @Override
    public void setContext(Context context) {
        LogUtil.e(TAG, "setContext should not be called");
    }

    @Override
    public int setWifiLowLatencyMode(boolean enabled) {
        LogUtil.e(TAG, "setWifiLowLatencyMode should not be called");
        return 0;
    }

    /**
     * Assigning an id marks the channel alive, also after a close, and leaves the enabled flag
     * unchanged.
     */
    public void setChannelId(long channelId) {
        this.channelId = channelId;
        aliveState.set(true);
    }

    /**
     * These setters only store values that the getters return and writeToParcel sends.
     */
    public void setMyBusName(String myBusName) {
        this.myBusName = myBusName;
    }

    public void setPeerBusName(String peerBusName) {
        this.peerBusName = peerBusName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPeerDeviceId(String peerDeviceId) {
        this.peerDeviceId = peerDeviceId;
    }

}
