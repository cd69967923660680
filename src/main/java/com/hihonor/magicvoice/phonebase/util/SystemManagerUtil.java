package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.os.IBinder;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Puts the assistant on the system's power-save whitelist (device idle controller) while it
 * listens, so doze and app standby do not cut its audio and network, and takes it off again.
 *
 */
public final class SystemManagerUtil {
    private static final String TAG = "SystemManagerUtil";

    private static final String DEVICE_IDLE_SERVICE = "deviceidle";

    private SystemManagerUtil() {
    }

    /**
     * Adds the package to the power-save whitelist.
     *
     * @param packageName package
     */
    public static void addHiVoiceToPowerSaveWhitelist(String packageName) {
        callDeviceIdleController("addPowerSaveWhitelistApp", packageName);
    }

    /**
     * Removes the package from the power-save whitelist.
     *
     * @param packageName package
     */
    public static void removeHiVoiceFromPowerSaveWhitelist(String packageName) {
        callDeviceIdleController("removePowerSaveWhitelistApp", packageName);
    }

    private static void callDeviceIdleController(String methodName, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Object binder = serviceManager.getMethod("getService", String.class).invoke(null, DEVICE_IDLE_SERVICE);
            if (!(binder instanceof IBinder)) {
                MvLog.warn(TAG, "no device idle service");
                return;
            }
            Class<?> stub = Class.forName("android.os.IDeviceIdleController$Stub");
            Object controller = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
            if (controller == null) {
                return;
            }
            Method method = controller.getClass().getMethod(methodName, String.class);
            method.invoke(controller, packageName);
            MvLog.info(TAG, methodName + " " + packageName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            MvLog.warn(TAG, methodName + " unsupported: " + e.getClass().getSimpleName());
        } catch (InvocationTargetException e) {
            MvLog.warn(TAG, methodName + " refused: " + e.getCause());
        }
    }
}
