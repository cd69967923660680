/*
 * Keeps one process-wide binding to the plugin service and hands the risk interface obtained
 * through it to any number of registered clients. connectService registers a client and, when no
 * connection exists or is in progress, stores an application context and starts a bind whose
 * callbacks run on a single-thread executor. There the binder is turned into the risk interface,
 * the status becomes IS_CONNECTED, and each registered client that has a callback is initialised
 * and told. A failed or dropped connection sets NOT_CONNECT and notifies clients, and
 * disconnectService unbinds only after the last client leaves. The client list, status and API
 * change under one reentrant write lock, while status and API are volatile so hasConnected and
 * getRiskServiceApi read them without taking it.
 */
package com.hihonor.aipluginengine.risk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.risk.remote.IRISKService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * service连接管理类
 *
 */
class RiskServiceClientManager {
    /**
     * 线程池任务队列容量
     */
    private static final int QUEUE_CAPACITY = 8;

    /**
     * 连接成功
     */
    private static final int CONNECT_SUCCESS = 0;

    /**
     * 连接失败
     */
    private static final int CONNECT_FAIL = -1;

    /**
     * 单例
     */
    private static final RiskServiceClientManager RISK_LOCAL_SERVICE = new RiskServiceClientManager();

    private static final String TAG = RiskServiceClientManager.class.getSimpleName();

    /**
     * Null until a bind succeeds and set back to null by disconnectService; a dropped connection
     * changes only the status, not this field.
     */
    private volatile IRISKService riskServiceApi;

    /**
     * Registered clients, read and changed only while bindWriteLock is held; addClientInstance
     * keeps entries unique by equals.
     */
    private List<RiskServiceClient> connectedClientList = new ArrayList<>();
    private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;

    private static final long SLEEP_TIME = 500L;
    private static final String EMPTY_STRING = "";
    /**
     * Set from the caller's context on the first bind attempt and on each later rebind, never on
     * the already connected or connecting paths; binder handling and unbinding both read it.
     */
    private Context context = null;

    private static final String UNKNOW_PKG = "UNKNOW_PKG";

    // 读写锁
    private ReadWriteLock bindLock = new ReentrantReadWriteLock();
    /**
     * A write lock from a ReentrantReadWriteLock is reentrant, so helpers that lock again while a
     * caller already holds it just nest instead of deadlocking.
     */
    private Lock bindWriteLock = bindLock.writeLock();

    /**
     * ServiceConnection for bind service, and achieve onServiceConnected and onServiceDisconnected.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is handled on the executor rather than inline, so it is queued behind any
            // earlier connection work on the same single thread.
            LogUtil.info(TAG, "enter onServiceConnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    getRiskServiceApiFromBinder(service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the status is reset here; the client list and riskServiceApi stay as they are,
            // and the next connectService that sees NOT_CONNECT clears the list and binds again.
            LogUtil.info(TAG, "onServiceDisconnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    // notify all client
                    notifyDisconnectd();
                }
            });
        }
    };

    /**
     * One worker thread with a queue of eight: tasks run strictly in submission order, and once
     * one task is running and eight are waiting, further submissions are rejected by the default
     * abort policy.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));

    private RiskServiceClientManager() {}

    /**
     * Turns the connected binder into the risk interface, choosing the host-side core service when
     * running inside the host package and the plugin service otherwise. Success publishes the
     * interface and notifies clients; any failure leaves tempRiskService null, which the finally
     * block turns into NOT_CONNECT plus a notification.
     */
    private void getRiskServiceApiFromBinder(IBinder service) {
        IRISKService tempRiskService = null;
        IBinder remoteBinder = null;
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            if (pluginService == null) {
                LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
            // Inside the host package the split binder is fetched through the core service behind
            // the plugin's host binder; any other package asks the plugin service directly. Both
            // paths request the same split id.
            if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                ICoreService corService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                if (corService == null) {
                    LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                remoteBinder = corService.getSplitBinder(590848);
            } else {
                 remoteBinder = pluginService.getSplitBinder(590848);
            }
            if (remoteBinder == null) {
                LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            tempRiskService = IRISKService.Stub.asInterface(remoteBinder);
            if (tempRiskService == null) {
                return;
            }
        } catch (RemoteException e) {
            LogUtil.error(TAG, "onServiceConnected:Get RiskService Failed");
            return;
        } finally {
            // Runs on every exit, including the early returns and the RemoteException catch, where
            // tempRiskService is still null; only when it is non-null does control fall through to
            // the success path below.
            if (tempRiskService == null) {
                LogUtil.error(TAG, "bind service failed, because tempRiskService is null.");
                bindWriteLock.lock();
                try {
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    // notify waiting client
                    notifyRiskServiceClient();
                } finally {
                    bindWriteLock.unlock();
                }
            }
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "bind riskService success,caller pkg is %s.", getCallingPkgFromContext()));
        updateBindSuccessInfo(tempRiskService);
    }

