package com.hihonor.voiceaccess.utils.terminal;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;

/**
 * Facts about the device the cloud requests carry.
 */
public final class DeviceUtil {
    private static final String TYPE_PHONE = "phone";

    private static final String TYPE_TABLET = "tablet";

    private static final String TYPE_TV = "tv";

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private DeviceUtil() {
    }

    /**
     * System version: the build's display id.
     *
     * @return version text
     */
    public static String getSysVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * "tv", "tablet" or "phone", from the UI mode and the screen width.
     *
     * @return device type
     */
    public static String getDeviceType() {
        Context context = EnvironmentUtil.getAppContext();
        if (context == null) {
            return TYPE_PHONE;
        }
        UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
        if (uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return TYPE_TV;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP ? TYPE_TABLET : TYPE_PHONE;
    }

    /**
     * Device id the app may read: the Android id of this app on this device.
     *
     * @return id, "" when unknown
     */
    public static String getUdid() {
        Context context = EnvironmentUtil.getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
