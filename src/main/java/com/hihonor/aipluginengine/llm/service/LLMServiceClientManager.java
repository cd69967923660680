/*
 * Keeps one process-wide binding to a remote LLM plugin service and shares it among any number of
 * registered clients. connectService checks that the plugin is installed and stores the
 * application context; on a first attempt it also starts bindService, while later callers that
 * arrive during connecting or after connection just join the client list. The ServiceConnection
 * callbacks hand their work to a single-thread executor. That worker resolves the LLM sub-service
 * binder through the plugin service, or through the host core service when running inside the host
 * package, then stores it and reports the status to every client callback. Every change to the
 * client list, status, stored interface and context happens under one reentrant write lock, and
 * disconnectService unbinds only once the last client has left.
 */
package com.hihonor.aipluginengine.llm.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.llm.iface.LLMServiceConnectCallback;
import com.hihonor.aipluginengine.llm.utils.LogUtils;
import com.hihonor.aipluginengine.llm.utils.PluginDataUtil;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.Arrays;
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
 * Singleton: the private constructor and the static instance make getInstance the only way to
 * reach the shared binding state.
 */
public class LLMServiceClientManager {
    private static final String TAG = LLMServiceClientManager.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    private static final String UNKNOW_PKG = "UNKNOW_PKG";

    /**
     * Bounds how many connection callbacks may wait behind the one running on the worker thread.
     */
    private static final int QUEUE_CAPACITY = 8;

    private static final LLMServiceClientManager LLM_LOCAL_SERVICE = new LLMServiceClientManager();

    /**
     * Clients sharing the binding, in registration order; it is read and changed only while
     * bindWriteLock is held, and addClientInstance keeps out entries that are equal by equals().
     */
    private List<LLMServiceClient> connectedClientList = new ArrayList<>();

    /**
     * Volatile so getllmServiceApi can read it without the lock; it is null until a successful
     * connect and is cleared again when the last client disconnects.
     */
    private volatile ILLMService llmServiceApi;

    /**
     * Volatile so hasConnected and the log lines can read it without taking the lock.
     */
    private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;

    /**
     * Set on a connect attempt that finds no connection in progress or established; the binder
     * worker and startBindService both depend on it being non-null.
     */
    private Context context = null;

    private ReadWriteLock bindLock = new ReentrantReadWriteLock();