    private void updateBindSuccessInfo(IRISKService tempRiskService) {
        bindWriteLock.lock();
        try {
            // Setting the API before the status and notification means a client told IS_CONNECTED
            // already sees a non-null getRiskServiceApi.
            riskServiceApi = tempRiskService;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyRiskServiceClient();
        } finally {
            bindWriteLock.unlock();
        }
    }

    private String getCallingPkgFromContext() {
        if (context != null) {
            return context.getPackageName();
        }
        return UNKNOW_PKG;
    }

    /**
     * 获取RiskServiceApi
     *
     * @return IRISKService
     */
    public IRISKService getRiskServiceApi() {
        return riskServiceApi;
    }


    /**
     * Sends the current status to each client; with IS_CONNECTED a client gets initRisk and then
     * onServiceConnect(0, "IS_CONNECTED"), with NOT_CONNECT only onServiceConnect(1,
     * "NOT_CONNECT").
     */
    private void notifyRiskServiceClient() {
        bindWriteLock.lock();
        try {
            for (RiskServiceClient client : connectedClientList) {
                notifyServiceConnectStatus(client, myConnectionStatus);
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    private void updateBindStatus(ConnectionStatus connectionStatus) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.", connectionStatus.getMessage()));
        bindWriteLock.lock();
        // The write lock keeps the change from landing in the middle of a locked section; volatile
        // lets readers such as hasConnected see it without locking.
        myConnectionStatus = connectionStatus;
        bindWriteLock.unlock();
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "success to update connectionStatus to %s.", connectionStatus.getMessage()));
    }

