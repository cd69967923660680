/*
 * Asks the PowerKit service to hold a resource for voice recognition and later releases it,
 * through one lazily created shared manager. Both public calls fetch the HiHonorPowerKit instance
 * with the same connection object. If the service is already connected, the request goes straight
 * to handleCallResource; otherwise it is wrapped in a PowerKitCallback and queued.
 * onServiceConnected marks the connection and runs the queue, while onServiceDisconnected clears
 * the flag and discards pending requests.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.powerkit.HiHonorPowerKit;
import com.hihonor.android.powerkit.PowerKitConnection;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PowerKitManager Class
 *
 */
public class PowerKitManager {
    private static final String LOG_TAG = PowerKitManager.class.getSimpleName();

    public static final int POWER_KIT_WAIT_FOR_RESOURCE = 300;

    /** the reason why the net is applied for using */
    private static final String REASON_USE_DATA_CONNECTION = "voice recognition";

    /** The maximum time for which the data connection use is applied. */
    private static final long USE_DATA_CONNECTION_MAX_APPLY_TIME = 30 * 3000 * 1000L;

    private static PowerKitManager sInstance = null;

    /**
     * Set and cleared only by the connection callbacks; together with a non-null mPowerKit it
     * decides whether a request runs now or waits.
     */
    private AtomicBoolean mIsPowerKitConnected = new AtomicBoolean(false);

    private volatile HiHonorPowerKit mPowerKit;

    /**
     * Requests waiting for the connection; they are run and emptied on connect, or dropped on
     * disconnect.
     */
    private final Vector<PowerKitCallback> mCallbacks = new Vector<>(1);

    private final PowerKitConnectionImp mConnection = new PowerKitConnectionImp();

    private PowerKitManager() {}

    /**
     * get the instance of PowerKitManager
     *
     * @return instance of PowerKitManager
     */
    public static synchronized PowerKitManager getInstance() {
        // Synchronized, so concurrent first calls still create a single instance.
        if (sInstance == null) {
            sInstance = new PowerKitManager();
        }
        return sInstance;
    }

    /**
     * apply for data connection use
     */
    public void applyForDateConnectionUse() {
        MvLog.info(LOG_TAG, "applyForDateConnectionUse");
        try {
            final Context context = IAssistantConfig.getInstance().getAppContext();
            mPowerKit = HiHonorPowerKit.getInstance(context, mConnection);
            // The apply request carries a timeout of 30 * 3000 * 1000 = 90,000,000 ms.
            addPowerKitCallback(true, USE_DATA_CONNECTION_MAX_APPLY_TIME, REASON_USE_DATA_CONNECTION);
        } catch (SecurityException e) {
            MvLog.error(LOG_TAG, "binding PowerKit service fail");
        }
    }

    /**
     * unApply for data connection use
     */
    public void unapplyForDataConnectionUse() {
        MvLog.info(LOG_TAG, "unApplyForDataConnectionUse");
        try {
            final Context context = IAssistantConfig.getInstance().getAppContext();
            mPowerKit = HiHonorPowerKit.getInstance(context, mConnection);
            // A release sends no timeout and no reason; only the package name and type go to the
            // service.
            addPowerKitCallback(false, 0L, "");
        } catch (SecurityException e) {
            MvLog.error(LOG_TAG, "binding PowerKit service fail");
        }
    }

    private void addPowerKitCallback(final boolean isApply, final long time, final String reason) {
        // Immediate path: both the flag and the kit reference must be set; otherwise the arguments
        // are captured in a callback and replayed on connect.
        if (mIsPowerKitConnected.get() && mPowerKit != null) {
            MvLog.info(LOG_TAG, "Powerkit service already connected");
            handleCallResource(isApply, time, reason);
        } else {
            final PowerKitCallback callback = new PowerKitCallback() {
                @Override
                public void connected() {
                    // Checked again when the queued request runs; if either is missing, the
                    // request is logged and dropped.
                    if (mIsPowerKitConnected.get() && mPowerKit != null) {
                        handleCallResource(isApply, time, reason);
                    } else {
                        MvLog.info(LOG_TAG, "addPowerKitCallback mPowerKit is null");
                    }
                }
            };
            mCallbacks.add(callback);
        }
    }

    private void handleCallResource(final boolean isApply, final long timeout, final String reason) {
        final Context context = IAssistantConfig.getInstance().getAppContext();
        final String packageName = context.getPackageName();
        try {
            if (isApply) {
                MvLog.info(LOG_TAG, String.format(Locale.ENGLISH,
                        "applyForResourceUse for reason[%s], with type[%d], timeout[%d]ms", reason,
                        512, timeout));
                // The same type value 512 is passed when applying and when releasing, so both
                // calls name the same resource type.
                mPowerKit.applyForResourceUse(packageName, 512, timeout, reason);
            } else {
                MvLog.info(LOG_TAG, String.format(Locale.ENGLISH, "unApplyForResourceUse with type[%d]",
                        512));
                mPowerKit.unapplyForResourceUse(packageName, 512);
            }
        } catch (RemoteException exception) {
            MvLog.error(LOG_TAG, "calling powerkit api fail");
        }
    }

    private class PowerKitConnectionImp implements PowerKitConnection {
        @Override
        public void onServiceDisconnected() {
            MvLog.info(LOG_TAG, "PowerKit service disconnected");
            mIsPowerKitConnected.set(false);
            // Pending requests are discarded here and are not replayed on a later connect.
            mCallbacks.clear();
        }

        @Override
        public void onServiceConnected() {
            MvLog.info(LOG_TAG, "PowerKit service connected");
            mIsPowerKitConnected.set(true);
            // Iterates over a copy, so a callback that changes mCallbacks while running does not
            // disturb the loop; the queue is emptied afterwards.
            for (PowerKitCallback callback : new ArrayList<>(mCallbacks)) {
                callback.connected();
            }
            mCallbacks.clear();
        }
    }

    /**
     * callback invoked once the PowerKit service is connected
     *
     */
    public interface PowerKitCallback {
        /**
         * called when the PowerKit service is connected
         */
        void connected();
    }
}
