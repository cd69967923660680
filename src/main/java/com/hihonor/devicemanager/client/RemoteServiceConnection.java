/*
 * Binds to a remote Android service found by intent action, and optionally by package, then hands
 * the service's IBinder to a caller-supplied Listener. open() resolves the action to an explicit
 * component, attaches account, environment and country extras, and asks the system to bind. The
 * binder arrives later, through the ServiceConnection callbacks. Those callbacks, open() and
 * close() share the binder and listener fields, and every change to them is guarded by one lock
 * object. close() unbinds and clears both fields without calling onDestroyed.
 */
package com.hihonor.devicemanager.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.IConnectBindUtils;

public class RemoteServiceConnection {
    private static final String TAG = "RemoteServiceConnection";

    public static final String DISTRIBUTED_DATA_ACTION
            = "com.hihonor.devicemanager.service.DeviceManagerService.START";

    /**
     * Establish event listener interface
     */
    public interface Listener {
        /**
         * Connection established callback
         *
         */
        void onEstablished(IBinder binder);

        /**
         * Connection destroyed callback
         *
         */
        void onDestroyed();
    }

    /**
     * Called by the system on the main thread once the bind succeeds or the service goes away. The
     * listener is notified while the lock is held, so a listener call that blocks on another
     * thread using this lock would stall.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DMLog.i(TAG, "service connected");
            synchronized (lock) {
                binder = service;
                if (listener != null) {
                    listener.onEstablished(binder);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (lock) {
                // The null check lets onDestroyed fire once per established connection. A
                // disconnect arriving after close() has cleared the binder is ignored.
                if (binder != null) {
                    binder = null;
                    if (listener != null) {
                        listener.onDestroyed();
                    }
                    DMLog.e(TAG, "Connection to data service is disconnected unexpectedly.");
                }
            }
        }
    };

    /**
     * Guards binder and listener. The anonymous connection above reads this field only when its
     * callbacks run, after construction is complete.
     */
    private final Object lock = new Object();

    private final Context context;

    private final String serviceAction;

    private final String servicePackageName;

    private final int envFlag;

    private final String countryCode;

    private IBinder binder;

    private Listener listener;

    public RemoteServiceConnection(Context context, String servicePackageName,
                                   String serviceAction, int envFlag, String countryCode) {
        this.context = context;
        this.serviceAction = serviceAction;
        this.servicePackageName = servicePackageName;
        this.envFlag = envFlag;
        this.countryCode = countryCode;
        this.binder = null;
    }

    public RemoteServiceConnection(Context context, String servicePackageName,
                                   String serviceAction, int envFlag) {
        // A missing country code is sent as an empty string rather than null.
        this(context, servicePackageName, serviceAction, envFlag, "");
    }

    public RemoteServiceConnection(Context context, String serviceAction) {
        // No package is given, so the intent is resolved by action alone, and envFlag is sent as
        // 0.
        this(context, null, serviceAction, 0);
    }

    /**
     * RemoteServiceConnection open
     *
     * @return boolean open
     */
    public boolean open(Listener listener, String accountInfo) {
        if (context == null) {
            DMLog.e(TAG, "open, context is null.");
            return false;
        }
        // The listener is stored before bindService is called, so onServiceConnected can find it
        // even if the connection arrives quickly.
        synchronized (lock) {
            this.listener = listener;
        }
        Intent intent = createImplicitIntent(servicePackageName, serviceAction);
        if (intent == null) {
            DMLog.e(TAG, "Failed to find the target service.");
            return false;
        }
        // getComponent() is non-null here, because createImplicitIntent sets a component on every
        // intent it returns.
        DMLog.i(TAG, "begin to bind service:" + intent.getComponent().toString());
        try {
            // accountInfo is added only when it is non-empty, while envFlag and countryCode are
            // always added. The no-argument open() passes an empty string, so it never sends
            // accountInfo.
            if (!TextUtils.isEmpty(accountInfo)) {
                intent.putExtra("accountInfo", accountInfo);
            }
            intent.putExtra("envFlag", envFlag);
            intent.putExtra("countryCode", countryCode);
            // A true result means only that the bind request was accepted. The binder itself comes
            // later through onServiceConnected, and BIND_AUTO_CREATE starts the service if it is
            // not already running.
            boolean isBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (isBind) {
                return true;
            } else {
                DMLog.e(TAG, "Failed to bind to the target service.");
                return false;
            }
        } catch (RuntimeException exception) {
            DMLog.e(TAG, "Failed to bind service, error: " + exception.getMessage());
            return false;
        }
    }

    /**
     * RemoteServiceConnection open
     *
     * @return boolean open
     */
    public boolean open(Listener listener) {
        return open(listener, "");
    }

    /**
     * RemoteServiceConnection close
     */
    public void close() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not currently
            // bound. Catching it lets close() run after a failed open() or a second time.
            context.unbindService(connection);
        } catch (IllegalArgumentException unBindException) {
            DMLog.i(TAG, "unbind service catch an exception");
        }
        // The fields are cleared without calling onDestroyed, and a later onServiceDisconnected
        // finds binder null and does nothing.
        synchronized (lock) {
            binder = null;
            listener = null;
        }
    }

    private Intent createImplicitIntent(String servicePackageName, String action) {
        String packageName = servicePackageName;
        // The package name is only looked up when built for in-device use
        if (TextUtils.equals("outDevice", "inDevice") && (packageName == null || packageName.isEmpty())) {
            packageName = IConnectBindUtils.getPackageName(context, false);
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        Intent intent = new Intent(action);
        // With a null package the intent is not restricted to any one package, and resolveService
        // picks a match by action alone.
        intent.setPackage(packageName);
        // Returns null when no installed service handles the action, and open() then reports
        // failure.
        ResolveInfo resolveInfo =
                packageManager.resolveService(intent, PackageManager.MATCH_ALL);
        if (resolveInfo == null) {
            return null;
        }
        ComponentName component =
                new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
        // The intent is made explicit by naming the resolved package and class, because Android
        // requires an explicit intent for bindService.
        intent.setComponent(component);
        return intent;
    }
}
