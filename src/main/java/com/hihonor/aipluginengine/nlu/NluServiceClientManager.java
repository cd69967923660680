/*
 * Keeps one process-wide binding to the plugin service and shares it among every NluServiceClient
 * that registers. connectService records the application context, starts bindService and adds the
 * client to a list. The connection callbacks then run on a single worker thread: they fetch the
 * NLU interface from the returned binder and notify every registered client's callback. State,
 * client list and service reference are changed under one write lock, while status and service
 * reference are also volatile so that unlocked readers see current values. disconnectService
 * removes clients and unbinds only once the list is empty.
 */
package com.hihonor.aipluginengine.nlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.nlu.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * Provides methods for connecting and invoking nlp service.
 *
 */
class NluServiceClientManager {
    /**
     * Eagerly created singleton; the private constructor makes this the only instance.
     */
    private static final NluServiceClientManager NLU_LOCAL_SERVICE = new NluServiceClientManager();

    private static final String TAG = NluServiceClientManager.class.getSimpleName();

    private static final String UNKNOW_PKG = "UNKNOW_PKG";

    private static final String EMPTY_STRING = "";

    /**
     * Bounds the worker's backlog: with one thread running and eight tasks queued, a further
     * execute call is rejected by the executor's default policy.
     */
    private static final int QUEUE_CAPACITY = 8;

    private static final long SLEEP_TIME = 500;

    private static final int CONNECT_SUCCESS = 0;

    private static final int CONNECT_FAIL = -1;

    /**
     * Guarded by bindWriteLock; holds the clients that are notified on connect, failure and
     * disconnect.
     */
    private List<NluServiceClient> connectedClientList = new ArrayList<>();

    /**
     * Read without the lock by hasConnected, so it is volatile. Written through updateBindStatus
     * under the lock.
     */
    private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;

    private volatile INLUService nluServiceApi;

    /**
     * Always an application context, set on each fresh connect so that the binding does not hold
     * onto an Activity.
     */
    private Context context = null;

    private ReadWriteLock bindLock = new ReentrantReadWriteLock();

    /**
     * Only the write half of the read-write lock is used, so it works as one reentrant
     * mutual-exclusion lock. That reentrancy lets notify methods take it again while their callers
     * already hold it.
     */
    private Lock bindWriteLock = bindLock.writeLock();

    /**
     * Guarded by bindWriteLock. True while a system binding made by bindService is held.
     */
    private boolean isServiceBound = false;

