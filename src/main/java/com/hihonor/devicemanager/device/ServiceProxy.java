/*
 * Manages one bound connection from a client app to a remote service and exposes the bound
 * interface once it arrives. connect blocks a worker thread: it registers a callback, opens the
 * bind through RemoteServiceConnection, and waits until ConnectionListener reports the binder or
 * its loss. Subclasses turn the IBinder into their interface with asInterface and free their own
 * state in release, which runs on disconnect and when the link breaks. The flags hasBound and
 * hasConnected and the field remote are shared between the caller, the binding callbacks and the
 * callback threads, while bind and unbind are serialized on lock.
 */
package com.hihonor.devicemanager.device;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.hihonor.devicemanager.client.RemoteServiceConnection;
import com.hihonor.devicemanager.client.ServiceConnectCallback;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.Waiter;

/**
 * 服务代理，客户端所有的功能都是通过此代理去进行的
 */
public abstract class ServiceProxy<T extends IInterface> {
    private static final String TAG = "ServiceProxy";

    public static final String CLIENT_VERSION = "1.0.001";
    public static final String CLIENT_VERSION_CODE = "1000001";

    /**
     * Guards connect and disconnect so the bind state and the registered callback change together;
     * ConnectionListener writes the same fields without holding it.
     */
    protected final Object lock = new Object();

    private final RemoteServiceConnection connection;
    /**
     * The single callback told of connect and disconnect; repeated connect calls while bound wrap
     * new callbacks around it instead of replacing it.
     */
    private volatile ServiceConnectCallback connectCallback = null;
    private volatile boolean hasConnected = false;
    private volatile boolean hasBound = false;

    private final String pkgName;
    private final IBinder clientDeathBinder = new Binder();

    /**
     * Set only when the bind delivers a non-null binder, and cleared on disconnect or when the
     * link breaks; callers read it through remote().
     */
    private volatile T remote = null;
    private static final long CONNECT_TIMEOUT = 500;

    public ServiceProxy(final Context context, String serviceName) {
        pkgName = context.getPackageName();
        connection = new RemoteServiceConnection(context, serviceName);
        DMLog.i(TAG, "Constructor pkgName:" + pkgName + " the version of client SDK is " + CLIENT_VERSION);
    }

