/*
 * Reports device identity values from Build and system properties, holds a settable device-type
 * name, and estimates total RAM by parsing /proc/meminfo. The RAM size is converted to GB, cached
 * in a static field and reused by isMemoryBelow16. A failed read returns 0, which is not cached,
 * so the next call reads the file again.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备相关工具类
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Read once at class load; an empty value makes getDeviceBrand fall back to Build.BRAND.
     */
    private static final String BRAND = SystemPropertiesUtils.getProp("ro.product.brand", "");

    /**
     * Starts as "phone"; isPhone compares against that literal, so any other name passed to
     * setDeviceName makes isPhone false.
     */
    private static String sDeviceName = "phone";
    // 2048：读取缓冲区的大小
    private static final int BUFFER_SIZE = 2048;
    /**
     * Any reported size of 14.0 GB or less counts as below 16.
     */
    private static final double MEMORY_16_LOWER_BOUNDS = 14;
    private static final int SN_MIN_LENGTH = 8;
    private static final int DECIMAL_CONVERSION_SIZE = 1024;
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";
    /**
     * 0 means the size has not been read yet or the last read failed.
     */
    private static double sDeviceTotalMemory = 0;

    private DeviceUtil() {
    }

    public static String getDeviceBrand() {
        if (!TextUtils.isEmpty(BRAND)) {
            return BRAND;
        }
        return Build.BRAND;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion() {
        return "1.0";
    }

    public static String getCountryCode() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static boolean isOversea() {
        return false;
    }

    public static boolean isPhone() {
        return "phone".equals(sDeviceName);
    }

    public static void setDeviceName(String deviceName) {
        IALog.info(TAG, "deviceName=" + deviceName);
        sDeviceName = deviceName;
    }

    public static String getDeviceName() {
        return sDeviceName;
    }

    /**
     * 获取是否为16G设备
     *
     * @return boolean
     */
    public static boolean isMemoryBelow16() {
        // A failed read gives 0, so a device whose meminfo cannot be read is reported as below 16.
        return getTotalMemorySize() <= MEMORY_16_LOWER_BOUNDS;
    }

    /**
     * 获取手机运存大小
     *
     * @return 手机的运存 单位GB
     */
    private static double getTotalMemorySize() {
        if (sDeviceTotalMemory > 0) {
            return sDeviceTotalMemory;
        } else {
            sDeviceTotalMemory = getMemorySize("MemTotal");
            return sDeviceTotalMemory;
        }
    }

    /**
     * 获取手机内存大小
     *
     * @param title 内存类型，如MemTotal
     * @return 内存大小 单位GB
     */
    private static double getMemorySize(String title) {
        // Every failure, including a missing title, ends in the log at 640 and a result of 0.
        try {
            // 系统内存信息文件
            FileReader fileReader = new FileReader(FILENAME_PROC_MEMINFO);
            BufferedReader bufferedReader = new BufferedReader(fileReader, BUFFER_SIZE);
            // 查找指定内存项所在的行
            String totalMemoryLine = "";
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // Matches a line such as "MemTotal:  7823456 kB" and keeps the text from the title
                // onward.
                if (str.contains(title + ":")) {
                    totalMemoryLine = str.substring(str.indexOf(title + ":"));
                    break;
                }
            }
            bufferedReader.close();
            String regEx = "^[0-9]+$";
            Pattern pattern = Pattern.compile(regEx);
            // Strips every non-digit, so "MemTotal:  7823456 kB" becomes "7823456". The pattern
            // only confirms at least one digit remained; a title not found leaves "" and no match.
            Matcher matcher = pattern.matcher(totalMemoryLine.replaceAll("\\D+", ""));
            // parseInt throws NumberFormatException above 2147483647 kB; the catch below turns
            // that into 0.
            if (matcher.find()) {
                // 单位为KB，除以1024的平方转换为GB
                int memory = Integer.parseInt(totalMemoryLine.replaceAll("\\D+", ""));
                // Converts kB to GB; for example 7823456 / 1024 / 1024 ≈ 7.461.
                double memorySizeB =
                        Double.parseDouble("" + ((long) memory))
                                / DECIMAL_CONVERSION_SIZE
                                / DECIMAL_CONVERSION_SIZE;
                // Rounds to one decimal with the default HALF_EVEN mode, so 7.461 becomes "7.5 ".
                // The US symbols keep '.' as the separator, and parseDouble ignores the trailing
                // space.
                DecimalFormat decimalFormat =
                        new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                double memorySize = Double.parseDouble(decimalFormat.format(memorySizeB));
                IALog.info(TAG, "get mobile phone " + title + " is :" + memorySize);
                return memorySize;
            }
        } catch (Exception exception) {
            IALog.error(TAG, "get mobile phone" + title + "happen Exception.");
        }
        IALog.info(TAG, "can not get mobile phone " + title);
        return 0;
    }
}
