/*
 * Answers yes/no questions about the device and the current user, using the application context
 * from IAssistantConfig. The repair-mode, guest and hidden-space checks share getUserInfoEx, which
 * looks up the current user's UserInfoEx and yields an empty Optional when it cannot, so those
 * checks then return false. The other checks read settings, a system property, the package manager
 * or the last battery broadcast. Most of them log extension-API or security failures and report
 * false instead of throwing.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * DeviceUtil
 *
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    // smart mode default
    private static final int SMART_MODE_DEFAULT = 1;

    /**
     * Value of the SmartModeStatus setting that isPowerMode treats as power mode;
     * SMART_MODE_DEFAULT (1) is what an unset setting reads as.
     */
    private static final int SMART_MODE_POWER = 4;

    /**
     * This key and KEY_PARENT_CONTROL_STATUS are secure settings that must both equal STATUS_OPEN
     * for isStudentMode to return true.
     */
    private static final String KEY_CHILD_MODE_STATUS = "childmode_status";

    private static final String KEY_PARENT_CONTROL_STATUS = "parentcontrol_screentime_status";

    /**
     * status close
     */
    private static final int STATUS_CLOSE = 0;

    /**
     * status open
     */
    private static final int STATUS_OPEN = 1;

    /**
     * smart mode status
     */
    private static final String SMART_MODE_STATUS = "SmartModeStatus";

    /**
     * sys.super_power_save
     */
    private static final String SUPER_POWER_SAVE = "sys.super_power_save";

    /**
     * isRepairMode
     *
     * @return isRepairMode
     */
    public static boolean isRepairMode() {
        // An empty Optional, meaning no context, no UserManager or an extension-API failure,
        // becomes false.
        return getUserInfoEx().map(UserInfoEx::isRepairMode).orElse(false);
    }

    /**
     * isGuest
     *
     * @return isGuest
     */
    public static boolean isGuest() {
        return getUserInfoEx().map(UserInfoEx::isGuest).orElse(false);
    }

    /**
     * isHwHiddenSpace
     *
     * @return isHwHiddenSpace
     */
    public static boolean isHwHiddenSpace() {
        // The UserInfoEx is handed to the static UserManagerEx.isHwHiddenSpace rather than queried
        // directly.
        return getUserInfoEx().map(UserManagerEx::isHwHiddenSpace).orElse(false);
    }

    /**
     * isPowerMode
     *
     * @return isPowerMode
     */
    public static boolean isPowerMode() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        // Starting from the default means that if either exception below is caught, smartMode
        // stays 1 and the method returns false.
        int smartMode = SMART_MODE_DEFAULT;
        try {
            // Read for the current foreground user, not the calling process's user, and falls back
            // to 1 when the setting is absent.
            smartMode = SettingsEx.System.getIntForUser(
                    context.getContentResolver(),
                    SMART_MODE_STATUS, SMART_MODE_DEFAULT, ActivityManagerEx.getCurrentUser());
        } catch (NoExtAPIException ex) {
            MvLog.error(TAG, "isPowerMode NoExtAPIException");
        } catch (SecurityException e) {
            MvLog.error(TAG, "security exception");
        }
        // For example, a stored value of 4 gives true, while 1 or an unset value gives false.
        return (smartMode == SMART_MODE_POWER);
    }

    /**
     * isSuperPowerSavedMode
     *
     * @return isSuperPowerSavedMode
     */
    public static boolean isSuperPowerSavedMode() {
        try {
            // When the property is unset, "false" is used; Boolean.parseBoolean is true only for
            // "true" in any case, so a value such as "1" gives false.
            String powerPolicy = SystemPropertiesEx.get(SUPER_POWER_SAVE, "false");
            return (Boolean.parseBoolean(powerPolicy));
        } catch (NoExtAPIException ex) {
            MvLog.error(TAG, "isSuperPowerSavedMode NoExtAPIException");
            return false;
        }
    }

    /**
     * isStudentMode
     *
     * @return isStudentMode
     */
    public static boolean isStudentMode() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        // A missing key reads as STATUS_CLOSE (0), so an unset setting never counts as open.
        int childModeStatus = Settings.Secure.getInt(
                context.getContentResolver(),
                KEY_CHILD_MODE_STATUS, STATUS_CLOSE);
        int parentModeStatus = Settings.Secure.getInt(
                context.getContentResolver(),
                KEY_PARENT_CONTROL_STATUS, STATUS_CLOSE);
        MvLog.debug(TAG, "childModeStatus = " + childModeStatus
                + ", parentModeStatus " + parentModeStatus);
        // Both switches are required: child 1 with parent 0 gives false.
        return ((childModeStatus == STATUS_OPEN) && (parentModeStatus == STATUS_OPEN));
    }

    /**
     * isSafeMode
     *
     * @return isSafeMode
     */
    public static boolean isSafeMode() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // True when the system was booted in safe mode.
                return packageManager.isSafeMode();
            }
        }
        return false;
    }

    private static Optional<UserInfoEx> getUserInfoEx() {
        try {
            // Each step can produce empty: a null context, a service that is not a UserManager
            // (the filter guards the cast), or a null UserInfoEx via map.
            return Optional.ofNullable(IAssistantConfig.getInstance().getAppContext())
                .map(context -> context.getSystemService(Context.USER_SERVICE))
                .filter(o -> o instanceof UserManager).map(o -> (UserManager) o)
                .map(userManager
                        -> UserManagerEx.getUserInfoEx(userManager,
                        ActivityManagerEx.getCurrentUser()));
        } catch (NoExtAPIException ex) {
            // The lambdas run while the chain is built, so a NoExtAPIException from getCurrentUser
            // or getUserInfoEx arrives here and the method falls through to return empty.
            MvLog.error(TAG, "getUserInfoEx NoExtAPIException");
        }
        return Optional.empty();
    }

    /**
     * return the kidsModel state
     *
     * @return the kidsModel state
     */
    public static boolean isKidMode() {
        String openState = Settings.System.getString(
                IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                "kids_mode_is_open");
        // A null or empty value is false; otherwise only "true" in any case counts, so "1" or
        // "yes" gives false.
        boolean isOpen = (!TextUtils.isEmpty(openState) && Boolean.parseBoolean(openState));
        MvLog.info(TAG, "isKidModeFreeze :" + isOpen);
        return isOpen;
    }

    /**
     * whether charging in charging state
     *
     * @return whether charging state
     */
    public static boolean isChargingState() {
        // Registering a null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryChangeStatus =
                IAssistantConfig.getInstance()
                        .getAppContext()
                        .registerReceiver(null,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 is used when the status extra is missing, which matches neither charging state, so
        // the result is false.
        int status = SecureIntentUtil.getSecureIntentInt(batteryChangeStatus,
                BatteryManager.EXTRA_STATUS, -1);
        // A full battery still counts as charging, since it reports FULL only while connected to
        // power.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL);
        MvLog.info(TAG, "isCharging: " + isCharging + ", status: " + status);
        return isCharging;
    }

    private DeviceUtil() {
    }
}
