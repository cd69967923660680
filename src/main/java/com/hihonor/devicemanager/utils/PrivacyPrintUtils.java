package com.hihonor.devicemanager.utils;

import android.text.TextUtils;

/**
 * 隐私打印工具
 */
public class PrivacyPrintUtils {
    // 最大显示隐私信息长度
    private static final int MAX_PRINT_PRIVACY_INFO_LENGTH = 5;

    /**
     * get  privacy info
     *
     * @param value privacy
     * @return privacy
     */
    public static String getPriPrint(String value) {
        // Strings of five or more characters keep at most five characters at each end, fewer
        // where the two ends would meet, around seven asterisks, e.g. "abcdefgh" becomes
        // "abc*******fgh". Shorter, empty or null values come back unchanged.
        if (!TextUtils.isEmpty(value) && value.length() >= MAX_PRINT_PRIVACY_INFO_LENGTH) {
            int shown = Math.min(MAX_PRINT_PRIVACY_INFO_LENGTH, (value.length() - 1) / 2);
            return value.substring(0, shown)
                    + "*******"
                    + value.substring(value.length() - shown);
        } else {
            return value;
        }
    }

    /**
     * get privacy info
     *
     * @param value value
     * @param subLen sub length
     * @return privacy
     */
    public static String getPriPrint(String value, int subLen) {
        if (!TextUtils.isEmpty(value)) {
            // subLen must be zero or more, because a negative value makes substring throw.
            return value.substring(0, Math.min(value.length(), subLen));
        } else {
            return value;
        }
    }
}
