/*
 * Stand-in for the distributed-device SDK class com.hihonor.hwddmp.client.DeviceManager (MagicLink
 * device monitor and super broadcast), whose system service is not on this host. Every DeviceManager
 * made in this process is one device on a shared in-process bus: bound devices see each other as
 * remote nodes, and a broadcast reaches the listeners the other devices set for the same package.
 */
package com.hihonor.hwddmp.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.deviceinfo.DeviceInfoType;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfo;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfoList;
import com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceManager {
    private static final String TAG = "DeviceManager";

    private static final int ERR_NOT_BOUND = -1;

    private static final List<DeviceManager> BUS = new CopyOnWriteArrayList<>();

    private static final AtomicInteger NEXT_NODE = new AtomicInteger(1);

    private final ServiceConnectionListener connectionListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final String nodeId;

    private final String deviceName;

    private final List<IDeviceListenerSdk> deviceListeners = new CopyOnWriteArrayList<>();

    private final Map<String, ISuperBroadcastListener> broadcastListeners = new ConcurrentHashMap<>();

    private volatile boolean isBound;

    private volatile boolean isDiscovering;

    public DeviceManager(Context context, ServiceConnectionListener listener) {
        this.connectionListener = listener;
        int index = NEXT_NODE.getAndIncrement();
        this.nodeId = "node-" + index;
        this.deviceName = (context == null ? "device" : context.getPackageName()) + "#" + index;
    }

    /**
     * Binds the device monitor; the connection is reported on the main thread and the other
     * bound devices see this one come online.
     */
    public void bindDevMonitor() {
        if (isBound) {
            return;
        }
        isBound = true;
        BUS.add(this);
        for (DeviceManager peer : BUS) {
            if (peer != this) {
                peer.notifyOnline(toNode());
            }
        }
        handler.post(() -> {
            if (connectionListener != null) {
                connectionListener.onServiceConnected();
            }
        });
    }

    /**
     * Unbinds: the other devices see this one go offline.
     */
    public void unbindDevMonitor() {
        if (!isBound) {
            return;
        }
        isBound = false;
        BUS.remove(this);
        for (DeviceManager peer : BUS) {
            peer.notifyOffline(toNode());
        }
        handler.post(() -> {
            if (connectionListener != null) {
                connectionListener.onServiceDisconnected();
            }
        });
    }

    public void startDiscovery() {
        isDiscovering = true;
    }

    public boolean isDiscovering() {
        return isDiscovering;
    }

    public boolean addDeviceChangeListenerST(IDeviceListenerSdk listener) {
        if (listener == null || !isBound) {
            return false;
        }
        deviceListeners.add(listener);
        return true;
    }

    public NodeBasicInfoList getRemoteNodesBasicInfoST() {
        List<NodeBasicInfo> nodes = new ArrayList<>();
        if (isBound) {
            for (DeviceManager peer : BUS) {
                if (peer != this) {
                    nodes.add(peer.toNode());
                }
            }
        }
        return new NodeBasicInfoList(nodes);
    }

    public NodeBasicInfoList getNearFieldDevices() {
        return getRemoteNodesBasicInfoST();
    }

    public boolean setBroadcastListener(String pkgName, ISuperBroadcastListener listener) {
        if (pkgName == null || listener == null || !isBound) {
            return false;
        }
        broadcastListeners.put(pkgName, listener);
        try {
            listener.onEnable();
        } catch (RemoteException e) {
            Log.w(TAG, "onEnable failed");
        }
        return true;
    }

    /**
     * Broadcasts to the other bound devices' listeners for the package.
     *
     * @return 0 when sent, -1 when this device is not bound
     */
    public int sendBroadcastMsg(String pkgName, byte[] data) {
        if (!isBound || data == null) {
            return ERR_NOT_BOUND;
        }
        for (DeviceManager peer : BUS) {
            if (peer == this) {
                continue;
            }
            ISuperBroadcastListener listener = peer.broadcastListeners.get(pkgName);
            if (listener != null) {
                try {
                    listener.onDataReceived(data.clone(), nodeId);
                } catch (RemoteException e) {
                    Log.w(TAG, "deliver to " + peer.nodeId + " failed");
                }
            }
        }
        return 0;
    }

    public String getNodeId() {
        return nodeId;
    }

    private NodeBasicInfo toNode() {
        return new NodeBasicInfo(nodeId, deviceName, true);
    }

    private void notifyOnline(NodeBasicInfo node) {
        for (IDeviceListenerSdk listener : deviceListeners) {
            listener.onDeviceOnline(node);
        }
    }

    private void notifyOffline(NodeBasicInfo node) {
        for (IDeviceListenerSdk listener : deviceListeners) {
            listener.onDeviceOffline(node);
        }
    }

    /**
     * Connection to the device monitor service.
     */
    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * Peer devices coming, going and changing.
     */
    public interface IDeviceListenerSdk {
        void onDeviceOnline(NodeBasicInfo nodeBasicInfo);

        void onDeviceOffline(NodeBasicInfo nodeBasicInfo);

        void onDeviceInfoChanged(String nodeId, DeviceInfoType deviceInfoType);
    }
}
