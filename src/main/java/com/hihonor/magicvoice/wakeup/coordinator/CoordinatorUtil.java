/*
 * Holds static checks on device and app state that the coordination helper reads when deciding
 * whether to coordinate and what to report. The availability check combines Bluetooth state, SoC
 * and chip rules, drive, PC and car-mode switches, and a system property into one yes or no
 * answer. The other methods report a device type code, whether the screen is interactive, and
 * whether the full-screen assistant activity is on top.
 */
package com.hihonor.magicvoice.wakeup.coordinator;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.DeviceUtil;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

class CoordinatorUtil {
    private static final int DEVICE_TYPE_PAD = 40;
    private static final String HICAR_PACKAGE_NAME = "com.hihonor.hicar";
    /**
     * Read once when the class loads, and true when the property is unset. Later changes to the
     * property are not seen.
     */
    private static final boolean IS_COORDINATION_ENABLED = SystemPropertiesEx.getBoolean("va.wakeup.coordination.enable", true);
    private static final String TAG = "CoordinatorUtil";

    private CoordinatorUtil() {
    }

    static boolean isAvailable(Context context) {
        boolean isBtOn = isBluetoothOn();
        boolean isProtocolDevice = DeviceUtil.isTasProduct() || DeviceUtil.isLioProduct();
        // Tas and Lio products count as available regardless of SoC or Bluetooth chip. Other
        // devices need both of those checks to pass.
        boolean isHardWareAvailable = (isSocAvailable() && isBtChipAvailable()) || isProtocolDevice;
        boolean isDriveModeOn = SwitchManager.getInstance().isDriveModeOn();
        boolean isPcMode = SwitchManager.getInstance().isPcModeOn();
        boolean isHiCarRunning = isHiCarRunning(context);
        Logger.info(TAG, "isBtOn? " + isBtOn + ", is hardware available? " + isHardWareAvailable + ", is protocol device? " + isProtocolDevice + ", product: " + DeviceUtil.PRODUCT + ", isDriveModeOn? " + isDriveModeOn + ", isPcMode? " + isPcMode + ", isHiCarRunning? " + isHiCarRunning + ", is enable? " + IS_COORDINATION_ENABLED);
        // Any single blocking condition makes coordination unavailable. For example, Bluetooth on
        // and suitable hardware still give false while drive mode is on.
        if (isDriveModeOn || isPcMode || isHiCarRunning || !IS_COORDINATION_ENABLED || !isBtOn || !isHardWareAvailable) {
            return false;
        }
        return true;
    }

    static int getDeviceType() {
        // Tablets report 40, and all other devices report 50.
        return DeviceUtil.isTablet() ? DEVICE_TYPE_PAD : 50;
    }

    static boolean isScreenOn(Context context) {
        if (context != null) {
            Object systemService = context.getSystemService("power");
            if (systemService instanceof PowerManager) {
                return ((PowerManager) systemService).isInteractive();
            }
        }
        return false;
    }

    static boolean isAppForeground(Context context) {
        ComponentName componentName = null;
        try {
            Object systemService = context.getSystemService("activity");
            if (systemService instanceof ActivityManager) {
                // Asks for at most one task, the top one. A SecurityException here is logged and
                // leads to a false result.
                List<ActivityManager.RunningTaskInfo> runningTask = ((ActivityManager) systemService).getRunningTasks(1);
                if (!(runningTask == null || runningTask.isEmpty() || runningTask.get(0) == null)) {
                    componentName = runningTask.get(0).topActivity;
                }
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException: isActivityRunTop");
        }
        String topActivity = Optional.ofNullable(componentName).map(ComponentName::getClassName).orElse("");
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        Logger.info(TAG, "isAppForeground: " + topActivity);
        // Only this exact activity class name counts as foreground. An empty or missing name
        // already returned false above.
        return "com.hihonor.magicvoice.voiceui.fullscreen.activity.IassistantFsActivity".equals(topActivity);
    }

    private static boolean isBluetoothOn() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter != null && defaultAdapter.isEnabled();
    }

    private static boolean isBtChipAvailable() {
        return !"hi1102".equals(DeviceUtil.BT_CHIP);
    }

    private static boolean isHiCarRunning(Context context) {
        // The process lookup runs only when the switch reported by isHiCarOn is set.
        if (!SwitchManager.getInstance().isHiCarOn()) {
            return false;
        }
        return WakeupUtils.isProcessExisted(context, HICAR_PACKAGE_NAME);
    }

    private static boolean isSocAvailable() {
        int ver = DeviceUtil.getKirinVersion();
        // Version 0 falls back to the platform string, which must be one of the two listed. 980
        // depends on isEmuiEleven, anything above 980 passes, and lower values such as 970 fail.
        if (ver == 0) {
            return Arrays.asList("baltimore", "mt6889").contains(DeviceUtil.PLATFORM_VERSION);
        }
        if (ver == 980) {
            return IaUtils.isEmuiEleven();
        }
        if (ver > 980) {
            return true;
        }
        return false;
    }
}
