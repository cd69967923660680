/*
 * Manages a bound connection from the calling app to the remote search service and runs remote
 * calls through it, turning failures into client error codes. connect resolves the service intent
 * and binds with up to three attempts, each waiting on a Waiter that onServiceConnected signals.
 * Each successful open re-arms a 20-second delayed message whose handler calls released when
 * autoUnbind is set. Remote calls go through safeInvokeRemoteMethod, which holds the read lock and
 * reopens the connection first, while released takes the write lock on a shared single-thread
 * executor, so teardown waits for calls in flight. transportFile sends file descriptors before
 * index data, and rollbackTransportFile undoes them.
 */
package com.hihonor.searchservice.kit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.searchservice.ISearchService;
import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.errorcode.ServerErrorCode;
import com.hihonor.searchservice.common.exception.ConnectFailException;
import com.hihonor.searchservice.common.exception.FileSizeOverflowException;
import com.hihonor.searchservice.common.exception.PermissionException;
import com.hihonor.searchservice.common.exception.ReceiveFileException;
import com.hihonor.searchservice.common.model.ClientInfo;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.common.util.RunnableEx;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.listener.OnConnectListener;
import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.searchservice.tool.SearchLockHolder;
import com.hihonor.searchservice.tools.AndroidLogAdapter;
import com.hihonor.searchservice.tools.DeviceUtil;
import com.hihonor.searchservice.tools.Waiter;
import com.hihonor.searchservice.transport.AndroidFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.TimeTracker;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

/**
 * Also registered as the death recipient of the service binder, so binderDied reports a disconnect
 * to the listener.
 */
