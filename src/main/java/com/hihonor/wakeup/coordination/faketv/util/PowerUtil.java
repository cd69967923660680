/*
 * Reports whether the device counts as power-saving, using the PowerManager obtained from the
 * application context. Since isSupportPowerApiV2 returns false, the platform power-save flag
 * decides. The screen-off check runs only when that method returns true.
 */
package com.hihonor.wakeup.coordination.faketv.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 电源工具类
 */
public class PowerUtil {
    private static final String TAG = "PowerUtil";

    private PowerUtil() {
    }

    private static PowerManager getPowerManager(Context context) {
        Object object = context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (object instanceof PowerManager) {
            return (PowerManager) object;
        }
        return null;
    }

    /**
     * 判断是否处于省电模式；支持V2版Power Api时判断是否息屏
     *
     * @param context 上下文
     * @return 省电模式（V2版为息屏）返回true，否则返回false
     */
    public static boolean isPowerSaveMode(Context context) {
        // A null context and an unavailable PowerManager both give false, meaning not
        // power-saving.
        if (context == null) {
            return false;
        }
        PowerManager powerManager = getPowerManager(context);
        if (powerManager != null) {
            if (isSupportPowerApiV2()) {
                return !powerManager.isInteractive();
            } else {
                return powerManager.isPowerSaveMode();
            }
        } else {
            return false;
        }
    }

    /**
     * 是否支持V2版Power Api
     *
     * @return 是否支持
     */
    public static boolean isSupportPowerApiV2() {
        return false;
    }
}