    /**
     * The write lock is reentrant, so helpers that lock it themselves can be called from code that
     * already holds it.
     */
    private Lock bindWriteLock = bindLock.writeLock();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.info(TAG, "enter onServiceConnected...");
            // Binder calls run off the thread that delivers this callback, and the single worker
            // keeps connect and disconnect handling in the order the system reported them.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    getLlmServiceApiFromBinder(service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.info(TAG, "onServiceDisconnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The status changes before clients are told, so a callback that calls
                    // hasConnected already sees false.
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    notifyDisconnectd();
                }
            });
        }
    };

    /**
     * One worker thread with eight queue slots: with the default abort policy, an execute call
     * made while one task runs and eight wait throws RejectedExecutionException.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(QUEUE_CAPACITY));

    private LLMServiceClientManager() {
    }

    /**
     * Turns the bound binder into the LLM interface; any early return or RemoteException leaves
     * llmService null, and the finally block then reports NOT_CONNECT to all clients.
     */
    private void getLlmServiceApiFromBinder(IBinder service) {
        ILLMService llmService = null;
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            if (pluginService == null) {
                LogUtils.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            LogUtils.info(TAG, "caller packageName is " + context.getPackageName());
            IBinder remoteBinder;
            // Inside the host package the sub-service binder is fetched from the host core
            // service; in any other package it comes straight from the plugin service.
            if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                ICoreService coreService = ICoreService.Stub.asInterface(
                        pluginService.getHostBinder());
                if (coreService == null) {
                    LogUtils.error(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                // APP业务，从宿主中获取子服务IBinder
                remoteBinder = coreService.getSplitBinder(525312);
            } else {
                // 非APP业务直接从插件服务获取子服务IBinder
                remoteBinder = pluginService.getSplitBinder(525312);
            }
            // A null binder would make asInterface return null, so this returns early and lets the
            // finally block report the failure.
            if (remoteBinder == null) {
                LogUtils.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            llmService = ILLMService.Stub.asInterface(remoteBinder);
            if (llmService == null) {
                return;
            }
            LogUtils.info(TAG, String.format(Locale.ENGLISH,
                    "bind LLMService success,caller pkg is %s.", getCallingPkgFromContext()));
            // Reached only with a non-null interface, so the finally block below does nothing on
            // this path.
            updateBindSuccessInfo(llmService);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "onServiceConnected:Get LLMService Failed");
        } finally {
            // every failed path resets the status and notifies the clients
            if (llmService == null) {
                LogUtils.error(TAG, "bind service failed, because daService is null.");
                // Holding the lock across both steps keeps a concurrent connectService from
                // running between the status reset and the broadcast.
                bindWriteLock.lock();
                try {
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    notifyLLMServiceClient();
                } finally {
                    bindWriteLock.unlock();
                }
            }
        }
    }

    /**
     * Stores the interface before switching the status, so any client told IS_CONNECTED can
     * already fetch a non-null interface through getllmServiceApi.
     */
    private void updateBindSuccessInfo(ILLMService llmService) {
        bindWriteLock.lock();
        try {
            this.llmServiceApi = llmService;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyLLMServiceClient();
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Description: get caller pkg from context
     *
     * @return package name
     */
    public String getCallingPkgFromContext() {
        // Falls back to the placeholder name when no connect attempt has stored a context yet.
        return context != null ? context.getPackageName() : UNKNOW_PKG;
    }

    /**
     * Description: get interface of remote service
     *
     * @return interface of remote service
     */
    public ILLMService getllmServiceApi() {
        // May return null; callers should check hasConnected or handle null.
        return llmServiceApi;
    }

    /**
     * Sends the current status to every client; for example, after a success each callback gets
     * onServiceConnect(0, "IS_CONNECTED"), and after a failure it gets (1, "NOT_CONNECT").
     */
    private void notifyLLMServiceClient() {
        bindWriteLock.lock();
        try {
            for (LLMServiceClient llmClient : connectedClientList) {
                notifyServiceConnectStatus(llmClient.getServiceConnectCallback(), myConnectionStatus);
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Only the assignment is guarded; the two log lines run outside the lock.
     */
    private void updateBindStatus(ConnectionStatus bindStatus) {
        LogUtils.info(TAG,
                String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.",
                        bindStatus.getMessage()));
        bindWriteLock.lock();
        this.myConnectionStatus = bindStatus;
        bindWriteLock.unlock();
        LogUtils.info(TAG,
                String.format(Locale.ENGLISH, "success to update connectionStatus to %s.",
                        bindStatus.getMessage()));
    }

    /**
     * Tells each client with a non-null callback that the service dropped; the client list is
     * kept, so those clients stay registered.
     */
    private void notifyDisconnectd() {
        bindWriteLock.lock();
        try {
            for (LLMServiceClient llmServiceClient : connectedClientList) {
                LLMServiceConnectCallback llmServiceConnectCallback =
                        llmServiceClient.getServiceConnectCallback();
                if (llmServiceConnectCallback != null) {
                    llmServiceConnectCallback.onServiceDisconnected();
                }
            }
        } finally {
            bindWriteLock.unlock();
        }

    }

    /**
     * A client registered without a callback is skipped silently.
     */
    private void notifyServiceConnectStatus(LLMServiceConnectCallback llmServiceConnectCallback,
            ConnectionStatus connectionStatus) {
        if (llmServiceConnectCallback == null) {
            return;
        }
        llmServiceConnectCallback.onServiceConnect(connectionStatus.getCode(), connectionStatus.getMessage());
    }

    /**
     * Description: get instance of LLMServiceClientManager
     *
     * @return an instance of LLMServiceClientManager
     */
    public static LLMServiceClientManager getInstance() {
        return LLM_LOCAL_SERVICE;
    }

    /**
     * Description: get Context instance
     *
     * @return Context Instance
     */
    public Context getContext() {
        return context;
    }

    /**
     * Description: connect the llmService
     *
     * @param llmClient llmClient
     * @param context context
     * @return whether the service is connected properly
     */
    public boolean connectService(LLMServiceClient llmClient, Context context) {
        // The installed-plugin check runs before the lock is taken and returns false without
        // touching any shared state.
        if (!isLLMExist(context)) {
            return false;
        }
        LogUtils.info(TAG,
                String.format(Locale.ENGLISH,
                        "try to connect service, and current connectStatus is %s, llmClient is %s.",
                        myConnectionStatus.getMessage(),
                        llmClient.hashCode()));
        bindWriteLock.lock();
        try{
            // 判断是否处于链接中，如果链接则直接加入中表。
            if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
                LogUtils.info(TAG,
                        "current process is already connected to server, only need add client instance.");
                // 添加实例
                addClientInstance(llmClient);
                // 通讯用户回调
                notifyServiceConnectStatus(llmClient.getServiceConnectCallback(), ConnectionStatus.IS_CONNECTED);
                // Already connected, so this client gets its callback at once, because the earlier
                // broadcast went out before it was registered.
                return true;
            } else if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                LogUtils.info(TAG,
                        "current process is connecting to server, only need add client instance.");
                // 添加实例
                addClientInstance(llmClient);
                // A connection is in progress, so no callback is sent now; the client hears the
                // outcome when the worker broadcasts the result.
                return true;
            }
            // 存储Context
            if (context instanceof Application) {
                LogUtils.info(TAG, "input context is application context.");
                // Only an application context is kept, so this long-lived singleton never holds on
                // to a shorter-lived Context such as an Activity.
                this.context = context;
            } else {
                LogUtils.info(TAG, "input context is not application context, now using it's application context.");
                this.context = context.getApplicationContext();
            }
            // Any clients left over from an earlier failed or dropped connection are discarded,
            // leaving this caller as the only registered client.
            clearClientInstance();
            // Set before binding, so callers that take the lock after this one returns join the
            // list instead of starting a second bind.
            updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(llmClient);
            if (triggerBindService()) {
                LogUtils.info(TAG, "success to trigger bind service.");
                return true;
            } else {
                LogUtils.error(TAG, "failed to trigger bind service.");
                // If bindService reports false or throws SecurityException, no connection callback
                // will come, so the failure is broadcast here to the single registered client.
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                notifyLLMServiceClient();
                return false;
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    private void addClientInstance(LLMServiceClient client) {
        // contains relies on the client's equals, so registering the same client twice only logs a
        // warning.
        if (connectedClientList.contains(client)) {
            LogUtils.warning(TAG, String.format(Locale.ENGLISH,
                    "current llmClient is already in connectedClientList, no need add again, llmClient is %s.",
                    client.hashCode()));
        } else {
            connectedClientList.add(client);
        }
        LogUtils.info(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.",
                getStringOfConnectedClientList()));
    }

    private void clearClientInstance() {
        connectedClientList.clear();
    }

    /**
     * Turns a SecurityException from bindService, such as a missing permission, into a plain false
     * result.
     */
    private boolean triggerBindService() {
        try {
            LogUtils.info(TAG, "start bind LLMLocalService.");
            boolean bindRes = startBindService();
            LogUtils.info(TAG, "trigger bind service result is " + bindRes);
            return bindRes;
        } catch (SecurityException e) {
            LogUtils.error(TAG, "bindService err SecurityException", e);
        }
        return false;
    }

    /**
     * Description: check whether the service has connected
     *
     * @return whether the service has connected
     */
    public boolean hasConnected() {
        return myConnectionStatus == ConnectionStatus.IS_CONNECTED;
    }

    private boolean startBindService() {
        if (context == null) {
            LogUtils.error(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.LLMPluginService"));
        // BIND_AUTO_CREATE starts the remote service if it is not running, and BIND_IMPORTANT asks
        // the system to treat the service as being as important as this client.
        if (context.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
            return true;
        } else {
            LogUtils.info(TAG, "LLMAPILocalService is not bound.");
            return false;
        }
    }

    /**
     * Produces a log string such as "[12345, 67890]" of client hash codes, or the empty string
     * when no client is registered.
     */
    private String getStringOfConnectedClientList() {
        if (connectedClientList.isEmpty()) {
            return EMPTY_STRING;
        } else {
            return connectedClientList.stream().map(llmClient -> llmClient.hashCode())
                    .collect(Collectors.toList()).toString();
        }
    }

    /**
     * Description: disconnect to the service
     *
     * @param llmClient llmClient
     */
    public void disconnectService(LLMServiceClient llmClient) {
        // A null client returns at once, before any locking or logging.
        if (llmClient == null) {
            return;
        }
        LogUtils.info(TAG, String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %s, llmClient is %s.",
                hasConnected(), llmClient.hashCode()));
        bindWriteLock.lock();
        try {
            // 在链接列表中移除数据
            if (connectedClientList.contains(llmClient)) {
                connectedClientList.remove(llmClient);
            }
            // 判断链接是否为空
            if (connectedClientList.isEmpty()) {
                LogUtils.info(TAG,
                        String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
                // 处理断连
                if (context != null) {
                    try {
                        // Unbinding a connection the system no longer knows about can throw; the
                        // exception is logged so the status and interface below are still reset.
                        context.unbindService(mConnection);
                    } catch (IllegalArgumentException | NoSuchElementException | NullPointerException exception) {
                        LogUtils.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                    }
                }
                // The status is reset even when no context was stored, and the interface is
                // cleared right after, so later hasConnected and getllmServiceApi calls report no
                // connection.
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                llmServiceApi = null;
                LogUtils.info(TAG, String.format(Locale.ENGLISH,
                        "unbind llmService success,caller pkg is %s.", getCallingPkgFromContext()));
            } else {
                LogUtils.info(TAG,
                        String.format(Locale.ENGLISH,
                                "still have %s client, can not disconnect, connectedClientList are %s.",
                                connectedClientList.size(), getStringOfConnectedClientList()));
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Description: obtain plugin name and judge if LLM is existed
     *
     * @param context context
     * @return llm exist flag
     */
    public boolean isLLMExist(Context context) {
        // The LLM plugin counts as present only when the returned names include the exact entry
        // "llm"; a null or empty list returns false.
        String[] pluginNameList = PluginDataUtil.getAllPluginNames(context);
        if (pluginNameList == null || pluginNameList.length == 0) {
            LogUtils.warning(TAG, "plugin name list is empty");
            return false;
        }
        if (!Arrays.asList(pluginNameList).contains("llm")) {
            LogUtils.warning(TAG, "llm service is not exist");
            return false;
        }
        return true;
    }

    /**
     * The code and message of each constant are what notifyServiceConnectStatus passes to client
     * callbacks through onServiceConnect.
     */
    enum ConnectionStatus {
        IS_CONNECTED(0, "IS_CONNECTED"), NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2,
                "BEGIN_CREATE_CONNECTION"), SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        ConnectionStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        private int code;

        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
