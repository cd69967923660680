/*
 * Reads device properties into static constants once, when the class loads, each through
 * SystemPropertiesUtils with an empty default unless another is given. Brand, UI version and
 * feature questions are answered from these constants. getBrand and getManufacturer fall back to
 * android.os.Build values when the property is empty, while the brand comparisons use the raw
 * property. isGreaterThanMagicSix reads its property again on each call instead of using the
 * cached MAGICUI_VERSION.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 属性工具类
 *
 */
public class PropertyUtil {
    private static final String TAG = "PropertyUtil";

    /**
     * 设备是否具有霍尔传感器
     */
    public static final boolean IS_SUPPORT_HALL = ((SystemPropertiesUtils.getInt("ro.config.hw_hall_prop", 0)
            & 0x1) != 0);

    private static final String MODEL_FULL = "Full";

    private static final String MODEL_SUPERLITE = "SuperLite";

    private static final String MODEL_LITE = "Lite";
    /**
     * 产品型号
     */
    public static final String PRODUCT = SystemPropertiesUtils.getProp("ro.build.product", "");

    /**
     * MagicUI版本号
     */
    public static final String MAGICUI_VERSION = SystemPropertiesUtils.getProp("ro.build.version.magic", "");

    private static final int MAGICUI_VERSION_500 = 500;

    private static final String PLATFORM_VERSION = SystemPropertiesUtils.getProp("ro.hardware", "");

    private static final String BRAND = SystemPropertiesUtils.getProp("ro.product.brand", "");

    private static final String MANUFACTURER = SystemPropertiesUtils.getProp("ro.product.manufacturer", "");

    /**
     * When the property is missing or empty, the value falls back to "Full".
     */
    private static final String MODEL_NAME = SystemPropertiesUtils.getProp("ro.feature.intelligence.level",
            MODEL_FULL);

    private static final Pattern PATTERN = Pattern.compile("[^0-9]");

    private static final String BRAND_HONOR = "HONOR";

    private static final int MAGICUI_VERSION_600 = 600;

    private static final boolean IS_SUPPORT_GUIDE_RECOMMEND = false;

    private PropertyUtil() {
    }

    private static boolean isMagicFive() {
        String temp = MAGICUI_VERSION;
        if (TextUtils.isEmpty(temp)) {
            IALog.warn(TAG, "MAGICUI_VERSION is empty.");
            return false;
        }
        Matcher matcher = PATTERN.matcher(temp);
        // Every non-digit is removed and the remaining digits are read as one integer, so "a1b2"
        // becomes 12. The result is then compared with 500.
        String magicUiVersion = matcher.replaceAll("").trim();
        IALog.debug(TAG, "MAGICUI_VERSION is " + magicUiVersion);
        try {
            // A string with no digits, or with more digits than an int can hold, raises
            // NumberFormatException and yields false.
            return Integer.parseInt(magicUiVersion) >= MAGICUI_VERSION_500;
        } catch (NumberFormatException e) {
            IALog.error(TAG, "isMagicFive NumberFormatException");
        }
        return false;
    }

    /**
     * 是否为Magic 6及以上版本
     *
     * @return boolean
     */
    public static boolean isGreaterThanMagicSix() {
        String magicVersion = SystemPropertiesUtils.getProp("ro.build.version.magic", "");
        // 版本号为空时按非Magic 6处理
        if (TextUtils.isEmpty(magicVersion)) {
            IALog.warn(TAG, "magicVersion is empty");
            return false;
        }
        // Uses the same digit extraction as isMagicFive but compares with 600; for example,
        // "x6y0z0" gives 600 and returns true.
        String temp = Pattern.compile("[^0-9]").matcher(magicVersion).replaceAll("").trim();
        try {
            int versionCode = Integer.parseInt(temp);
            IALog.info(TAG, "versionCode=" + versionCode);
            return versionCode >= MAGICUI_VERSION_600;
        } catch (NumberFormatException e) {
            IALog.error("", "getMagicUiVersionCode NumberFormatException");
        }
        return false;
    }

    /**
     * 是否为荣耀主题
     *
     * @return boolean
     */
    public static boolean isHonorTheme() {
        // The comparison is exact and case-sensitive against the cached property, without the
        // Build.BRAND fallback that getBrand uses.
        return "HONOR".equals(BRAND);
    }

    /**
     * 返回品牌
     *
     * @return brand
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(BRAND)) {
            return Build.BRAND;
        } else {
            return BRAND;
        }
    }

    /**
     * 返回制造商
     *
     * @return manufacturer
     */
    public static String getManufacturer() {
        if (TextUtils.isEmpty(MANUFACTURER)) {
            return Build.MANUFACTURER;
        }
        return MANUFACTURER;
    }

    /**
     * 判断当前品牌是不是荣耀
     *
     * @return 是荣耀品牌（true）  不是（false）
     */
    public static boolean isHonorBrand() {
        // For a String argument, contentEquals gives the same result as equals, so this matches
        // isHonorTheme.
        if (BRAND.contentEquals(BRAND_HONOR)) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前设备是否支持联网抢断能力
     *
     * @return 支持（true）  不支持（false）
     */
    public static boolean isDeviceSupportInterrupt() {
        // The answer is a constant false. InterruptUtil.isSupportInterrupt consults this right
        // after its network check.
        return false;
    }

    /**
     * 判断是否支持推荐的功能
     *
     * @return 是否支持
     */
    public static boolean isSupportGuideRecommend() {
        return IS_SUPPORT_GUIDE_RECOMMEND;
    }
}