public abstract class SearchServiceConnection extends SearchServiceClientBase
    implements IBinder.DeathRecipient {
    protected static final String TAG = "SearchServiceClient";

    protected final Context context;

    /**
     * connect and every remote invocation hold the read lock and may overlap; released takes the
     * write lock and so never unbinds in the middle of a call.
     */
    protected final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Non-null only between onServiceConnected and a disconnect or release, and hasConnected is
     * judged solely by it; it is written under lock but read without it.
     */
    protected ISearchService searchService;

    protected OnConnectListener connectListener;

    /**
     * Long version code of the installed search service package, or -1 when it is not installed;
     * below Android P it is never refreshed and stays 0, so versionCheck returns false there.
     */
    protected long serverVersion;

    /**
     * Number of bind attempts in connect; each attempt waits up to 5000 ms for the connection
     * callback.
     */
    private static final int CONNECT_RETRY_TIMES = 3;

    private static final String SERVICE_WOD005 = "com.hihonor.nb.searchmanager"
        + ".service.SearchService.START_APP";

    /**
     * Milliseconds (20 s) after the last connect or ensureOpen before the auto-unbind message
     * fires.
     */
    private static final int UNBOUND_DELAY_TIME = 20000;

    private final Object lock = new Object();

    /**
     * Set as soon as binding is accepted, even if onServiceConnected never arrives, so released
     * still unbinds such a binding.
     */
    private volatile boolean serviceBound;

    private final boolean autoUnbind;

    /**
     * Lowest server version code for which versionCheck selects the callback-based transfer path.
     */
    private static final int SAFE_TRANSFER_VERSION = 1401000000;

    /**
     * Shared by all instances and runs one task at a time in submission order, so listener
     * callbacks queued by released run only after the release itself finishes.
     */
    private static final ExecutorService EXECUTOR_SERVICE =
        Executors.newSingleThreadScheduledExecutor();

    /**
     * Replaced at each connect; onServiceConnected signals whichever Waiter is current.
     */
    private Waiter waiter;

    private final Handler unBindHandler;

    public static final int MSG_UNBOUND = 1002;

    /**
     * Built on each connection and serialized by getToken; it stays null until the first
     * onServiceConnected.
     */
    private ClientInfo clientInfo;

    /**
     * When non-null, connect binds as this user instead of the current one.
     */
    private Integer userId;

    private final String callingPkg;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                searchService = ISearchService.Stub.asInterface(service);

                DSLog.it("SearchServiceClient", "searchservice on connected");
                clientInfo = new ClientInfo("localDevice", 0,
                    callingPkg, DeviceUtil.getClientId(callingPkg), 0, false);

                try {
                    // Registering this object lets binderDied run if the server process dies; a
                    // failure is only logged and the service is still used.
                    searchService.asBinder().linkToDeath(SearchServiceConnection.this, 0);
                } catch (RemoteException e) {
                    DSLog.et("SearchServiceClient",
                        "client registerClientDeathBinder is exception message is :%s",
                        e.getMessage());
                }
                // The version is re-read here because the server package may have been updated
                // since construction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    serverVersion = refreshServerVersion();
                }
                // Waking the Waiter ends the wait in connect; this happens before the listener is
                // notified.
                if (waiter != null) {
                    waiter.signal();
                }

                invokeConnectCallback(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                // Clearing the interface makes hasConnected false, so the next ensureOpen rebinds;
                // serviceBound stays set, so released still unbinds.
                searchService = null;
                invokeConnectCallback(false);
            }
        }
    };

    public SearchServiceConnection(Context context, boolean autoUnbind) {
        this(context, autoUnbind, null);
    }

    public SearchServiceConnection(Context context, boolean autoUnbind, Integer userId) {
        if (context == null) {
            throw new NullPointerException("context not as empty");
        }
        this.userId = userId;
        this.context = context;
        this.callingPkg = context.getPackageName();
        DSLog.init("HnSearchService:kit-" + callingPkg, new AndroidLogAdapter());
        waiter = new Waiter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            serverVersion = refreshServerVersion();
        }

        this.autoUnbind = autoUnbind;
        HandlerThread handlerThread = new HandlerThread("unBindHandler");
        handlerThread.start();
        // The message is acted on only when autoUnbind is true; otherwise it is consumed and
        // ignored, and returning true marks it handled.
        this.unBindHandler = new Handler(handlerThread.getLooper(), msg -> {
            if (msg.what == MSG_UNBOUND && autoUnbind) {
                DSLog.it(TAG, "auto unbind");
                released();
            }
            return true;
        });
    }

    public SearchServiceConnection(Context context, OnConnectListener listener, boolean autoUnbind) {
        this(context, autoUnbind);
        this.connectListener = listener;
    }

    @Override
    public synchronized boolean connect() {
        try (SearchLockHolder lockHolder = new SearchLockHolder(rwLock.readLock())){
            if (hasConnected()) {
                return true;
            }
            Intent intent = createImplicitIntent();

            int retries = CONNECT_RETRY_TIMES;
            // A fresh Waiter for this connect, which the connection callback will signal.
            waiter = new Waiter();
            while (retries-- > 0) {
                try {
                    boolean bound;
                    if (userId != null) {
                        bound = context.bindServiceAsUser(
                            intent, connection,
                            Context.BIND_AUTO_CREATE, UserHandleEx.getUserHandle(userId)
                        );
                    } else {
                        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    }
                    DSLog.it(TAG, "bind result " + bound);
                    if (bound) {
                        serviceBound = true;
                    }
                    // A bind that succeeds but gets no callback within 5000 ms counts as a failed
                    // attempt; after three such attempts connect returns false. Success re-arms
                    // the auto-unbind timer.
                    if (bound && waiter.await(5000)) {
                        unBindHandler.removeMessages(MSG_UNBOUND);
                        unBindHandler.sendEmptyMessageDelayed(MSG_UNBOUND, UNBOUND_DELAY_TIME);
                        return true;
                    }
                } catch (Exception e) {
                   DSLog.et(TAG, "bind error " + e.getMessage());
                }
                DSLog.wt(TAG, "retry open " + retries);
            }
        } catch (Exception e) {
            DSLog.et("SearchServiceClient", "connect error " + e.getMessage());
        }
        return false;
    }

    @Override
    public void released() {
        EXECUTOR_SERVICE.execute(() -> {
                try (SearchLockHolder lockHolder = new SearchLockHolder(rwLock.writeLock())) {
                    synchronized (lock) {
                        if (searchService != null || serviceBound) {
                            try {
                                if (searchService != null) {
                                    // Inside the lambda, this is still the
                                    // SearchServiceConnection, the same object registered with
                                    // linkToDeath.
                                    searchService.asBinder().unlinkToDeath(this, 0);
                                }
                                context.unbindService(connection);
                                DSLog.it(TAG, "succeed close search service connection.");
                            } catch (Exception e) {
                                DSLog.et(TAG, e.getMessage());
                            } finally {
                                // The finally block clears the state and notifies the listener
                                // even if unlinking or unbinding throws.
                                searchService = null;
                                serviceBound = false;
                                invokeConnectCallback(false);
                            }
                        } else {
                            DSLog.it(TAG, "search service connection has been closed already.");
                        }
                    }
                } catch (Exception e) {
                    DSLog.et(TAG, "connect error " + e.getMessage());
                }
        });
    }

    protected String getToken() {
        return GsonEx.getGson().toJson(this.clientInfo);
    }

    /**
     * Resolves the action string to a concrete component, because binding needs an explicit
     * intent; it returns null when there is no package manager or no matching service.
     */
    private Intent createImplicitIntent() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        Intent serviceIntent = new Intent(SERVICE_WOD005);

        ResolveInfo resolveInfo
            = pm.resolveService(serviceIntent, PackageManager.MATCH_ALL);

        if (resolveInfo == null) {
            return null;
        }

        serviceIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName,
                resolveInfo.serviceInfo.name));

        return serviceIntent;
    }

    @Override
    public void binderDied() {
        invokeConnectCallback(false);
    }

    /**
     * The listener runs on the shared executor, not on the binder thread or while lock is held;
     * with no listener nothing is queued.
     */
    private void invokeConnectCallback(boolean connected) {
        if (connectListener != null) {
            EXECUTOR_SERVICE.execute(() -> {
                if (connected) {
                   connectListener.onConnect();
                } else {
                    connectListener.onDisconnect();
                }
            });
        }
    }

    /**
     * On success it pushes the auto-unbind out by 20 s. For example, calls every 10 s keep the
     * binding alive, while 20 s with no calls releases it when autoUnbind is set.
     */
    public boolean ensureOpen() {
        if (!hasConnected()) {
            DSLog.it(TAG, "connect is not open, run open");
            connect();
        } else {
            DSLog.it(TAG, "connect is already open");
        }
        if (hasConnected()) {
            unBindHandler.removeMessages(MSG_UNBOUND);
            unBindHandler.sendEmptyMessageDelayed(MSG_UNBOUND, UNBOUND_DELAY_TIME);
        }
        return hasConnected();
    }

    public boolean hasConnected() {
        return searchService != null;
    }

    /**
     * TimeTracker times the whole call. Any exception, including ConnectFailException when
     * reopening fails, is logged and passed to exHandler, whose value becomes the result.
     */
    protected <T> T safeInvokeRemoteMethod(String methodName, SupplierEx<T> methodInvoker,
                                           Function<Exception, T> exHandler) {
        return TimeTracker.ofMillis(() -> {
            DSLog.it("SearchServiceClient", methodName + " start");
            try (SearchLockHolder holder = new SearchLockHolder(rwLock.readLock())) {
                if (!ensureOpen()) {
                    throw new ConnectFailException("connect fail!");
                }
                return methodInvoker.get();
            } catch (Exception e) {
                DSLog.et(TAG, "invoke method %s %s: %s", methodName, e.getClass().getName(), e.getMessage());
                return exHandler.apply(e);
            }
        }, TAG, methodName);
    }

    /**
     * Variant without a result: exceptions are logged and swallowed, so the caller cannot see a
     * failure.
     */
    protected void safeInvokeRemoteMethod(String methodName, RunnableEx methodInvoker) {
        TimeTracker.ofMillis(() -> {
            DSLog.it("SearchServiceClient", methodName + " start");
            try (SearchLockHolder holder = new SearchLockHolder(rwLock.readLock())) {
                if (!ensureOpen()) {
                    throw new ConnectFailException("connect fail!");
                }
                methodInvoker.run();
            } catch (Exception e) {
                DSLog.et(TAG, "invoke method %s %s: %s", methodName, e.getClass().getName(), e.getMessage());
            }
        }, TAG, methodName);
    }

    /**
     * Picks the transfer path by server version. At or above 1401000000 the invoker gets a
     * SyncSearchServiceCallback and the caller blocks in get for up to 2 minutes. Below that,
     * suppleInvoker returns the response directly. At -1, versionCheck throws
     * NameNotFoundException, which maps to COMMON_CODE_1.
     */
    protected <T extends Response> T safeInvokeRemoteResponse(
        String methodName, ConsumerEx<ISearchResultCallback> invoker,
        SupplierEx<T> suppleInvoker, Function<ClientErrorCode, T> ex) {
        return safeInvokeRemoteMethod(methodName, () -> {
            if (versionCheck()) {
                SyncSearchServiceCallback<T> syncCallback
                    = new SyncSearchServiceCallback<T>(methodName) {
                    @Override
                    public T onException(Exception e) {
                        // Errors reading the callback result, timeouts and interruptions map
                        // through the same table as exceptions thrown directly.
                        return ex.apply(handleException(methodName, e));
                    }
                };
                invoker.accept(syncCallback);
                return syncCallback.get();
            } else {
                return suppleInvoker.get();
            }
        }, (e) -> ex.apply(handleException(methodName, e)));
    }

    protected <T extends Response> T safeInvokeRemoteResponse(String methodName,
        SupplierEx<T> invoker, Function<ClientErrorCode, T> ex) {
        return safeInvokeRemoteMethod(methodName, invoker,
            e -> ex.apply(SearchServiceConnection.this.handleException(methodName, e)));
    }

    /**
     * The first matching instanceof wins; anything unlisted, such as RemoteException or
     * InterruptedException, falls through to TRANSMIT_CODE_7.
     */
    final ClientErrorCode handleException(String methodName, Exception e) {
        if (e instanceof ConnectFailException) {
            return ClientErrorCode.TRANSMIT_CODE_0;
        } else if (e instanceof NullPointerException) {
            return ClientErrorCode.TRANSMIT_CODE_1;
        } else if (e instanceof TimeoutException) {
            return ClientErrorCode.SEARCH_CODE_2;
        } else if (e instanceof FileNotFoundException) {
            return ClientErrorCode.TRANSMIT_CODE_4;
        } else if (e instanceof ReceiveFileException) {
            return ClientErrorCode.TRANSMIT_CODE_6;
        } else if (e instanceof BufferOverflowException) {
            return ClientErrorCode.TRANSMIT_CODE_5;
        } else if (e instanceof FileSizeOverflowException) {
            return ClientErrorCode.TRANSMIT_CODE_8;
        } else if (e instanceof PackageManager.NameNotFoundException) {
            return ClientErrorCode.COMMON_CODE_1;
        } else {
            return ClientErrorCode.TRANSMIT_CODE_7;
        }
    }

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an int before widening.
     */
    private static final long MAX_TRANSPORT_FILE_SIZE = 200 * 1024 * 1024;

    /**
     * Walks every value array of each IndexData and sends each AndroidFile whose isAccess is
     * false, recursing into nested IndexData. Each map value must be an Object[] for the cast to
     * hold. It uses searchService directly, so it belongs inside a safeInvokeRemoteMethod call
     * where the connection is already open.
     */
    protected void transportFile(String callingPkg, String clientId,
                                 List<IndexData> indexDataList, List<String> fileList)
        throws IOException, RemoteException, ReceiveFileException {
        for (IndexData indexData : indexDataList) {
            Iterator iterator = indexData.getValues().values().iterator();
            while (iterator.hasNext()) {
                for (Object o : (Object[]) iterator.next()) {
                    if (o instanceof AndroidFile) {
                        AndroidFile file = (AndroidFile) o;
                        if (!file.isAccess()) {
                            File readFile = new File(file.getFilePath());
                            // The size is checked before opening. A 210,000,000-byte file exceeds
                            // 209,715,200 and throws FileSizeOverflowException, later
                            // TRANSMIT_CODE_8; files already sent remain listed in fileList.
                            if (readFile.length() > MAX_TRANSPORT_FILE_SIZE) {
                                throw new FileSizeOverflowException("file: " + file.getFilePath()
                                    + " size over limit: " + MAX_TRANSPORT_FILE_SIZE);
                            }

                            ParcelFileDescriptor fileDescriptor
                                = ParcelFileDescriptor.open(readFile, 0x10000000);

                            int result;
                            // The local descriptor is closed whether the transfer succeeds or
                            // throws.
                            try {
                                result = searchService.transfersFileDescriptor(
                                    callingPkg, fileDescriptor, file.getUniqueFileName(), clientId);
                            } finally {
                                fileDescriptor.close();
                            }
                            // An authority failure becomes PermissionException; any other code
                            // besides success becomes ReceiveFileException.
                            if (result == ServerErrorCode.AUTHORITY_CODE_0.getCode()) {
                                throw new PermissionException(
                                    ServerErrorCode.AUTHORITY_CODE_0.getMessage());
                            } else if (result != ServerErrorCode.SUCCESS.getCode()) {
                                throw new ReceiveFileException(
                                    file.getFilePath() + " server receive file write error");
                            }
                            // A name is recorded only after the server accepts the file, so a
                            // rollback covers exactly the transferred files.
                            if (fileList != null) {
                                fileList.add(file.getUniqueFileName());
                            }
                        }
                    } else if (o instanceof IndexData) {
                        transportFile(callingPkg, clientId,
                            Collections.singletonList((IndexData) o), fileList);
                    }

                }
            }
        }
    }

    protected void rollbackTransportFile(String callingPkg,
                                         String clientId,
                                         List<String> fileList)
        throws RemoteException {
        // only roll back when there is a client id and files were transferred
        if (clientId != null && fileList != null && !fileList.isEmpty()) {
            // Asks the server to discard the listed files; like transportFile, it relies on an
            // open connection.
            searchService.rollbackTransfersFiles(callingPkg, clientId, fileList);
        }
    }

    private long refreshServerVersion() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.hihonor.searchservice",
                0);
            // getLongVersionCode needs API 28, which is why callers guard with
            // Build.VERSION_CODES.P.
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exception) {
            return -1;
        }
    }

    // servers at or above SAFE_TRANSFER_VERSION return results through a callback
    protected boolean versionCheck() throws PackageManager.NameNotFoundException {
        // A missing server package surfaces as NameNotFoundException, which handleException maps
        // to COMMON_CODE_1.
        if (serverVersion == -1) {
            throw new PackageManager.NameNotFoundException();
        }
        return serverVersion >= SAFE_TRANSFER_VERSION;
    }

}
