/*
 * Connects the wakeup coordination layer to a device-manager service and carries coordination
 * payloads as super-broadcast messages between nearby devices. The constructor creates the
 * DeviceManager with this object as its connection listener, and init binds the device monitor and
 * registers session servers. Once onServiceConnected fires, the proxy starts discovery, registers
 * itself for device changes, caches the remote node count in deviceNum and installs a broadcast
 * listener that hands received bytes to AwareCallbackImp. Online and offline events recount the
 * nodes and push the new count to AwareCallbackImp, while advertise calls prepend a random salt to
 * the payload before broadcasting it.
 */
package com.hihonor.wakeup.coordination.magiclink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.client.DeviceManager;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoType;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfo;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfoList;
import com.hihonor.hwddmp.sessionservice.ISessionListenerST;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.hwddmp.sessionservice.SessionServiceST;
import com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener;
import com.hihonor.wakeup.coordination.CoordinatorListener;
import com.hihonor.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.hihonor.wakeup.coordination.nearby.AwareCallbackImp;
import com.hihonor.wakeup.coordination.nearby.NearbyProxy;
import com.hihonor.wakeup.coordination.utils.CoordinationSecurity;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the connection listener, the device listener and the NearbyProxy at once, so every
 * service callback and coordinator call lands on this one object.
 */
