/*
 * Moves assistant settings between devices during a device clone by wrapping Android
 * SharedPreferences, the Base64 encoding of Java-serialized objects, and a few model and version
 * checks. Every preference read or write resolves its file through the application context from
 * IAssistantConfig in MODE_PRIVATE. Objects go in through putBean, which serializes and
 * Base64-encodes them, and come back out through getBean, which decodes and type-checks them.
 * Bluetooth address sets are stored this way as lists. The helpers also check model compatibility
 * for wakeup cloning and build the folder paths used for cloned voiceprint audio.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Base64;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.SecureObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备迁移数据兼容工具类
 */
public class CloneProviderUtil {
    /**
     * Names the preference file that holds the boolean clone flags written by putBoolean and read
     * by getBoolean.
     */
    static final String CLONE_WHITE_PATH = "com.hihonor.magicvoice";

    private static final String TAG = CloneProvider.class.getSimpleName();

    /**
     * Matches every character that is not a digit, so that getEmuiVersionCode can strip a version
     * string down to its digits.
     */
    private static final Pattern PATTERN = Pattern.compile("[^0-9]");

    /**
     * Threshold for the digit-only form of a version: "10.1.0" collapses to 1010 and passes, while
     * "9.1.0" collapses to 910 and fails.
     */
    private static final int EMUI_VERSION_1010 = 1010;

    private static final int EMUI_VERSION_INVALID = 0;

    private static final String DRIVE_MODE_PREF_NAME = "drive_mode";

    /**
     * Product codes are matched exactly and case-sensitively through List.contains, so "ana" or
     * "ANA-AL00" does not match.
     */
    private static final List<String> P40_PHONE_PRODUCT_WHITELISTS =
            Arrays.asList("NEY", "ANA", "FRO", "ELS", "ELSP");

    private static final List<String> MATE40_PHONE_PRODUCT_WHITELISTS =
            Arrays.asList("OCE", "NOH", "LAN", "RAI");

    private CloneProviderUtil() {
    }

    static boolean isEmuiTenPointOneOrMore(String emuiVersion) {
        return getEmuiVersionCode(emuiVersion) >= EMUI_VERSION_1010;
    }

