/*
 * Client for an app clip manager service in another package and for the entry services it names.
 * getInstance binds once to the manager and keeps its binder in a static field, and the query
 * methods return null until that binding connects. A lookup asks the manager for AppClipInfo
 * records, binds the component named by a record's ServiceInfo through AppClipEntryConnection, and
 * asks that entry for the IAppClip with the record's UUID. Each binding delivers its callbacks on
 * its own HandlerThread, and callers wait on a mutex for up to 5 seconds until a callback sets the
 * binder and notifies them.
 */
package com.hihonor.appclip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class AppClipManager {
    private static final String TAG = "HnAppClipManager";
    static boolean isConnectedToAppClipService = false;
    /**
     * Set only by the manager connection callbacks while holding mTempMutex; it is volatile so the
     * unsynchronized null checks in the query methods see the latest binder.
     */
    static volatile IAppClipManager mAppClipService;
    /**
     * Guards mAppClipService, and serves as the monitor that getAppClipsManager waits on and the
     * connection callback notifies.
     */
    static volatile Object mTempMutex = new Object();
    public static int versionCode = 1;
    private HashMap<String, AppClipInfo> mMapAppClipsByUuid = new HashMap<>(0);
    private ServiceConnection mAppClipManagerConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w(AppClipManager.TAG, "onServiceConnected: " + name);
            synchronized (AppClipManager.mTempMutex) {
                // Runs on the appclips_manager thread; notifyAll wakes getAppClipsManager, whose
                // wait released this monitor.
                AppClipManager.mAppClipService = IAppClipManager.Stub.asInterface(service);
                AppClipManager.mTempMutex.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            synchronized (AppClipManager.mTempMutex) {
                // After a disconnect, every query method returns null until onServiceConnected
                // sets the binder again.
                AppClipManager.mAppClipService = null;
            }
        }
    };
    private Context mContext;
    AppClipEntryConnection newEntryServiceConnection;

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * Process-wide singleton. The first call keeps the application context of the context it is
     * given, binds to the manager service and blocks up to 5 seconds. That callback is delivered
     * on a dedicated thread, so a first call from the main thread is woken once it connects.
     */
    public static AppClipManager getInstance(Context context) {
        synchronized (AppClipManager.class) {
            // The check runs under the class lock, so concurrent first calls create and bind only
            // one instance.
            if (sInstance == null) {
                sInstance = new AppClipManager(context.getApplicationContext());
                sInstance.getAppClipsManager();
            }
        }
        return sInstance;
    }

    static AppClipManager sInstance;

    private AppClipManager(Context context) {
        this.mContext = context;
    }

    public List<AppClipInfo> queryAppClipInfos(Intent intent, int flags) {
        // Null here means not connected; a null after the call can also mean the remote call
        // failed and was logged.
        if (mAppClipService == null) {
            return null;
        }
        List<AppClipInfo> infoList = null;
        try {
            infoList = mAppClipService.queryAppClipInfo(intent, flags);
        } catch (RemoteException e) {
            Log.e(TAG, "throw e=" + e);
        }
        return infoList;
    }

    /**
     * Uses only the first match. Reuses one entry connection per component, and may block up to 5
     * seconds.
     */
    public IAppClip queryAppClips(Intent intent) {
        if (mAppClipService == null) {
            return null;
        }
        IAppClip iAppClips = null;
        List<AppClipInfo> infoList = null;
        IAppClipsEntry newEntry = null;
        try {
            infoList = mAppClipService.queryAppClipInfo(intent, 0);
            if (infoList == null || infoList.isEmpty()) {
                return null;
            }
            // Binds the service named by the first record's ServiceInfo, so records the manager
            // returns must have that field set.
            newEntry = queryAppClipEntryByComponent(new ComponentName(infoList.get(0).mServiceInfo.packageName, infoList.get(0).mServiceInfo.name));
        } catch (RemoteException e) {
            Log.e(TAG, "throw e=" + e);
        }
        if (newEntry != null) {
            try {
                // infoList is non-null and non-empty here, because newEntry is only set after the
                // empty check has passed.
                iAppClips = newEntry.getAppClipsByUuid(infoList.get(0).uuid.toString(), 0);
            } catch (RemoteException e2) {
                Log.e(TAG, "throw e=" + e2);
            }
        }
        return iAppClips;
    }

    public IAppClip queryAppClipByUuid(AppClipInfo appClipInfo) {
        IAppClip iAppClips = null;
        if (mAppClipService == null || appClipInfo == null) {
            return null;
        }
        // Skips the manager query and binds straight to the hosting service named in the given
        // record.
        IAppClipsEntry newEntry = queryAppClipEntryByComponent(new ComponentName(appClipInfo.mServiceInfo.packageName, appClipInfo.mServiceInfo.name));
        if (newEntry != null) {
            try {
                iAppClips = newEntry.getAppClipsByUuid(appClipInfo.uuid.toString(), 0);
            } catch (RemoteException e) {
                Log.e(TAG, "throw e=" + e);
            }
        }
        return iAppClips;
    }

    class AppClipEntryConnection implements ServiceConnection {
        private IAppClipsEntry mAppClipsEntry;
        private Object mMutex = new Object();
        private String mPackage;
        private String mServiceName;

        public AppClipEntryConnection(String packageName, String serviceName) {
            this.mPackage = packageName;
            this.mServiceName = serviceName;
            // Callbacks run on this thread rather than the caller's, so a caller blocked in
            // getAppClipsEntry can still be woken, even on the main thread.
            this.handlerThread = new HandlerThread("appclips_entry");
            this.handlerThread.start();
            this.handlerExecutor = new HandlerExecutor(this.handlerThread);
        }

        void finialize() {
            unBind();
        }

        /**
         * Starts a bind if one is needed, then waits up to 5 seconds; returns null if no
         * connection arrived in that time or the wait was interrupted.
         */
        public IAppClipsEntry getAppClipsEntry() {
            synchronized (this.mMutex) {
                bindAppClipsEntryLock();
                if (this.mAppClipsEntry == null) {
                    try {
                        // wait releases mMutex, which lets onServiceConnected take it, set the
                        // entry and notify.
                        this.mMutex.wait(5000L);
                    } catch (InterruptedException e) {
                        Log.e(AppClipManager.TAG, "throw e=" + e);
                    }
                }
                return this.mAppClipsEntry;
            }
        }

        private void bindAppClipsEntryLock() {
            synchronized (this.mMutex) {
                // isWaitingService stops a second bindService while one is pending. Only
                // onServiceConnected clears it, so after a timeout later calls wait again without
                // rebinding.
                if (this.mAppClipsEntry == null && !this.isWaitingService.booleanValue()) {
                    this.isWaitingService = true;
                    Intent service = new Intent();
                    service.setClassName(this.mPackage, this.mServiceName);
                    // Flag 1 is Context.BIND_AUTO_CREATE; callbacks go through handlerExecutor to
                    // this connection's thread.
                    AppClipManager.this.mContext.bindService(service, 1, this.handlerExecutor, this);
                }
            }
        }

        private void unBind() {
            AppClipManager.this.mContext.unbindService(this);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (this.mMutex) {
                this.mAppClipsEntry = IAppClipsEntry.Stub.asInterface(service);
                this.isWaitingService = false;
                this.mMutex.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            synchronized (this.mMutex) {
                // isWaitingService is already false, so the next getAppClipsEntry call binds
                // again.
                this.mAppClipsEntry = null;
            }
        }

        private HandlerExecutor handlerExecutor;
        private HandlerThread handlerThread;
        private Boolean isWaitingService = false;
    }

    /**
     * Keeps one connection and thread per component. The most recently used is kept in
     * newEntryServiceConnection.
     */
    private IAppClipsEntry queryAppClipEntryByComponent(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        AppClipEntryConnection connection;
        // Lookup and insert happen under one lock, so two threads asking for the same component
        // share a single connection.
        synchronized (this.mEntryConnections) {
            connection = this.mEntryConnections.get(componentName);
            if (connection == null) {
                connection = new AppClipEntryConnection(componentName.getPackageName(), componentName.getClassName());
                this.mEntryConnections.put(componentName, connection);
            }
            this.newEntryServiceConnection = connection;
        }
        // Called after the map lock is released, so a caller waiting on one component's bind does
        // not block lookups for other components.
        return connection.getAppClipsEntry();
    }

    private final HashMap<ComponentName, AppClipEntryConnection> mEntryConnections = new HashMap<>();

    private IAppClipManager getAppClipsManager() {
        synchronized (mTempMutex) {
            if (mAppClipService == null) {
                Intent service = new Intent();
                service.setComponent(new ComponentName("com.hihonor.appclipmanagerservice", "com.hihonor.appclipmanagerservice.AppClipManagerService"));
                HandlerThread managerThread = new HandlerThread("appclips_manager");
                managerThread.start();
                this.mContext.bindService(service, 1, new HandlerExecutor(managerThread), this.mAppClipManagerConnection);
                try {
                    // Returns after a notify or after the 5 second timeout; on a timeout the
                    // static binder stays null until a later connection sets it.
                    mTempMutex.wait(5000L);
                } catch (InterruptedException e) {
                    Log.e(TAG, "throw e=" + e);
                }
            }
            return mAppClipService;
        }
    }

    /**
     * Adapts a HandlerThread to the Executor that bindService takes, posting each command to that
     * thread's queue.
     */
    private final class HandlerExecutor implements Executor {
        private final Handler mHandler;

        public HandlerExecutor(HandlerThread handlerThread) {
            // getLooper blocks until the thread has prepared its looper, so the thread must
            // already be started.
            this.mHandler = new Handler(handlerThread.getLooper());
        }

        @Override
        public void execute(Runnable command) {
            this.mHandler.post(command);
        }
    }
}