public class DeviceManagerProxy
        implements DeviceManager.ServiceConnectionListener, DeviceManager.IDeviceListenerSdk, NearbyProxy {
    private static final String TAG = "DeviceManagerProxy";
    /**
     * A received payload of exactly this length logs only its first byte; any other length is
     * decoded as text. The four constants after this one apply the same rule to bytes, commands,
     * audio and video.
     */
    private static final int MAX_MESSAGE_LENGTH = 1024;
    private static final int MAX_BYTES_LENGTH = 1024;
    private static final int MAX_CMD_LENGTH = 1024;
    private static final int MAX_AUDIO_LENGTH = 1024;
    private static final int MAX_VIDEO_LENGTH = 1024;
    private static final int SESSION_COUNT_MESGE = 10;
    private static final int SESSION_COUNT_FILE = 1;
    private static final int SESSION_COUNT_AUDIO = 10;
    private static final int SESSION_COUNT_VIDEO = 3;
    /**
     * Sums to 10 + 1 + 10 + 3 = 24, which init uses as the number of indexed session servers it
     * registers.
     */
    private static final int SESSION_COUNT_MAX = SESSION_COUNT_MESGE + SESSION_COUNT_FILE + SESSION_COUNT_AUDIO
            + SESSION_COUNT_VIDEO;
    /**
     * Filled by the first getInstance call; later calls return it and ignore their own context and
     * listener.
     */
    private static DeviceManagerProxy sInstance;
    private final Handler mHandler;
    /**
     * Remote node count as last read in onServiceConnected, onDeviceOnline or onDeviceOffline; it
     * stays 0 until the service connects.
     */
    public int deviceNum;
    private DeviceManager deviceManager;
    private String pkgName;
    private AwareCallbackImp awareCallbackImp;
    /**
     * Set only after both fixed session servers register successfully. If either fails, init
     * returns with the flag false, so the next init retries both names.
     */
    private boolean mSessionServerCreated = false;
    /**
     * Set only after all 24 indexed servers register. A failure at index k leaves it false, and
     * the next init starts again from index 0.
     */
    private boolean mSessionServerListCreated = false;
    private CoordinatorListener coordinatorListener;
    /**
     * Incremented by the message and bytes callbacks only; the command, audio and video callbacks
     * do not count.
     */
    private int mCountRecv = 0;
    /**
     * Each opened session is appended here, and onSessionClosed does not remove it.
     */
    private ArrayList<SessionST> mSessions = new ArrayList<SessionST>();
    private ISessionListenerST mSessionListener = new ISessionListenerST() {
        @Override
        public int onSessionOpened(SessionST sessionST) {
            // The callback returns 0 whether or not a session arrived.
            if (sessionST == null) {
                Log.i(TAG, "onSessionOpened(), but sessionST is null");
                return 0;
            }
            Log.i(TAG, "onSessionOpened sessionFlag:" + sessionST.getFlags() + "\nsessionIsServer:"
                    + sessionST.isServerSide());
            Log.i(TAG, "onSessionOpened() 回调收到sessionOpen事件 sessionST =" + sessionST);
            // The session is stored before returning, so mSessions holds every opened session on
            // both client and server sides.
            mSessions.add(sessionST);
            return 0;
        }

        @Override
        public void onSessionClosed(SessionST sessionST) {
            Log.i(TAG, "会话关闭!" + sessionST + "ErrorCode：" + sessionST.getErrorCode());
        }

        @Override
        public void onMessageReceived(SessionST sessionST, byte[] bytes) {
            // An empty array falls to the else branch because 0 differs from 1024, so bytes[0] is
            // read only for full-length payloads.
            if (bytes.length == DeviceManagerProxy.MAX_MESSAGE_LENGTH) {
                Log.i(TAG, "收到Message! index:" + bytes[0]);
            } else {
                Log.i(TAG, bytesToString(bytes));
            }
            Log.i(TAG, "sessionST = " + sessionST);

            mCountRecv++;
        }

        @Override
        public void onBytesReceived(SessionST sessionST, byte[] bytes) {
            if (bytes.length == DeviceManagerProxy.MAX_BYTES_LENGTH) {
                Log.i(TAG, "收到Bytes! index:" + bytes[0]);
            } else {
                Log.i(TAG, bytesToString(bytes));
            }
            Log.i(TAG, "sessionST = " + sessionST);

            mCountRecv++;
        }

        @Override
        public boolean onDataAvailable(SessionST sessionST, int i) {
            Log.i(TAG, "onDataAvailable, status " + i);
            // Logs the status and returns false.
            return false;
        }

        @Override
        public void onCommandReceived(SessionST sessionST, byte[] bytes) {
            if (bytes.length == DeviceManagerProxy.MAX_CMD_LENGTH) {
                Log.i(TAG, "收到Command! index:" + bytes[0]);
            } else {
                Log.i(TAG, "onCommandReceived：" + bytesToString(bytes));
            }
        }

        @Override
        public void onAudioReceived(SessionST sessionST, byte[] bytes) {
            if (bytes.length == DeviceManagerProxy.MAX_AUDIO_LENGTH) {
                Log.i(TAG, "收到Audio! index:" + bytes[0]);
            } else {
                Log.i(TAG, "onAudioReceived：" + bytesToString(bytes));
            }
        }

        @Override
        public void onVideoReceived(SessionST sessionST, byte[] bytes) {
            if (bytes.length == DeviceManagerProxy.MAX_VIDEO_LENGTH) {
                Log.i(TAG, "收到Video! index:" + bytes[0]);
            } else {
                Log.i(TAG, "onVideoReceived：" + bytesToString(bytes));
            }
        }

        @Override
        public void onSendMessageResult(SessionST sessionST, int i, int i1) {
            Log.i(TAG, "onSendMessageResult：" + i1 + " msgId:" + i);
        }

        @Override
        public void onSendBytesResult(SessionST sessionST, int i, int i1) {
            Log.i(TAG, "onSendBytesResult：" + i1 + " bytesId:" + i);
        }

        @Override
        public void onSendCommandResult(SessionST sessionST, int i, int i1) {
            Log.i(TAG, "onSendCommandResult：" + i1 + " cmdId:" + i);
        }

        @Override
        public void onSendAudioResult(SessionST sessionST, int i, int i1) {
            Log.i(TAG, "onSendAudioResult：" + i1 + " audioId:" + i);
        }

        @Override
        public void onSendVideoResult(SessionST sessionST, int i, int i1) {
            Log.i(TAG, "onSendVideoResult：" + i1 + " videoId:" + i);
        }

        @Override
        public void onSendFileFinished(SessionST sessionST, int i, String s) {
            Log.i(TAG, "onSendFileFinished() sessionST =" + sessionST);
            Log.i(TAG, "onSendFileFinished() errCode=" + i);
            Log.i(TAG, "onSendFileFinished() localPath=" + s);
            // The session is closed as soon as the file send finishes, whatever errCode reports.
            SessionServiceST.closeSession(sessionST);
        }

        @Override
        public void onSendFileProgress(SessionST sessionST, long bytesUploaded, long bytesTotal) {
            Log.i(TAG, "onSendFileProgress: bytesUpload:" + bytesUploaded + " bytesTotal: " + bytesTotal);
        }

        @Override
        public void onTransError(SessionST sessionST, int i) {
            Log.i(TAG, "onTransError：" + i);
        }

        @Override
        public void onReceiveFileFinished(SessionST sessionST, String[] strings) {
            Log.i(TAG, "onReceiveFileFinished() sessionST =" + sessionST);
            // A null file list logs an error and returns; otherwise each received path is logged
            // in order.
            if (strings == null) {
                Log.e(TAG, "onReceiveFileFinished() fileList is nul");
                return;
            }
            int length = strings.length;
            for (int i = 0; i < length; i++) {
                Log.i(TAG, "onReceiveFileFinished() file=" + strings[i]);
            }
        }

        @Override
        public void onNetworkDetect(SessionST sessionST, String s) {
            Log.i(TAG, "onNetworkDetect() sessionST =" + sessionST + " netDetectStr:" + s);
        }
    };

    public DeviceManagerProxy(Context context, CoordinatorListener coordinatorListener) {
        this.coordinatorListener = coordinatorListener;
        this.awareCallbackImp = new AwareCallbackImp(coordinatorListener);
        pkgName = context.getPackageName();
        // The field is still null during construction, so each new proxy creates its own
        // DeviceManager with this object as listener.
        if (deviceManager == null) {
            deviceManager = new DeviceManager(context, this);
        }
        // The handler is bound to the constructing thread's looper, so the delayed advertise
        // broadcast runs on that thread. The constructor therefore needs a thread that has a
        // Looper.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    @Override
    public void init() {
        // Binding comes first; onServiceConnected later depends on the service this bind reaches.
        deviceManager.bindDevMonitor();
        if (!mSessionServerCreated) {
            // 创建会话
            int ret = SessionServiceST.createSessionServer(pkgName, "com.hihonor.magicvoice.1", mSessionListener);
            if (ret != 0) {
                Log.i(TAG, "创建Session服务失败！" + ret);
                return;
            }
            ret = SessionServiceST.createSessionServer(pkgName, "com.hihonor.magicvoice.2", mSessionListener);
            if (ret != 0) {
                Log.i(TAG, "创建Session2服务失败！" + ret);
                return;
            }
            mSessionServerCreated = true;
            Log.i(TAG, "创建Session服务成功！");
        }

        if (!mSessionServerListCreated) {
            for (int i = 0; i < SESSION_COUNT_MAX; i++) {
                // The index is appended to the name as a string. For example, i = 0 gives
                // "com.hihonor.magicvoice.10" and i = 23 gives "com.hihonor.magicvoice.123", so
                // none of these clash with the ".1" and ".2" servers.
                int ret = SessionServiceST.createSessionServer(pkgName, "com.hihonor.magicvoice.1" + i,
                        mSessionListener);
                if (ret != 0) {
                    Log.i(TAG, "创建Session服务失败！index:" + i + ", ret:" + ret);
                    return;
                }
            }
            mSessionServerListCreated = true;
            Log.i(TAG, "创建Session服务List成功！");
        }

    }

    public static DeviceManagerProxy getInstance(Context context, CoordinatorListener coordinatorListener) {
        if (sInstance == null) {
            sInstance = new DeviceManagerProxy(context, coordinatorListener);
        }
        return sInstance;
    }

    public void test() {
        Log.i(TAG, "start to get devices");
        // Lists the remote nodes and logs each name with its near-field flag, then broadcasts the
        // current time in milliseconds as the bytes of its decimal string. The message is sent
        // as-is, without the salt prefix that encrypt adds.
        NodeBasicInfoList devices = deviceManager.getRemoteNodesBasicInfoST();
        Log.i(TAG, "end to get devices: " + devices.getList().size());
        for (NodeBasicInfo info : devices.getList()) {
            Log.i(TAG, String.format("deviceName: %s; isNearField: %s", info.getDeviceName(), info.isNearField()));
        }
        String msg = String.valueOf(System.currentTimeMillis());
        int ret = deviceManager.sendBroadcastMsg(pkgName, msg.getBytes());
        Log.i(TAG, "sendBroadcastMsg ret: " + ret);
    }

    @Override
    public int getDevices() {
        Logger.info("DeviceManagerProxy", "deviceNum: " + deviceNum);
        return deviceNum;
    }

    @Override
    public void onServiceConnected() {
        Logger.info("DeviceManagerProxy", "magic link service connected");
        // Discovery starts and the device listener is registered before the first count, so online
        // and offline events arriving afterwards keep deviceNum current.
        deviceManager.startDiscovery();
        boolean addDeviceChangeListenerST = deviceManager.addDeviceChangeListenerST(DeviceManagerProxy.this);
        Log.i(TAG, "addDeviceChangeListenerST: " + addDeviceChangeListenerST);
        Log.i(TAG, "addDeviceChangeListenerST: " + pkgName + " ; listener=" + this);
        deviceNum = deviceManager.getRemoteNodesBasicInfoST().getList().size();
        Logger.info("DeviceManagerProxy", "deviceNum2: " + deviceNum);
        // AwareCallbackImp receives the initial count here, and the device callbacks update it
        // later.
        awareCallbackImp.setDevices(deviceNum);
        boolean res = deviceManager.setBroadcastListener(pkgName, new ISuperBroadcastListener.Stub() {
            @Override
            public void onDataReceived(byte[] value, String address) throws RemoteException {
                Log.i(TAG, "onDataReceived byte[]:" + Arrays.toString(value));
                // Received bytes are passed on unchanged; the sender address is only available to
                // this method and is not forwarded.
                awareCallbackImp.onReceive(value);
            }

            @Override
            public void onEnable() throws RemoteException {
                Log.i(TAG, "MLT debug: broadcast onEnable");
            }
        });
        Log.i(TAG, "setBroadcastListener: " + res);
        Log.i(TAG, "start to get near field");
        // Near-field devices are fetched only to log how many there are.
        NodeBasicInfoList nearFieldDevices = deviceManager.getNearFieldDevices();
        Log.i(TAG, "end to get near field: " + nearFieldDevices.getList().size());
    }

    /**
     * Masks each byte to 0..255 and uses that value as the char code. For example, byte -61
     * becomes 0xC3 and then U+00C3, while ASCII bytes map to themselves, so multi-byte UTF-8
     * sequences are not combined.
     */
    private String bytesToString(byte[] bytes) {
        int length = bytes.length;
        char[] c = new char[length];
        for (int i = 0; i != length; i++) {
            c[i] = (char) (bytes[i] & 0x00FF);
        }
        return new String(c);
    }

    @Override
    public void onServiceDisconnected() {
        Logger.info("DeviceManagerProxy", "magic link service disconnected");
    }

    @Override
    public void onDeviceOnline(NodeBasicInfo nodeBasicInfo) {
        Logger.info("DeviceManagerProxy", "device online: " + nodeBasicInfo.getDeviceName() + " ; "
                + nodeBasicInfo.isNearField());
        Logger.info("DeviceManagerProxy", "device online nodeId: " + nodeBasicInfo.getNodeId());
        // The count is re-read from the service rather than incremented, so repeated or missed
        // events do not make it drift.
        deviceNum = deviceManager.getRemoteNodesBasicInfoST().getList().size();
        awareCallbackImp.setDevices(deviceNum);
    }

    @Override
    public void onDeviceOffline(NodeBasicInfo nodeBasicInfo) {
        Logger.info("DeviceManagerProxy", "device offline: " + nodeBasicInfo.getDeviceName() + " ; "
                + nodeBasicInfo.isNearField());
        Logger.info("DeviceManagerProxy", "device offline nodeId: " + nodeBasicInfo.getNodeId());
        // Recomputed the same way as on online, and the new value goes to AwareCallbackImp as
        // well.
        deviceNum = deviceManager.getRemoteNodesBasicInfoST().getList().size();
        awareCallbackImp.setDevices(deviceNum);
    }

    @Override
    public void onDeviceInfoChanged(String s, DeviceInfoType deviceInfoType) {
        Logger.info("DeviceManagerProxy", "device onDeviceInfoChanged: " + s);
        Logger.info("DeviceManagerProxy", "device onDeviceInfoChanged: " + deviceInfoType);
    }

    @Override
    public boolean startCoordinateScan() {
        Log.i(TAG, "startCoordinateScan");
        // Without a listener nothing is notified, but the method still reports true.
        if (coordinatorListener != null) {
            coordinatorListener.onScanStart();
        }
        return true;
    }

    @Override
    public void stopCoordinateScan() {
        Log.i(TAG, "stopCoordinateScan");
        if (coordinatorListener != null) {
            coordinatorListener.onScanStop();
        }
    }

    @Override
    public boolean startCoordinateAdvertise(byte[] data) {
        if (coordinatorListener != null) {
            coordinatorListener.onAdvertiseStart();
        }
        // The broadcast runs 10 ms later on the handler thread, while onAdvertiseStart is called
        // first and synchronously. The data array is captured by reference, and encrypt runs
        // inside run(), so any change made to the array within those 10 ms is sent, with a fresh
        // salt each time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int ret = deviceManager.sendBroadcastMsg(pkgName, encrypt(data));
                Log.i(TAG, "startCoordinateAdvertise ret: " + (ret == 0));
            }
        }, 10);
        // Returns true before the send happens; the send result is only logged.
        return true;
    }

    @Override
    public void startChangeCoordinateAdvertise(byte[] data, int sleepMs) {
        // Unlike startCoordinateAdvertise, this sends immediately on the calling thread and does
        // not notify the listener.
        int ret = deviceManager.sendBroadcastMsg(pkgName, encrypt(data));
        Log.i(TAG, "startChangeCoordinateAdvertise ret: " + ret);
    }

    @Override
    public void stopCoordinateAdvertise() {
        Log.i(TAG, "stopCoordinateAdvertise");
        if (coordinatorListener != null) {
            coordinatorListener.onAdvertiseStop();
        }
    }

    @Override
    public void setCoordinateCarrier(WakeupCoordinateCarrier wakeupCoordinateCarrier) {
        Log.i(TAG, "setCoordinateCarrier");
    }

    @Override
    public void release() {
        Log.i(TAG, "release");
    }

    @Override
    public void setCoodinatorFlag(boolean enable) {
        Log.i(TAG, "setCoodinatorFlag");
    }

    /**
     * Returns true when no listener is set; otherwise it is true only when the listener reports
     * exactly 1.
     */
    private boolean getIsOsRooted() {
        if (coordinatorListener == null) {
            return true;
        } else {
            return coordinatorListener.getIsOsRooted() == 1;
        }
    }

    /**
     * Builds a buffer with the salt at the start and the payload after it. For example, a 16-byte
     * salt and 10-byte data give a 26-byte buffer with the salt at 0..15 and the payload at
     * 16..25.
     */
    private byte[] encrypt(byte[] data) {
        byte[] salt;
        byte[] secData;
        // A new salt is drawn on each call, and the same salt is passed to the cipher, so a
        // receiver can read it from the leading bytes.
        salt = CoordinationSecurity.getRandomBytes();
        byte[] dataToSend = new byte[salt.length + data.length];
        System.arraycopy(salt, 0, dataToSend, 0, salt.length);

        if (!getIsOsRooted()) {
            // The salt is the first argument to encryptBussinessData. The decrypt call that
            // follows only feeds the debug log and does not change what is sent.
            byte[] encryptedData = CoordinationSecurity.encryptBussinessData(salt, data);
            Logger.debug("NearbyProxyImp", "secdata = " + Arrays.toString(encryptedData));
            byte[] decryptData =
                    CoordinationSecurity.decryptBussinessData(salt, encryptedData);
            Logger.debug("NearbyProxyImp", "secdata dec = " + Arrays.toString(decryptData));
            // Copies the encrypted bytes starting right after the salt, into space sized from
            // data.length.
            System.arraycopy(encryptedData, 0, dataToSend, salt.length, encryptedData.length);
        } else {
            Logger.info("NearbyProxyImp",
                    "the system is rooted or abnormal,begin to communitcate decrypted.");
            secData = data;
            System.arraycopy(secData, 0, dataToSend, salt.length, secData.length);
            Logger.debug("NearbyProxyImp", "decryptData = " + Arrays.toString(dataToSend));
        }
        return dataToSend;
    }
}
