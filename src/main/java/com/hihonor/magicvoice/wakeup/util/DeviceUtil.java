/*
 * Reads system properties once, during class initialisation, into static constants, and answers
 * platform and product questions by string matching on them. A missing property becomes "", which
 * makes every equality check false. Values stay fixed for the life of the process.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息工具类
 */
public class DeviceUtil {
    public static final String PRODUCT = SystemPropertiesEx.get("ro.build.product", "");

    public static final String BT_CHIP = SystemPropertiesEx.get("ro.connectivity.sub_chiptype", "");

    public static final String PLATFORM_VERSION = SystemPropertiesEx.get("ro.hardware", "");

    public static final String PLATFORM_KIRIN = "kirin";

    public static final String PLATFORM_BALTIMORE = "baltimore";

    public static final String PLATFORM_MT6889 = "mt6889";

    private static final String DEVICE_CHARACTERISTICS = SystemPropertiesEx.get("ro.build.characteristics", "");

    private static final String TAG = "DeviceUtil";

    /**
     * Matches any non-digit character and is used to strip the hardware string down to its digits.
     */
    private static final Pattern PATTERN = Pattern.compile("[^0-9]");

    public static final int KIRIN_980 = 980;

    /**
     * 获取麒麟版本
     *
     * @return 麒麟版本：如980、990
     */
    public static int getKirinVersion() {
        Logger.info(TAG, "ro.hardware is " + PLATFORM_VERSION);
        // Removes every non-digit and parses what is left: "kirin990" gives "990", which becomes
        // 990. Digits anywhere in the string are joined together. The method returns 0 when the
        // value lacks "kirin", has no digits, or has too many digits to fit an int.
        if (PLATFORM_VERSION.contains(PLATFORM_KIRIN)) {
            Matcher matcher = PATTERN.matcher(PLATFORM_VERSION);
            String numStr = matcher.replaceAll("").trim();
            if (!TextUtils.isEmpty(numStr)) {
                try {
                    return Integer.parseInt(numStr);
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "NumberFormatException: getKirinVersion");
                }
            }
        }
        return 0;
    }

    /**
     * @return 是否为平板
     */
    public static boolean isTablet() {
        return TextUtils.equals(DEVICE_CHARACTERISTICS, "tablet");
    }

    /**
     * 是否麒麟980芯片
     *
     * @return true:麒麟980芯片
     * false:非麒麟980芯片
     */
    public static boolean isKirin980() {
        // Looks for "980" anywhere in the hardware string and does not also require "kirin".
        return PLATFORM_VERSION.contains("980");
    }

    /**
     * @return 是否为麒麟平台
     */
    public static boolean isKirinPlatform() {
        // "baltimore" counts as a Kirin platform only on an exact match, while Kirin itself is
        // matched as a substring.
        return PLATFORM_VERSION.contains(PLATFORM_KIRIN) || PLATFORM_VERSION.equals(PLATFORM_BALTIMORE);
    }

    /**
     * @return 是否为mt6889平台
     */
    public static boolean isMt6889() {
        return PLATFORM_VERSION.equals(PLATFORM_MT6889);
    }

    /**
     * @return 产品是否为TAS或AMZ
     */
    public static boolean isTasProduct() {
        // Exact, case-sensitive comparison with the product property.
        return TextUtils.equals(PRODUCT, "TAS") || TextUtils.equals(PRODUCT, "AMZ");
    }

    /**
     * @return 产品是否为LIO
     */
    public static boolean isLioProduct() {
        return TextUtils.equals(PRODUCT, "LIO");
    }
}