    /**
     * Calls onServiceDisconnected on each client that has a callback; clients without one are
     * skipped.
     */
    private void notifyDisconnectd() {
        bindWriteLock.lock();
        try {
            for (RiskServiceClient client : connectedClientList) {
                RiskServiceConnectCallback callback = client.getServiceConnectCallback();
                if (callback != null) {
                    callback.onServiceDisconnected();
                }
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * The code is what clients receive as resultCode, so IS_CONNECTED maps to 0, the success value
     * of the callback contract, and every other state is a failure.
     */
    enum ConnectionStatus{
        IS_CONNECTED(0, "IS_CONNECTED"),NOT_CONNECT(1, "NOT_CONNECT"), BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"), SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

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

    private void notifyServiceConnectStatus(RiskServiceClient client, ConnectionStatus connectionStatus){
        // A client without a callback is skipped entirely, so initRisk is not called for it
        // either.
        if (client.getServiceConnectCallback() == null) {
            return;
        }
        // The check uses the manager's current status, not the argument; initRisk runs before the
        // callback, so the client is initialised by the time it hears of success.
        if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
            client.initRisk();
        }
        client.getServiceConnectCallback().onServiceConnect(connectionStatus.getCode(), connectionStatus.getMessage());
    }

    /**
     * 获取单例
     *
     * @return RiskServiceClientManager
     */
    public static RiskServiceClientManager getInstance() {
        return RISK_LOCAL_SERVICE;
    }

    /**
     * 获取上下文
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * try to connect service
     * @param riskServiceClient client to register
     * @param context context used to bind the service
     * @return true if already connected, connecting, or bind was triggered
     */
    public boolean connectService(RiskServiceClient riskServiceClient, Context context){
        // riskServiceClient must be non-null, since its hashCode is taken here; context must be
        // non-null whenever a new bind is needed, because it is dereferenced below.
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "try to connect service, and current connectStatus is %s, riskClient is %s.", myConnectionStatus.getMessage(), riskServiceClient.hashCode()));

        bindWriteLock.lock();
        try {
            if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
                LogUtil.info(TAG, "current process is already connected to server, only need add client instance.");
                addClientInstance(riskServiceClient);
                notifyServiceConnectStatus(riskServiceClient, ConnectionStatus.IS_CONNECTED);
                return true;
            }

            if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                LogUtil.info(TAG, "current process is connecting to server, only need add client instance.");
                addClientInstance(riskServiceClient);
                return true;
            }

            // An Application is kept as is; any other context is swapped for its application
            // context, so the binding is not tied to the caller's component.
            if (context instanceof Application) {
                LogUtil.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                LogUtil.info(TAG, "input context is not application context, now using it's application context.");
                this.context = context.getApplicationContext();
            }

            // Clients left from an earlier failed or dropped connection are dropped here and get
            // no callbacks for this attempt.
            clearClientInstance();
            // now begin to connect service
            updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(riskServiceClient);

            if (triggerBindService()) {
                LogUtil.info(TAG, "success to trigger bind service.");
                return true;
            } else {
                LogUtil.error(TAG, "failed to trigger bind service.");

                // On a failed trigger the just-added client receives onServiceConnect(1,
                // "NOT_CONNECT") without initRisk, and the method returns false.
                updateBindStatus(ConnectionStatus.NOT_CONNECT);

                notifyRiskServiceClient();
                return false;
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    private void addClientInstance(RiskServiceClient riskServiceClient) {
        if (connectedClientList.contains(riskServiceClient)) {
            LogUtil.warning(TAG, String.format(Locale.ENGLISH, "current riskClient is already in connectedClientList, no need add again, riskClient is %s.",riskServiceClient.hashCode()));
        } else {
            connectedClientList.add(riskServiceClient);
        }

        LogUtil.info(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.", getStringOfConnectedClientList()));
    }

    private void clearClientInstance() {
        connectedClientList.clear();
    }

    private boolean triggerBindService(){
        try {
            LogUtil.info(TAG, "start bind RISKLocalService.");
            boolean idBind = startBindService();
            LogUtil.info(TAG, "trigger bind service result is " + idBind);
            return idBind;
        } catch (SecurityException e) {
            LogUtil.error(TAG, "bindService err SecurityException", e);
            return false;
        }
    }

    /**
     * BEGIN_CREATE_CONNECTION counts as not connected, so this is false while a bind is still
     * pending.
     */
    public boolean hasConnected() {
        return myConnectionStatus == ConnectionStatus.IS_CONNECTED;
    }

    private boolean startBindService() {
        if (context == null) {
            LogUtil.error(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService"));
        // This bindService overload delivers onServiceConnected and onServiceDisconnected on
        // mExecutorService, the same thread that runs the follow-up tasks they post.
        if (!context.bindService(intent, Context.BIND_AUTO_CREATE, mExecutorService, mConnection)) {
            LogUtil.info(TAG, "RISKAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    /**
     * Renders clients by hash code for logs, for example two clients become "[12345, 67890]",
     * while an empty list gives an empty string.
     */
    private String getStringOfConnectedClientList() {
        if (connectedClientList.isEmpty()) {
            return EMPTY_STRING;
        }
        return connectedClientList.stream().map(riskClient -> riskClient.hashCode()).collect(Collectors.toList()).toString();
    }

    /**
     * Remove the client and unbind the service once no client is using it.
     * @param riskClient client to remove
     */
    public void disconnectService(RiskServiceClient riskClient) {
        // A null client is ignored, so no other client is removed and the service stays bound.
        if (riskClient == null) {
            return;
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "try to disconnect service, and current connectStatus is %s, riskClient is %s.", hasConnected(), riskClient.hashCode()));

        bindWriteLock.lock();
        try {
            // A client that was never registered leaves the list unchanged, but the emptiness
            // check still runs, so such a call unbinds when no clients remain.
            if (connectedClientList.contains(riskClient)) {
                connectedClientList.remove(riskClient);
            }

            // The service stays bound while any client remains; only the last removal reaches the
            // unbind below.
            if (! connectedClientList.isEmpty()) {
                LogUtil.info(TAG, String.format(Locale.ENGLISH, "still have %s client, can not disconnect, connectedClientList are %s.", connectedClientList.size(), getStringOfConnectedClientList()));
                return;
            }

            LogUtil.info(TAG, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
            if (context != null) {
                // Unbinding is tried in every state, since a pending or dead binding stays
                // registered. The status is then reset and the API cleared.
                try {
                    context.unbindService(mConnection);
                } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                    LogUtil.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                }
            }

            updateBindStatus(ConnectionStatus.NOT_CONNECT);
            // Clearing the API after the status reset makes getRiskServiceApi return null once the
            // service is released.
            riskServiceApi = null;
            LogUtil.info(TAG, String.format(Locale.ENGLISH, "unbind riskService success,caller pkg is %s.",getCallingPkgFromContext()));
        } finally {
           bindWriteLock.unlock();
        }
    }
}
