/*
 * Gates the cloud upload on device conditions by listening for screen-on and battery-changed
 * broadcasts. registerPolicy installs a single receiver, replacing any earlier one, and
 * unRegisterPolicy removes it. Both hold one lock, so changes to the static receiver field happen
 * one caller at a time. The receiver checks Wi-Fi, the action, charging status, temperature and
 * battery level in that order. It calls stop on the first failed check and calls start once per
 * registration when all checks pass.
 */
package com.hihonor.magicvoice.wakeup.data2cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;

import com.hihonor.magicvoice.common.log.MvLog;

public class PolicyService {
    private static final String TAG = "VoicePolicyService";
    private static final Object SINGLE_LOCK = new Object();
    private static volatile BroadcastReceiver policyReceiver;

    private PolicyService() {
    }

    /**
     * Battery-changed is a sticky broadcast, so registering delivers the current battery state
     * right away and the checks run without waiting for a change.
     */
    public static void registerPolicy(Context context, PolicyCallback policyCallback) {
        synchronized (SINGLE_LOCK) {
            if (policyReceiver != null) {
                // The lock is reentrant, so calling unRegisterPolicy while holding it does not
                // block.
                unRegisterPolicy(context);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            policyReceiver = new PolicyReceiver(policyCallback);
            MvLog.debug(TAG, "registerReceiver");
            context.registerReceiver(policyReceiver, intentFilter);
        }
    }

    public static void unRegisterPolicy(Context context) {
        MvLog.debug(TAG, "unRegisterPolicy");
        synchronized (SINGLE_LOCK) {
            if (policyReceiver != null) {
                try {
                    // Unregistering a receiver that the context does not hold throws
                    // IllegalArgumentException. The exception is logged and the field is cleared
                    // anyway, so a second call does nothing.
                    context.unregisterReceiver(policyReceiver);
                } catch (IllegalArgumentException e) {
                    MvLog.error(TAG, "unregisterReceiver error");
                }
                policyReceiver = null;
            }
        }
    }

    public interface PolicyCallback {
        /**
         * start function
         */
        void start();

        /**
         * stop function
         */
        void stop();
    }

    private static class PolicyReceiver extends BroadcastReceiver {
        private static final int TEMPERATURE_THRESHOLD = 330;

        private static final int PERCENTAGE = 100;

        private static final int BATTERY_LEVEL_THRESHOLD = 50;

        /**
         * Static, so a new receiver's callback and start flag replace those of the previous one.
         * The constructor resets the flag, which lets each registration start once.
         */
        private static PolicyCallback policyCallback;

        private static boolean isAlreadyStart = false;

        PolicyReceiver(PolicyCallback callback) {
            policyCallback = callback;
            isAlreadyStart = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MvLog.info(TAG, "received intent: " + intent);
            if (intent == null) {
                return;
            }
            // The first failing check calls stop, so stop can arrive even when start never ran.
            // Losing Wi-Fi stops the upload on any received broadcast, including screen-on.
            if (!isWifiConnected(context)) {
                MvLog.info(TAG, "received is not wifi net, on stop");
                policyCallback.stop();
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { // screen_on
                MvLog.info(TAG, "received screen_on broadcast, send stop signal to UploadService, on stop");
                policyCallback.stop();
                return;
            }

            // Any action other than the two registered ones is treated as a stop.
            if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                MvLog.info(TAG, "received is not in charging, on stop");
                policyCallback.stop();
                return;
            }

            // Only the discharging and not-charging statuses fail this check. Charging, full and
            // unknown pass, and an absent status reads as unknown.
            if (checkOutCharging(intent)) {
                MvLog.info(TAG, "charging condition is failed, on stop");
                policyCallback.stop();
                return;
            }

            // The battery temperature is in tenths of a degree Celsius, so 330 means 33.0 °C. A
            // missing extra reads 0 and passes.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (temperature >= TEMPERATURE_THRESHOLD) {
                MvLog.info(TAG, "received temperature_exceed broadcast " + temperature +
                    ", out of order,on stop");
                policyCallback.stop();
                return;
            }
            // Compares level/scale with one half without dividing. Level 45 with scale 100 gives
            // 4500 < 5000 and stops, while level 60 gives 6000 and passes. If both extras are
            // missing, 0 < 0 is false and the check passes.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            level *= PERCENTAGE;
            int batteryScruple = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0) * BATTERY_LEVEL_THRESHOLD;
            if (level < batteryScruple) {
                MvLog.info(TAG, "battery level: " + level + " scale : " + batteryScruple + ",on stop");
                policyCallback.stop();
                return;
            }

            // Battery broadcasts repeat while charging. After the first start, later passing
            // broadcasts are ignored until a new registration resets the flag.
            if (isAlreadyStart) {
                MvLog.info(TAG, "is already start return");
                return;
            }
            isAlreadyStart = true;
            MvLog.info(TAG, "All conditions are met, start upload data");
            policyCallback.start();
        }

        private boolean checkOutCharging(Intent batteryStatus) {
            boolean result = false;
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
            // discharging or not charging
            if ((status == BatteryManager.BATTERY_STATUS_DISCHARGING)
                || (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)) {
                result = true;
            }
            return result;
        }

        /**
         * True only when an active network exists and carries Wi-Fi transport. A null context, a
         * missing service or no active network all count as not connected.
         */
        private boolean isWifiConnected(Context context) {
            if (context == null) {
                return false;
            }
            ConnectivityManager connectivityManager;
            Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (object instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) object;
            } else {
                MvLog.warn(TAG, "connectivityService is null or invalid class");
                return false;
            }
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities == null) {
                return false;
            }
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
    }
}
