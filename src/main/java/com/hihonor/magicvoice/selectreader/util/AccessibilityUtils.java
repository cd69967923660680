/*
 * Reads and edits the system secure settings that enable accessibility services, so this app's
 * SelectReaderService can be switched on and off without going through the settings screen. Every
 * public toggle first checks for the WRITE_SECURE_SETTINGS permission and returns false without
 * it. open and close rewrite the colon-separated service list, keep the master accessibility flag
 * consistent with whether that list is empty, and then ask the quick settings tile service to
 * refresh its state. changeServiceInfo separately adjusts the event types and flags of a running
 * service.
 */
package com.hihonor.magicvoice.selectreader.util;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.service.quicksettings.TileService;
import android.view.accessibility.AccessibilityEvent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.storage.SettingsStorage;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.selectreader.service.SelectReaderService;

/**
 * A11Y Utils
 *
 * 1、判断可访问权限是否开启
 *
 * 2、开启可访问权限
 *
 * 3、关闭可访问权限
 */
public final class AccessibilityUtils {
    private static final String TAG = "A11yUtils";
    private static final String SPLIT_CHAR = ":";
    private static final String KEY_ACCESSIBILITY_ENABLED = "accessibility_enabled";
    private static final String KEY_ENABLED_ACCESSIBILITY_SERVICES = "enabled_accessibility_services";
    private static final String PERM_WRITE_SECURE = "android.permission.WRITE_SECURE_SETTINGS";

    private static final String VALUE_ON = "1";
    private static final String VALUE_OFF = "0";
    private static final String CLZ_QUICK_SETTING_SERVICE =
            "com.hihonor.magicvoice.selectreader.service.QuickSettingService";

    private AccessibilityUtils() {
    }

    /**
     * isEnabledAccessibility flag
     *
     * @param context context
     * @return check result
     */
    public static boolean isEnabledAccessibility(Context context) {
        if (isPermissionDenied(context)) {
            MvLog.warn(TAG, "isEnabled: no permission");
            return false;
        }
        String accessibilityEnabled = readSecure(context, KEY_ACCESSIBILITY_ENABLED);
        // The master switch must be exactly "1"; the default empty string from readSecure also
        // fails this check.
        if (!VALUE_ON.equals(accessibilityEnabled)) {
            MvLog.debug(TAG, "isEnabled: false " + accessibilityEnabled);
            return false;
        }
        String servicesNames = readSecure(context, KEY_ENABLED_ACCESSIBILITY_SERVICES);
        String defaultName = flattenReaderService(context);
        // The list is split on ':' and the name must match one entry whole.
        boolean isEnabled = StringUtils.equals(defaultName, StringUtils.emptyIfNull(servicesNames).split(SPLIT_CHAR));
        MvLog.debug(TAG, "isEnabled: " + isEnabled);
        return isEnabled;
    }

    /**
     * openAccessibility
     *
     * @param context context
     * @return true, opened accessibility success.
     */
    public static boolean openAccessibility(Context context) {
        if (isPermissionDenied(context)) {
            MvLog.warn(TAG, "open: no permission");
            return false;
        }

        String oldServicesNames = readSecure(context, KEY_ENABLED_ACCESSIBILITY_SERVICES);
        String defaultName = flattenReaderService(context);
        // The new list is built from the old one, so other enabled services stay in the list.
        String newServicesNames = StringUtils.appendItem(oldServicesNames, SPLIT_CHAR, defaultName);
        // Also updates the master flag, so the list and the flag are always written together.
        writeSecure(context, newServicesNames);
        MvLog.debug(TAG, "open from " + oldServicesNames + " to " + newServicesNames);
        // Called only after the write, so the tile reads the new settings when it refreshes.
        updateTileState(context);
        return true;
    }

    /**
     * closeAccessibility
     *
     * @param context context
     * @return true, closed accessibility success.
     */
    public static boolean closeAccessibility(Context context) {
        if (isPermissionDenied(context)) {
            MvLog.warn(TAG, "close: no permission");
            return false;
        }

        String oldServicesNames = readSecure(context, KEY_ENABLED_ACCESSIBILITY_SERVICES);
        String defaultName = flattenReaderService(context);
        // Removing the last entry leaves an empty list, and writeSecure then turns the master flag
        // to "0".
        String newServicesNames = StringUtils.removeItem(oldServicesNames, SPLIT_CHAR, defaultName);
        writeSecure(context, newServicesNames);
        MvLog.debug(TAG, "close from " + oldServicesNames + " to " + newServicesNames);
        updateTileState(context);
        return true;
    }

    /**
     * changeServiceInfo
     *
     * @param service service
     * @param isAdd true, add, false, remove.
     */
    public static void changeServiceInfo(AccessibilityService service, boolean isAdd) {
        if (service == null) {
            MvLog.error(TAG, "changeServiceInfo error, service null");
            return;
        }
        AccessibilityServiceInfo accessibilityServiceInfo = service.getServiceInfo();
        if (accessibilityServiceInfo == null) {
            // A service with no current info gets a fresh one, so the bits below are still
            // applied.
            accessibilityServiceInfo = new AccessibilityServiceInfo();
        }

        // set all bits first, then toggle them off again when removing
        accessibilityServiceInfo.eventTypes |= AccessibilityEvent.TYPE_VIEW_HOVER_ENTER;
        accessibilityServiceInfo.flags |= AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
        accessibilityServiceInfo.flags |= 0x800;
        if (!isAdd) {
            // XOR after the OR always clears the bit, so removing also clears these bits if they
            // were set before this call.
            accessibilityServiceInfo.eventTypes ^= AccessibilityEvent.TYPE_VIEW_HOVER_ENTER;
            accessibilityServiceInfo.flags ^= AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
            accessibilityServiceInfo.flags ^= 0x800;
        }
        // The change takes effect only once the edited info is passed back to the service.
        service.setServiceInfo(accessibilityServiceInfo);
    }

    private static void updateTileState(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "context is null while execute updateTileState");
            return;
        }
        MvLog.debug(TAG, "updateTileState,remove：reader");
        // Asks the system to bind the tile service so it can refresh its displayed state; the
        // package is this app's own.
        TileService.requestListeningState(context,
                new ComponentName(context.getPackageName(),
                        CLZ_QUICK_SETTING_SERVICE));
    }

    private static String readSecure(Context context, String key) {
        // A missing key reads as the empty string, never as null.
        return SettingsStorage.secure(context).getString(key, "");
    }

    private static void writeSecure(Context context, String value) {
        SettingsStorage.secure(context).putString(KEY_ENABLED_ACCESSIBILITY_SERVICES, value);
        // The master flag follows the list: "0" when no services remain, "1" otherwise.
        if (StringUtils.isEmpty(value)) {
            SettingsStorage.secure(context).putString(KEY_ACCESSIBILITY_ENABLED, VALUE_OFF);
        } else {
            SettingsStorage.secure(context).putString(KEY_ACCESSIBILITY_ENABLED, VALUE_ON);
        }
    }

    private static String flattenReaderService(Context context) {
        String pkgName = context.getPackageName();
        String clsName = SelectReaderService.class.getName();
        // Builds the "package/class" form that the enabled-services list stores, for comparison
        // and editing.
        return pkgName + "/" + clsName;
    }

    private static boolean isPermissionDenied(Context context) {
        // Any result other than 0, PackageManager.PERMISSION_GRANTED, counts as denied.
        return context.checkSelfPermission(PERM_WRITE_SECURE) != 0;
    }
}
