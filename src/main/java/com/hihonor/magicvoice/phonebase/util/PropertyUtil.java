/*
 * Reads device system properties once, at class load, into static fields and answers questions
 * about brand, manufacturer, build and UI version from them. The version checks remove every
 * non-digit from the version property and compare the remaining integer with a threshold. A
 * missing or unparsable version gives false. The brand and manufacturer getters fall back to
 * android.os.Build fields when the property is empty.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.SystemPropertiesUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.regex.Pattern;

/**
 * 系统属性工具类
 */
public class PropertyUtil {
    /**
     * 判断当前设备是否支持霍尔传感器
     */
    public final static boolean IS_SUPPORT_HALL;

    /**
     * Product name read once from ro.build.product in the static block; an empty string when the
     * property is unset.
     */
    public final static String PRODUCT;

    /**
     * 操作系统的版本号
     */
    public final static String MAGICUI_VERSION;

    /**
     * 日志标签
     */
    private static final String TAG = "PropertyUtil";

    /**
     * 品牌荣耀
     */
    private static final String BRAND_HONOR = "HONOR";

    /**
     * 支持引导bubble显示
     */
    private static final boolean IS_SUPPORT_GUIDE_RECOMMEND = false;

    /**
     * MagicUI5.x主版本号
     */
    private static final int MAGICUI_VERSION_500 = 500;

    /**
     * MagicUI6.x主版本号
     */
    private static final int MAGICUI_VERSION_600 = 600;

    /**
     * Matches any non-digit character, so removing every match leaves all digits joined together:
     * "5.0.0" becomes "500" and "6.1" becomes "61".
     */
    private static final Pattern PATTERN = Pattern.compile("[^0-9]");

    private static final String PLATFORM_VERSION = SystemPropertiesUtils.getProp("ro.hardware", "");

    private static final String BRAND = SystemPropertiesUtils.getProp("ro.product.brand", "");

    private static final String MANUFACTURER = SystemPropertiesUtils.getProp("ro.product.manufacturer", "");

    private static final String MODEL_SUPERLITE = "SuperLite";

    private static final String MODEL_FULL = "Full";

    private static final String MODEL_LITE = "Lite";

    /**
     * Falls back to MODEL_FULL when ro.feature.intelligence.level is not set.
     */
    private static final String MODEL_NAME = SystemPropertiesUtils.getProp("ro.feature.intelligence.level", MODEL_FULL);

    static {
        // Only bit 0 of the property decides hall support: 3 & 1 gives true, 2 & 1 gives false,
        // and a missing property (default 0) gives false.
        IS_SUPPORT_HALL = (SystemPropertiesUtils.getInt("ro.config.hw_hall_prop", 0) & 1) != 0;
        PRODUCT = SystemPropertiesUtils.getProp("ro.build.product", "");
        MAGICUI_VERSION = SystemPropertiesUtils.getProp("ro.build.version.magic", "");
    }

    private PropertyUtil() {
    }

    /**
     * 判断当前Magic UI版本是否不小于Magic 5.0
     */
    private static boolean isMagicFive() {
        if (TextUtils.isEmpty(MAGICUI_VERSION)) {
            MvLog.warn(TAG, "MAGICUI_VERSION is empty.");
            return false;
        }
        // Because the digits are joined, "5.0.0" yields 500, which passes the check, while "4.0"
        // yields 40, which fails.
        String magicUiVersion = PATTERN.matcher(MAGICUI_VERSION).replaceAll("").trim();
        MvLog.debug(TAG, "MAGICUI_VERSION is " + magicUiVersion);
        try {
            int versionCode = Integer.parseInt(magicUiVersion);
            return versionCode >= MAGICUI_VERSION_500;
        } catch (NumberFormatException e) {
            // Also reached when the version holds no digits at all, since parsing an empty string
            // throws, or when the joined digits overflow an int.
            MvLog.error(TAG, "isMagicFive NumberFormatException");
            // taking default value as false
            return false;
        }
    }

    /**
     * 判断当前Magic UI版本是否不小于Magic 6.0
     */
    public static boolean isGreaterThanMagicSix() {
        // Reads the property again on every call instead of using the cached MAGICUI_VERSION.
        String magicVersion = SystemPropertiesUtils.getProp("ro.build.version.magic", "");
        if (TextUtils.isEmpty(magicVersion)) {
            MvLog.warn(TAG, "magicVersion is empty");
            return false;
        }
        String magicUiVersion = Pattern.compile("[^0-9]").matcher(magicVersion).replaceAll("").trim();
        try {
            int versionCode = Integer.parseInt(magicUiVersion);
            MvLog.info(TAG, "versionCode=" + versionCode);
            // For example, "6.0.0" gives 600 and true, while "5.1" gives 51 and false.
            return versionCode >= MAGICUI_VERSION_600;
        } catch (NumberFormatException e) {
            MvLog.error("", "getMagicUiVersionCode NumberFormatException");
            // taking default value as false
            return false;
        }
    }

    /**
     * 判断当前品牌是否为荣耀
     */
    public static boolean isHonorTheme() {
        // An exact, case-sensitive match, so a brand of "honor" gives false; a null BRAND also
        // gives false because the constant is the receiver.
        return BRAND_HONOR.equals(BRAND);
    }

    /**
     * 获取设备品牌名称
     *
     * @return 设备品牌名称
     */
    /**
     * Build number of the system (ro.build.display.id), e.g. for the phone-clone device info.
     *
     * @return build version, "" when unknown
     */
    public static String getBuildVersion() {
        // Guards against a null Build.DISPLAY so that the fallback passed in is "" rather than
        // null.
        return SystemPropertiesUtils.getProp("ro.build.display.id", Build.DISPLAY == null ? "" : Build.DISPLAY);
    }

    /**
     * Prefers the brand cached from the property and uses Build.BRAND only when that value is
     * empty.
     */
    public static String getBrand() {
        if (!TextUtils.isEmpty(BRAND)) {
            return BRAND;
        } else {
            return Build.BRAND;
        }
    }

    /**
     * 获取设备厂商名称
     *
     * @return 设备厂商名称
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(MANUFACTURER)) {
            return MANUFACTURER;
        } else {
            return Build.MANUFACTURER;
        }
    }

    /**
     * Case-sensitive exact comparison; for a non-null brand it gives the same result as
     * isHonorTheme.
     */
    public static boolean isHonorBrand() {
        return BRAND.contentEquals(BRAND_HONOR);
    }

    public static boolean isDeviceSupportInterrupt() {
        return false;
    }

    /**
     * Returns a compile-time constant, so the result is false on every device.
     */
    public static boolean isSupportGuideRecommend() {
        return IS_SUPPORT_GUIDE_RECOMMEND;
    }
}