    /**
     * connect
     */
    public boolean connect() {
        if (hasConnected()) {
            DMLog.i(TAG, "already connect to deviceManagerService");
            return true;
        }

        // connect blocks on the waiter, so it refuses to run on the main looper thread and returns
        // false there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DMLog.e(TAG, "Failed to connect to deviceManagerService, error: connect method can't be invoked in " +
                    "the main thread");
            return false;
        }

        // Both onConnect and onDisconnect signal the waiter, so a disconnect during connecting
        // also ends the wait. Success needs both the signal and a connected remote.
        final Waiter waiter = new Waiter();
        // 注册连接状态回调
        ServiceConnectCallback callback = new ServiceConnectCallback() {
            @Override
            public void onConnect() {
                waiter.signal();
            }

            @Override
            public void onDisconnect() {
                waiter.signal();
            }
        };
        if (!connect(callback)) {
            return false;
        }
        // connect to deviceManagerService success, invoke callback and remote is not null
        return waiter.await(CONNECT_TIMEOUT) && remote != null;
    }

    /**
     * 此方法不对外，仅内部使用
     *
     * @return Successfully connect return true, otherwise return false.
     */
    private boolean connect(ServiceConnectCallback connectCallback) {
        // 绑定远程DeviceManagerService
        synchronized (lock) {
            // A bind is already open, so the callback passed in is registered alongside the earlier
            // one.
            if (hasBound) {
                // Captured before the field is reassigned so the wrapper calls the earlier
                // callback first and the new one second; each further call adds one more layer.
                final ServiceConnectCallback previous = this.connectCallback;
                this.connectCallback = new ServiceConnectCallback() {
                    @Override
                    public void onConnect() {
                        if (previous != null) {
                            previous.onConnect();
                        }
                        connectCallback.onConnect();
                    }

                    @Override
                    public void onDisconnect() {
                        if (previous != null) {
                            previous.onDisconnect();
                        }
                        connectCallback.onDisconnect();
                    }
                };
                DMLog.i(TAG, "connect to deviceManagerService. hasBound: " + hasBound);
                return true;
            }

            // On a fresh bind the callback replaces whatever was stored, including a chain left
            // over from an earlier bind.
            this.connectCallback = connectCallback;

            // If a remote survives from before, the connected callback fires on its own delayed
            // thread and the bind below is still opened.
            if (this.remote != null) {
                // 已连接
                invokeConnectCallback(true);
            }

            // 绑定未完成
            hasBound = connection.open(new ConnectionListener());
            DMLog.i(TAG, "connect to deviceManagerService. hasBound: " + hasBound);
            // The result records only that the bind request was accepted; remote and hasConnected
            // are set later by ConnectionListener.onEstablished.
            return hasBound;
        }
    }

    /**
     * Tears down in order: drop remote, let the subclass release, clear both flags, fire
     * onDisconnect synchronously inside lock, then close the bind. Returns true whether or not a
     * bind was open; with no bind nothing is released or signalled.
     */
    public boolean disconnect() {
        synchronized (lock) {
            if (hasBound) {
                if (remote != null) {
                    this.remote = null;
                }
                this.release();
                this.hasConnected = false;
                this.hasBound = false;
                this.invokeConnectCallback(false);
                connection.close();
                DMLog.i(TAG, "disconnect to deviceManagerService");
            } else {
                DMLog.e(TAG, "already disconnect to deviceManagerService");
            }
            return true;
        }
    }

    public boolean hasConnected() {
        return hasConnected;
    }

    public T remote() {
        return remote;
    }

    /**
     * 子类实现将IBinder实例化为T的具体实例对象
     */
    protected abstract T asInterface(IBinder binder);

    /**
     * 释放子类的资源
     */
    protected void release() {
    }

    /**
     * Receives bind results from RemoteServiceConnection; a null binder on establish is ignored,
     * which leaves the proxy bound but not connected.
     */
    private class ConnectionListener implements RemoteServiceConnection.Listener {
        @Override
        public void onEstablished(IBinder binder) {
            // remote有值了，可以进行后续操作
            if (binder != null) {
                remote = asInterface(binder);
                hasConnected = true;
                invokeConnectCallback(true);
                DMLog.i(TAG, "Succeed to connect to DeviceManagerService.");
            }
        }

        @Override
        public void onDestroyed() {
            // Unlike disconnect, the callback fires before release here; hasBound is cleared so
            // the next connect opens a new bind.
            remote = null;
            hasConnected = false;
            hasBound = false;
            invokeConnectCallback(false);
            release();
            DMLog.w(TAG, "Connection to DeviceManagerService is broken down.");
        }

    }

    /**
     * onConnect runs on a new thread after about 100 ms, reads connectCallback only then, and is
     * dropped if remote became null meanwhile; onDisconnect runs at once on the calling thread.
     */
    private void invokeConnectCallback(boolean isConnect) {
        if (connectCallback != null) {
            if (isConnect) {
                new Thread(() -> {
                    try { // 延时约100ms后再回调连接成功
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        DMLog.i(TAG, "sleep failed: " + e.getMessage());
                    }
                    if (remote != null) {
                        connectCallback.onConnect();
                    }
                }).start();
            } else {
                connectCallback.onDisconnect();
            }
        }
    }

    /**
     * 获取超级终端SDK版本号
     */
    public static String getClientVersion() {
        return CLIENT_VERSION;
    }

    public static String getClientVersionCode() {
        return CLIENT_VERSION_CODE;
    }
}
