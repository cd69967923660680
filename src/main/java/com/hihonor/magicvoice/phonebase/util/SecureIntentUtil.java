package com.hihonor.magicvoice.phonebase.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Every getter catches RuntimeException, since reading an extra unparcels the whole bundle and a
 * malformed payload throws there. On any failure the getter returns its default instead of
 * propagating the exception.
 */
public class SecureIntentUtil {
    private static final String TAG = "SecureIntentUtil";

    private SecureIntentUtil() {
    }

    /**
     * secureIntentHasKey 检查是否存在key
     *
     * @param intent intent对象
     * @param key key
     * @return boolean 是否存在
     */
    public static boolean secureIntentHasKey(Intent intent, String key) {
        if (intent == null) {
            return false;
        }

        boolean retVal = false;
        try {
            // False when the intent is null or reading throws.
            retVal = intent.hasExtra(key);
        } catch (RuntimeException e) {
            MvLog.error(TAG, "secureIntentHasKey is error");
        }
        return retVal;
    }

    /**
     * getSecureIntentString 获取字符串
     *
     * @param intent intent对象
     * @param key key
     * @return 反馈字符串
     */
    public static String getSecureIntentString(Intent intent, String key) {
        if (intent == null) {
            return null;
        }

        String retString = null;
        try {
            // No default: null when the intent is null, the key is missing, or the read throws.
            retString = intent.getStringExtra(key);
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getStringExtra is error");
        }
        return retString;
    }

    /**
     * getSecureIntentString
     *
     * @param intent intent
     * @param key key
     * @param defaultValue defaultValue
     * @return ret
     */
    public static String getSecureIntentString(Intent intent, String key, String defaultValue) {
        String retString = defaultValue;
        try {
            // A key that is present but holds null also yields defaultValue, through the check on
            // the return line.
            retString = intent != null ? intent.getStringExtra(key) : defaultValue;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getStringExtra is error");
        }
        return retString != null ? retString : defaultValue;
    }

    /**
     * 获取整形
     *
     * @param intent intent对象
     * @param key key
     * @param defaultValue defaultValue
     * @return 整形
     */
    public static int getSecureIntentInt(Intent intent, String key, int defaultValue) {
        int retVal = defaultValue;
        try {
            // getIntExtra returns defaultValue both for a missing key and for a value of another
            // type.
            retVal = intent != null ? intent.getIntExtra(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getIntExtra is error");
        }
        return retVal;
    }

    /**
     * 获取long
     *
     * @param intent intent对象
     * @param key key
     * @param defaultValue defaultValue
     * @return long值
     */
    public static long getSecureIntentLong(Intent intent, String key, long defaultValue) {
        long retVal = defaultValue;
        try {
            retVal = intent != null ? intent.getLongExtra(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getLongExtra is error");
        }
        return retVal;
    }

    /**
     * 获取bool
     *
     * @param intent intent对象
     * @param key key
     * @param defaultValue defaultValue
     * @return bool值
     */
    public static boolean getSecureIntentBoolean(Intent intent, String key, boolean defaultValue) {
        boolean retVal = defaultValue;
        try {
            retVal = intent != null ? intent.getBooleanExtra(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getBooleanExtra is error");
        }
        return retVal;
    }

    /**
     * 获取byte数组
     *
     * @param intent intent对象
     * @param key key
     * @param defaultValue defaultValue
     * @return byte数组
     */
    public static byte[] getSecureIntentByteArray(Intent intent, String key, byte[] defaultValue) {
        byte[] retVal = defaultValue;
        try {
            // Read without a default; the null from a missing key is mapped to defaultValue on
            // return.
            retVal = intent != null ? intent.getByteArrayExtra(key) : defaultValue;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getByteArrayExtra is error");
        }
        return retVal != null ? retVal : defaultValue;
    }

    /**
     * 获取Parcelable对象
     *
     * @param intent intent对象
     * @param key key
     * @return Parcelable对象
     */
    public static <T extends Parcelable> T getSecureIntentParcelable(Intent intent, String key) {
        T retVal = null;
        try {
            // T is erased to Parcelable here, so a value of the wrong type fails with a
            // ClassCastException at the caller's assignment, not inside this try.
            retVal = intent != null ? intent.getParcelableExtra(key) : null;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getParcelableExtra is error");
        }
        return retVal;
    }

    /**
     * 获取bundle对象
     *
     * @param intent intent对象
     * @param key key
     * @return bundle对象
     */
    public static Bundle getSecureIntentBundle(Intent intent, String key) {
        Bundle retVal = null;
        try {
            retVal = intent != null ? intent.getBundleExtra(key) : null;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getSecureIntentBundle is error");
        }
        return retVal;
    }

    /**
     * get securebundleboolean
     *
     * @param bun bun
     * @param key key
     * @return return
     */
    public static boolean getSecureBundleBoolean(Bundle bun, String key) {
        boolean defValue = false;
        try {
            // A missing key, a null bundle or a read error all give false.
            defValue = (bun != null) ? bun.getBoolean(key) : false;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "get SecureBundle error");
        }
        return defValue;
    }

    /**
     * 获取String
     *
     * @param bundle bundle
     * @param key key
     * @return String
     */
    public static String getSecureBundleString(Bundle bundle, String key) {
        String retString = "";
        try {
            // Never returns null: a missing key, a null bundle or an error all give "".
            retString = (bundle != null) ? bundle.getString(key) : "";
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getBundleExtra is error");
        }
        if (retString == null) {
            retString = "";
        }
        return retString;
    }

    /**
     * 获取Int
     *
     * @param bundle bundle
     * @param key key
     * @return Int值
     */
    public static int getSecureBundleInt(Bundle bundle, String key) {
        int retInt = 0;
        try {
            // A missing key, a null bundle or a read error all give 0.
            retInt = (bundle != null) ? bundle.getInt(key) : 0;
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getBundleExtra is error");
        }
        return retInt;
    }

    /**
     * isBundleValid
     *
     * @param b bundle
     * @return return
     */
    public static boolean isBundleValid(Bundle b) {
        // Any read forces the bundle to unparcel, so content that cannot be unparcelled throws and
        // yields false. A null bundle also yields false.
        try {
            if (b != null) {
                return b.getBoolean("", true);
            }
        } catch (RuntimeException e) {
            MvLog.error(TAG, "bundle get error");
        }
        return false;
    }

    /**
     * isIntentValid
     *
     * @param intent intent
     * @return return
     */
    public static boolean isIntentValid(Intent intent) {
        try {
            if (intent != null) {
                // Same unparcel check as isBundleValid, applied to the intent's extras.
                return intent.getBooleanExtra("", true);
            }
        } catch (RuntimeException e) {
            MvLog.error(TAG, "getBooleanExtra is error");
        }
        return false;
    }
}