    /**
     * Returns 0 for a null or empty string. Otherwise it removes all non-digits and parses the
     * rest, so "abc_11.0.1" becomes 1101. A string with no digits leaves "", and too many digits
     * overflow int. Both make parseInt throw, and the method then also returns 0, which always
     * fails the 1010 check.
     */
    private static int getEmuiVersionCode(String emuiVersion) {
        int versionCode = EMUI_VERSION_INVALID;
        if (TextUtils.isEmpty(emuiVersion)) {
            MvLog.warn(TAG, "EMUI_VERSION is empty.");
            return versionCode;
        }
        Matcher matcher = PATTERN.matcher(emuiVersion);
        String emuiVersionStr = matcher.replaceAll("");
        emuiVersionStr = emuiVersionStr.trim();
        MvLog.debug(TAG, "EMUI_VERSION is " + emuiVersionStr);
        try {
            versionCode = Integer.parseInt(emuiVersionStr);
            MvLog.debug(TAG, "versionCode:" + versionCode);
            return versionCode;
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "getEmuiVersionCode NumberFormatException");
            return versionCode;
        }
    }

    /**
     * commit writes synchronously before returning, so the flag is on disk once this call ends.
     * Its success result is not checked.
     */
    static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(CLONE_WHITE_PATH).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences(CLONE_WHITE_PATH).getBoolean(key, defaultValue);
    }

    static void saveBtAddrList(String spKey, ArraySet<String> mergeBtAddressList) {
        if (mergeBtAddressList == null) {
            MvLog.warn(TAG, "addr set is null.");
            return;
        }
        // The set is copied into an ArrayList because getBtAddressFromSharePref asks getBean for
        // ArrayList.class, and a stored object of any other class would read back as empty.
        CloneProviderUtil.putBean(DRIVE_MODE_PREF_NAME, spKey, new ArrayList<>(mergeBtAddressList));
    }

    /**
     * Always returns a non-null set. A missing key, an undecodable value, or a stored object that
     * is not an ArrayList all give an empty set, and list elements that are not Strings are
     * skipped. Duplicate addresses collapse in the ArraySet.
     */
    static ArraySet<String> getBtAddressFromSharePref(String drivemodeNotDisturbBtAddr) {
        ArraySet<String> btAddresses = new ArraySet<>();
        Optional<ArrayList> currentTempBtAddress =
                CloneProviderUtil.getBean(DRIVE_MODE_PREF_NAME,
                        drivemodeNotDisturbBtAddr, ArrayList.class);
        if (currentTempBtAddress.isPresent()) {
            for (Object tempBtAddress : currentTempBtAddress.get()) {
                if (tempBtAddress instanceof String) {
                    btAddresses.add((String) tempBtAddress);
                }
            }
        }
        return btAddresses;
    }

    static void clearSharePreference(String spPath, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(spPath).edit();
        editor.remove(key);
        editor.commit();
    }

    static SharedPreferences getSharedPreferences(String spPath) {
        return IAssistantConfig.getInstance().getAppContext()
                .getSharedPreferences(spPath, Context.MODE_PRIVATE);
    }

    /**
     * get bean
     *
     * @param spPath shared preference path
     * @param key bean key
     * @param tClass bean class
     * @param <T> type
     * @return bean
     */
    public static <T> Optional<T> getBean(String spPath, String key, Class<T> tClass) {
        // A missing key yields "", which getObjectByBase64String turns into an empty Optional.
        SharedPreferences sp = getSharedPreferences(spPath);
        return getObjectByBase64String(sp.getString(key, ""), tClass);
    }

    /**
     * put bean
     *
     * @param spPath shared preference path
     * @param key bean key
     * @param value bean value
     */
    public static void putBean(String spPath, String key, Object value) {
        SharedPreferences sharedPreferences =
                IAssistantConfig.getInstance().getAppContext()
                        .getSharedPreferences(spPath, Context.MODE_PRIVATE);
        // When getBase64StringByObject fails it returns "", and that is stored as is, so a later
        // getBean for this key reads back as empty rather than stale data.
        sharedPreferences.edit().putString(key, getBase64StringByObject(value)).commit();
    }

    /**
     * Reads the raw stored text without decoding, so an encoded bean can be copied verbatim
     * between devices. A missing key gives "".
     */
    public static String getString(String spPath, String key) {
        return IAssistantConfig.getInstance().getAppContext()
                .getSharedPreferences(spPath, Context.MODE_PRIVATE).
                getString(key, "");
    }

    public static void putString(String spPath, String key, String value) {
        IAssistantConfig.getInstance().getAppContext()
                .getSharedPreferences(spPath, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * 将base64字符串转为对象
     *
     * @param base64 base64字符串
     * @param classType 对象类
     * @param <T> 对象类型
     * @return 对象
     */
    public static <T> Optional<T> getObjectByBase64String(String base64,
                                                          Class<T> classType) {
        if (TextUtils.isEmpty(base64)) {
            return Optional.empty();
        }
        byte[] stringByte = Base64.decode(base64, Base64.DEFAULT);
        // Exactly one object is read from the decoded bytes, which matches the single writeObject
        // call in getBase64StringByObject.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(stringByte);
                SecureObjectInputStream bis = new SecureObjectInputStream(bais)) {
            Object object = bis.readObject();
            // A decoded object of the wrong class gives an empty Optional instead of a
            // ClassCastException. For example, a stored String requested as ArrayList returns
            // empty.
            if (classType.isInstance(object)) {
                return Optional.of((T) object);
            }
            return Optional.empty();
        } catch (StreamCorruptedException e) {
            MvLog.error(TAG, "stream corrupted exception");
        } catch (IOException e) {
            MvLog.error(TAG, "IOException exception");
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "class not found exception");
        }
        // Reached only after one of the caught stream or class failures has been logged.
        return Optional.empty();
    }

    /**
     * 对象转为base64字符串
     *
     * @param data 对象
     * @param <T> 对象类型
     * @return base64字符串
     */
    public static <T> String getBase64StringByObject(T data) {
        // Data that is not Serializable, including null, skips encoding and returns "".
        if (data instanceof Serializable) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                oos.writeObject(data);
                // The DEFAULT flag is used here and in getObjectByBase64String, so encoded text
                // round-trips between the two.
                byte[] stringByte = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
                return new String(stringByte, StandardCharsets.UTF_8);
            } catch (IOException e) {
                MvLog.error(TAG, "getBase64StringByObject IOException");
            }
        }
        return "";
    }

    /**
     * When the old model is in the two-code check or the first whitelist, any model in either
     * whitelist is accepted. When the old model is in the second whitelist, only that list is
     * accepted. For example, old "ANA" with new "OCE" gives true, while old "OCE" with new "ANA"
     * gives false. Unknown or null models give false.
     */
    public static boolean isSupportCloneWakeup(String oldPhoneModel, String newPhoneModel) {
        MvLog.info(TAG, "oldPhoneModel:" + oldPhoneModel + ", " + "newPhoneModel:"
                + newPhoneModel);
        boolean isSupportCloneWakeup = false;
        if (isMate30(oldPhoneModel) || isP40(oldPhoneModel)) {
            isSupportCloneWakeup = isP40(newPhoneModel) || isMate40(newPhoneModel);
        } else if (isMate40(oldPhoneModel)) {
            isSupportCloneWakeup = isMate40(newPhoneModel);
        }
        return isSupportCloneWakeup;
    }

    public static boolean isSupportCloneWakeupDevice(String phoneModel) {
        return isP40(phoneModel) || isMate40(phoneModel);
    }

    private static boolean isMate30(String phoneModel) {
        return TextUtils.equals(phoneModel, "TAS") || TextUtils.equals(phoneModel, "LIO");
    }

    private static boolean isP40(String phoneModel) {
        return P40_PHONE_PRODUCT_WHITELISTS.contains(phoneModel);
    }

    private static boolean isMate40(String phoneModel) {
        return MATE40_PHONE_PRODUCT_WHITELISTS.contains(phoneModel);
    }

    /**
     * 获取语音唤醒声纹目标文件夹
     *
     * @param context 上下文
     * @return 声纹文件夹
     */
    public static String getDesCloneAudioFilePath(Context context) {
        String path = "";
        if (context == null) {
            MvLog.warn(TAG, "getDesCloneAudioFilePath, context is null!");
            return path;
        }
        try {
            File filesDir = context.getFilesDir();
            // Uses the canonical files directory plus "/hw_voice/clone/", ending with a slash. If
            // canonicalization fails, it returns "", as it does for a null context.
            path = filesDir.getCanonicalPath() + "/" + "hw_voice" + "/" + "clone/";
        } catch (IOException e) {
            MvLog.warn(TAG, "getDesCloneAudioFilePath error");
        }
        return path;
    }

    /**
     * get wakeup audio tmp file path.
     *
     * @param context context
     * @return audio path
     */
    public static String getTmpCloneAudioDataPath(Context context) {
        String path = "";
        if (context == null) {
            MvLog.warn(TAG, "getTmpCloneAudioDataPath, context is null!");
            return path;
        }

        // Unlike the path above, this one is not canonicalized and cannot throw IOException. It
        // always ends in "/clone/".
        return context.getDataDir() + "/" + "clone" + "/";
    }
}
