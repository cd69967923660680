/*
 * Reads the flashlight state from system settings and switches camera torches through
 * CameraManager. getState reads an integer setting from the Global table when the device supports
 * multiple users and from the System table otherwise, and isAvailable builds on that value.
 * controlAllCamera switches every flash-capable camera, while controlLensFaceBackFlash stops at
 * the first back-facing camera with a flash and records a failure result when camera access
 * throws. isSupportFlashLight asks the package manager for the flash feature instead of inspecting
 * cameras.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.UserManager;
import android.provider.Settings;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

public class FlashlightUtils {
    private static final String TAG = "FlashlightUtils";
    public static final int FLASHLIGHT_UNAVAILABLE = -1;
    public static final int FLASHLIGHT_OFF = 0;
    public static final int FLASHLIGHT_ON = 1;
    private static final String FLASHLIGHT_CURRENT_STATE = "flashlight_current_state";
    private static final int DEFAULT_STATUS = 0;
    /**
     * Result code handed to CommonOperationReport.setDialogResult when back-camera torch control
     * throws.
     */
    public static final String FAIL_FLASHFLIGHT = "40";

    private FlashlightUtils() {
    }

    /**
     * Context must be non-null, since it is dereferenced without a check. A missing setting yields
     * DEFAULT_STATUS, so it reads as FLASHLIGHT_OFF.
     */
    public static int getState(Context context) {
        if (UserManager.supportsMultipleUsers()) {
            return Settings.Global.getInt(context.getContentResolver(),
                    FLASHLIGHT_CURRENT_STATE, DEFAULT_STATUS);
        } else {
            return Settings.System.getInt(context.getContentResolver(),
                    FLASHLIGHT_CURRENT_STATE, DEFAULT_STATUS);
        }
    }

    public static boolean isAvailable(Context context) {
        // Only the exact value -1 counts as unavailable, so an unset setting (default 0) reports
        // the flashlight as available.
        if (getState(context) != FLASHLIGHT_UNAVAILABLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switch the torch of every camera that has a flash.
     *
     */
    public static void controlAllCamera(Context context, int onOrOff) {
        MvLog.debug(TAG, "controlAllCamera, state: " + onOrOff);
        if (context == null) {
            MvLog.debug(TAG, "contex is null");
            return;
        }

        // Get the camera manager
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The try wraps the whole loop, so an exception on one camera leaves any later cameras
        // unswitched.
        try {
            // Get the camera ID list
            for (String cameraId : cameraManager.getCameraIdList()) {
                // Get camera characteristics
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean isSupportFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A camera that does not report FLASH_INFO_AVAILABLE is skipped, the same as one
                // without a flash.
                if (isSupportFlash != null) {
                    MvLog.debug(TAG, "cameraId: " + cameraId + ", isSupportFlash: " + isSupportFlash);

                    if (isSupportFlash) {
                        // Any value other than FLASHLIGHT_ON turns the torch off, so passing
                        // FLASHLIGHT_UNAVAILABLE (-1) switches it off.
                        cameraManager.setTorchMode(cameraId, (onOrOff == FLASHLIGHT_ON));
                    }
                }
            }
        } catch (CameraAccessException e) {
            MvLog.error(TAG, "Couldn't set torch mode");
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "IllegalArgumentException : This device is not supported.");
        }
    }

    /**
     * Returns true once the first back-facing camera with a flash has been switched; other back
     * cameras are not touched. Returns false for a null context, when no such camera exists, or
     * when camera access throws.
     */
    public static boolean controlLensFaceBackFlash(Context context, int onOrOff) {
        MvLog.debug(TAG, "controlLensFaceBackFlash, state: " + onOrOff);
        if (context == null) {
            MvLog.debug(TAG, "controlLensFaceBackFlash:contextis null");
            return false;
        }
        // Get the camera manager
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Get the camera ID list
            for (String cameraId : cameraManager.getCameraIdList()) {
                // Get camera characteristics
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean isSupportFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                //look for back camera
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    MvLog.debug(TAG, "isSupportFlash: " + isSupportFlash + ", lensFacing:" + lensFacing);

                    // A null flash flag is treated as no flash, so the search moves on to the next
                    // camera.
                    if (isSupportFlash != null && isSupportFlash) {
                        cameraManager.setTorchMode(cameraId, (onOrOff == FLASHLIGHT_ON));
                        return true;
                    }
                }
            }
        } catch (CameraAccessException e) {
            MvLog.error(TAG, "Couldn't set torch mode");
            CommonOperationReport.setDialogResult(FAIL_FLASHFLIGHT);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "IllegalArgumentException : This device is not supported.");
            CommonOperationReport.setDialogResult(FAIL_FLASHFLIGHT);
        }
        // Reached both after an exception and when no back camera has a flash; only the exception
        // paths record FAIL_FLASHFLIGHT.
        return false;
    }
    
    public static boolean isSupportFlashLight(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Reflects the declared system feature only and does not query the CameraManager.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