    /**
     * Both callbacks hand their work to the single-thread executor. This keeps remote calls off
     * the thread that delivers the callback and handles connect and disconnect events one at a
     * time, in arrival order.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            LogUtil.info(TAG, "enter onServiceConnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    getNluServiceApiFromBinder(service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info(TAG, "onServiceDisconnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The service reference is not cleared here, and clients stay registered. A
                    // later onServiceConnected on the same binding therefore notifies them again.
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    notifyDisconnectd();
                }
            });
        }
    };

    private ExecutorService mExecutorService;

    private NluServiceClientManager() {
        // Exactly one worker thread is kept alive (core and maximum sizes both 1, zero
        // keep-alive).
        mExecutorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(
                QUEUE_CAPACITY));
    }

    /**
     * Resolves the NLU interface in steps: plugin service, then optionally the host core service,
     * then a split binder fetched by a fixed id, then INLUService. Any null along the way, or a
     * RemoteException, leaves daService null. The finally block then sets NOT_CONNECT and tells
     * clients, with code 1.
     */
    private void getNluServiceApiFromBinder(IBinder service) {
        INLUService daService = null;
        try {
            IPluginService mService = IPluginService.Stub.asInterface(service);
            if (mService == null) {
                LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
            IBinder splitBinder;
            // When this code runs inside the same package as the bound service, the split binder
            // is taken from the host core service. Otherwise the plugin service provides it
            // directly. Both paths request the same id.
            if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                ICoreService connectService = ICoreService.Stub.asInterface(mService.getHostBinder());
                if (connectService == null) {
                    LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                splitBinder = connectService.getSplitBinder(197632);
            } else {
                splitBinder = mService.getSplitBinder(197632);
            }
            if (splitBinder == null) {
                LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            daService = INLUService.Stub.asInterface(splitBinder);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "onServiceConnected:Get NluService Failed");
        } finally {
            // every path that did not obtain the service reports the failure to the clients
            if (daService == null) {
                LogUtil.error(TAG, "bind service failed, because daService is null.");
                bindWriteLock.lock();
                try {
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    notifyNluServiceClient();
                } finally {
                    bindWriteLock.unlock();
                }
            }
        }
        // The finally block has already reported the failure; this only stops the success path.
        if (daService == null) {
            return;
        }
        String callingPkg = getCallingPkgFromContext();
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "bind nluService success,caller pkg is %s.", callingPkg));
        updateBindSuccessInfo(daService);
    }

    /**
     * The service reference is written before the status, and both are volatile. A thread that
     * sees IS_CONNECTED through hasConnected therefore also sees the new reference.
     */
    private void updateBindSuccessInfo(INLUService service) {
        bindWriteLock.lock();
        try {
            nluServiceApi = service;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyNluServiceClient();
        } finally {
            bindWriteLock.unlock();
        }
    }

    public String getCallingPkgFromContext() {
        if (null != context) {
            return context.getPackageName();
        }
        return UNKNOW_PKG;
    }

    public INLUService getNluServiceApi() {
        return nluServiceApi;
    }

    /**
     * Sends each client the current status as a code and message; clients whose callback is null
     * are skipped. Callbacks run while the lock is held, on whichever thread triggered the
     * notification.
     */
    private void notifyNluServiceClient() {
        bindWriteLock.lock();
        try {
            connectedClientList.forEach(currentClient -> {
                NluServiceConnectCallback connectCallback = currentClient.getServiceConnectCallback();
                notifyServiceConnectStatus(connectCallback, myConnectionStatus);
            });
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Takes the lock itself, so it can be called both with and without the lock already held.
     */
    private void updateBindStatus(ConnectionStatus connectionStatus) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "begin to update connectionStatus to %s.", connectionStatus.getMessage()));
        bindWriteLock.lock();
        this.myConnectionStatus = connectionStatus;
        bindWriteLock.unlock();
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "success to update connectionStatus to %s.", connectionStatus.getMessage()));
    }

    private void notifyDisconnectd() {
        bindWriteLock.lock();
        try {
            connectedClientList.forEach(currentClient -> {
                NluServiceConnectCallback connectCallback = currentClient.getServiceConnectCallback();
                if (null != connectCallback) {
                    connectCallback.onServiceDisconnected();
                }
            });
        } finally {
            bindWriteLock.unlock();
        }
    }

    private void notifyServiceConnectStatus(NluServiceConnectCallback connectCallback, ConnectionStatus connectStatus) {
        if (null == connectCallback) {
            return;
        }
        connectCallback.onServiceConnect(connectStatus.getCode(), connectStatus.getMessage());
    }

    /**
     * The code is what clients receive in onServiceConnect: 0 for IS_CONNECTED, 1 for NOT_CONNECT.
     */
    enum ConnectionStatus {
        /**
         * 已经连接上了
         */
        IS_CONNECTED(CONNECT_SUCCESS, "IS_CONNECTED"),

        /**
         * 还没有开始连接
         */
        NOT_CONNECT(1, "NOT_CONNECT"),

        /**
         * 开始连接了
         */
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),

        /**
         * 连接中途挂了
         */
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;

        private String message;

        ConnectionStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * return the singleton instance.
     *
     * @return NluServiceClientManager Instance
     */
    public static NluServiceClientManager getInstance() {
        return NLU_LOCAL_SERVICE;
    }

    /**
     * connect service,and you must call this method at first,
     * once invoke this method,your client will be add to {@link #connectedClientList} list
     *
     * @param nluClient nluClient
     * @param context   context
     * @return boolean
     */
    public boolean connectService(NluServiceClient nluClient, Context context) {
        // nluClient.hashCode() is called before any check, so nluClient must not be null.
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "try to connect service, and current connectStatus is %s, nluClient is %s.",
                myConnectionStatus.getMessage(), nluClient.hashCode()));
        bindWriteLock.lock();
        try {
            // Already connected: the client is registered and told code 0 at once, without another
            // bind.
            if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
                LogUtil.info(TAG, "current process is already connected to server, only need add client instance.");
                addClientInstance(nluClient);
                notifyServiceConnectStatus(nluClient.getServiceConnectCallback(),
                        ConnectionStatus.IS_CONNECTED);
                return true;
            } else if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                LogUtil.info(TAG, "current process is connecting to server, only need add client instance.");
                addClientInstance(nluClient);
                return true;
            }
            // Any other status starts a new bind.
            if (context instanceof Application) {
                LogUtil.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                LogUtil.info(TAG, "input context is not application context, now using it's application context.");
                this.context = context.getApplicationContext();
            }
            // Clients left from an earlier round are dropped before the new bind, so only clients
            // registered from now on are notified.
            clearClientInstance();
            updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(nluClient);
            boolean result = triggerBindService();
            if (result) {
                // Records that the system holds a binding, so disconnectService knows whether
                // unbindService must be called.
                isServiceBound = true;
                LogUtil.info(TAG, "success to trigger bind service.");
                return true;
            } else {
                LogUtil.error(TAG, "failed to trigger bind service.");
                // On failure the status goes back to NOT_CONNECT, so the next connectService call
                // retries the bind instead of waiting.
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                this.notifyNluServiceClient();
            }
        } finally {
            bindWriteLock.unlock();
        }
        return false;
    }

    private void addClientInstance(NluServiceClient nluClient) {
        if (connectedClientList.contains(nluClient)) {
            LogUtil.warning(TAG, String.format(Locale.ENGLISH,
                    "current nluClient is already in connectedClientList, no need add again, nluClient is %s.",
                    nluClient.hashCode()));
        } else {
            connectedClientList.add(nluClient);
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "connectedClientList are %s.", getStringOfConnectedClientList()));
    }

    private void clearClientInstance() {
        connectedClientList.clear();
    }

    /**
     * A SecurityException from bindService, for example when binding to the target is not
     * permitted, is turned into a false result instead of being thrown.
     */
    private boolean triggerBindService() {
        try {
            LogUtil.info(TAG, "start bind NLPLocalService.");
            boolean result = startBindService();
            LogUtil.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            LogUtil.error(TAG, "bindService err SecurityException", e);
            return false;
        }
    }

    public boolean hasConnected() {
        return myConnectionStatus == ConnectionStatus.IS_CONNECTED;
    }

    private boolean startBindService() {
        if (context == null) {
            LogUtil.error(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService"));
        // BIND_AUTO_CREATE makes the system create the target service if it is not running. A
        // false return means the system will not deliver callbacks for this attempt.
        if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            LogUtil.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    private String getStringOfConnectedClientList() {
        if (connectedClientList.isEmpty()) {
            return EMPTY_STRING;
        }
        // Clients are shown by hash code, for example "[123, 456]", so the log does not depend on
        // their toString.
        return connectedClientList.stream().map(client -> client.hashCode()).collect(Collectors.toList()).toString();
    }

    /**
     * if you want to close the service,call this method first,
     * once invoke this method,your client which saved in {@link #connectedClientList} will be remove.
     *
     * @param nluClient nluClient
     */
    public void disconnectService(NluServiceClient nluClient) {
        if (null == nluClient) {
            return;
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %s, nluClient is %s.",
                hasConnected(), nluClient.hashCode()));
        bindWriteLock.lock();
        try {
            // Removing an unknown client is harmless; if others remain, the binding and status
            // stay unchanged.
            if (connectedClientList.contains(nluClient)) {
                connectedClientList.remove(nluClient);
            }
            if (!connectedClientList.isEmpty()) {
                LogUtil.info(TAG, String.format(Locale.ENGLISH, "still have %s client, can not disconnect, "
                        + "connectedClientList are %s.", connectedClientList.size(), getStringOfConnectedClientList()));
                return;
            }
            LogUtil.info(TAG, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
            // unbindService is called whenever a system binding is held; the status and service
            // reference are always reset.
            if (null != context && isServiceBound) {
                // Skipped when no binding is held, for example after a failed bind. Reset before
                // the status so the flag matches the actual system binding.
                context.unbindService(mConnection);
                isServiceBound = false;
            }
            updateBindStatus(ConnectionStatus.NOT_CONNECT);
            // Cleared after the status so that hasConnected turns false first; callers that still
            // hold an old client then fail its check.
            nluServiceApi = null;
            String callingPkg = getCallingPkgFromContext();
            LogUtil.info(TAG, String.format(Locale.ENGLISH,
                    "unbind nluService success,caller pkg is %s.", callingPkg));
        } finally {
            bindWriteLock.unlock();
        }
    }
}
