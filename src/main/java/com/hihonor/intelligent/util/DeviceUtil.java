/*
 * Reports total device memory by scanning the Linux /proc/meminfo file for the "MemTotal:" entry.
 * The kilobyte figure is converted to gigabytes and rounded to one decimal place. Any failure to
 * find or parse the entry is logged and gives 0.
 */
package com.hihonor.intelligent.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 设备工具类
 **/
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";

    private static final int BUFFER_SIZE = 2048;

    private static final int DECIMAL_CONVERSION_SIZE = 1024;

    /**
     * getTotalMemorySize
     *
     * @return 总内存
     */
    public static double getTotalMemorySize() {
        return getMemorySize("MemTotal");
    }

    private static double getMemorySize(String memoryName) {
        FileReader localFileReader = null;
        // Anchored to digits only. An empty string, left when no matching line was found, fails
        // the match, and the method then returns 0.
        final Pattern digitPattern = Pattern.compile("^[0-9]+$");
        // exception may occurred when read file
        try {
            localFileReader = new FileReader(FILENAME_PROC_MEMINFO);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, BUFFER_SIZE);
            String memoryLine = "";
            while (true) {
                String line = localBufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Stops at the first line containing the key. Only that line's digits are used, so
                // other meminfo entries cannot add digits to the number.
                if (line.contains(memoryName + ":")) {
                    memoryLine = line.substring(line.indexOf(memoryName + ":"));
                    break;
                }
            }
            localBufferedReader.close();
            if (digitPattern.matcher(memoryLine.replaceAll("\\D+", "")).find()) {
                long memorySize;

                // Every non-digit is stripped, including spaces and the "kB" unit. A value above
                // Integer.MAX_VALUE throws NumberFormatException, which the catch turns into a 0
                // result.
                memorySize = (long)Integer.parseInt(memoryLine.replaceAll("\\D+", ""));
                // /proc/meminfo values are in kB, so two divisions by 1024 give GB. For example,
                // "MemTotal: 7864320 kB" gives 7864320 / 1024 / 1024 = 7.5.
                double result = (double)memorySize / DECIMAL_CONVERSION_SIZE / DECIMAL_CONVERSION_SIZE;
                // Locale.US makes the decimal separator a dot so that parseDouble can read the
                // string back. The pattern's trailing space is trimmed by parseDouble.
                // DecimalFormat rounds half-even by default, so 3.75 becomes 3.8 and 3.85 becomes
                // 3.8.
                DecimalFormat df = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                String resultStr = df.format(result);
                double returnVal = Double.parseDouble(resultStr);
                LogUtil.info(TAG, "get mobile phone " + memoryName + " is :" + returnVal);
                return returnVal;
            }
        } catch (Exception exceptionIm) {
            LogUtil.error(TAG, "get mobile phone" + memoryName + "happen Exception.");
        } finally {
            // Closes the underlying reader even when an exception skipped the BufferedReader close
            // above.
            try {
                if (localFileReader != null) {
                    localFileReader.close();
                }
            } catch (IOException exceptionIn) {
                LogUtil.error(TAG, "get mobile phone" + memoryName + "fr IOException.");
            }
        }
        LogUtil.info(TAG, "can not get mobile phone " + memoryName);
        return 0;
    }
}
