package com.hihonor.devicemanager;

import android.content.Intent;
import android.os.IBinder;

import com.hihonor.devicemanager.utils.DMLog;

/**
 * Device Profile Service for Device Process.
 *
 */
public abstract class DeviceProfileService extends android.app.Service {

    private static final String TAG = "DeviceProfileService";

    protected ServiceProvider serviceProvider;

    @Override
    public final void onCreate() {
        super.onCreate();
        DMLog.i(TAG, "onCreate");
        serviceProvider = getServiceProvider();
        // A null provider is tolerated: nothing is started and onBind returns null, so clients get
        // no binder.
        if (null != serviceProvider) {
            serviceProvider.start();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the same instance that onCreate started.
        if (null != serviceProvider) {
            serviceProvider.stop();
        }
    }

    /**
     * Get ServiceProvider
     *
     * @return ServiceProvider ServiceProvider
     */
    protected abstract ServiceProvider getServiceProvider();

    /**
     * Called by the system to obtain the {@code ServiceProvider} each time a client binds to this service via
     * {@code Context#bindService(Intent, ServiceConnection, int)}.
     *
     * @param intent The Intent that was used to bind to this service, as given to {@code Context#bindService}. Note that any
     *               extras that were included with the Intent at that point will *not* be seen here.
     * @return Return an IBinder through which clients can call on to the {@code ServiceProvider} or null
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return serviceProvider;
    }
}
