package com.hihonor.intellianalytics.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.util.Optional;
import java.util.Set;

/**
 * 功能描述：SP工具类
 */
public final class SpUtils {

    private static final String TAG = "SpUtil";
    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private SpUtils() {}

    /**
     * 指定key存入String类型数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    存储的value
     * @return 如果存入成功返回true，否则返回false
     */
    public static boolean storePrefString(Context context, String fileName, String key, String value) {
        // Each call resolves the preferences file again; nothing is cached in this class.
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // On Android, putting a null String here removes the key instead of storing a value.
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread. So false can mean the disk write
        // failed, not only that the preferences were unavailable.
        return editor.commit();
    }

    /**
     * 指定key存入boolean类型数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    存储的value
     * @return 如果存入成功返回true，否则返回false
     */
    public static boolean storePrefBoolean(Context context, String fileName, String key, boolean value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 指定key存入long类型数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    存储的value
     * @return 如果存入成功返回true，否则返回false
     */
    public static boolean storePrefLong(Context context, String fileName, String key, long value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 指定key存入int类型数据
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    存储的value
     * @return 如果存入成功返回true，否则返回false
     */
    public static boolean storePrefInt(Context context, String fileName, String key, int value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 指定key存入String类型的Set数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    存储的value
     * @return 如果存入成功返回true，否则返回false
     */
    public static boolean storePrefSet(Context context, String fileName, String key, Set<String> value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefSet");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // On Android, a null set removes the key. The stored set should not be changed after this
        // call.
        editor.putStringSet(key, value);
        return editor.commit();
    }

    /**
     * 获取String类型存储的数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    默认值
     * @return 返回存储的值或者默认值
     */
    public static String getPrefString(Context context, String fileName, String key, String value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefString");
            return value;
        }
        // The default comes back both when the file is unavailable and when the key is absent, so
        // callers cannot tell the two apart.
        return preferences.getString(key, value);
    }

    /**
     * 获取boolean类型存储的数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    默认值
     * @return 返回存储的值或者默认值
     */
    public static boolean getPrefBoolean(Context context, String fileName, String key, boolean value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefBoolean");
            return value;
        }
        return preferences.getBoolean(key, value);
    }

    /**
     * 获取long类型存储的数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    默认值
     * @return 返回存储的值或者默认值
     */
    public static long getPrefLong(Context context, String fileName, String key, long value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefLong");
            return value;
        }
        return preferences.getLong(key, value);
    }

    /**
     * 获取int类型存储的数据
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    默认值
     * @return 返回存储的值或者默认值
     */
    public static int getPrefInt(Context context, String fileName, String key, int value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefInt");
            return value;
        }
        return preferences.getInt(key, value);
    }

    /**
     * 获取String类型Set数据
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @param key      存储的key
     * @param value    默认值
     * @return 返回存储的值或者默认值
     */
    public static Set<String> getPrefSet(Context context, String fileName, String key, Set<String> value) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefSet");
            return value;
        }
        // Android requires that the returned set is not modified by the caller.
        return preferences.getStringSet(key, value);
    }

    /**
     * 清除sharedPreferences
     *
     * @param context  调用sdk的上下文
     * @param fileName pref文件名
     * @return 如果清空成功返回true，否则返回false
     */
    public static boolean clear(Context context, String fileName) {
        Optional<SharedPreferences> preOptional = getSharedPreferences(context, fileName);
        SharedPreferences preferences = preOptional.orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at clear");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in this one file only; other preference files are untouched.
        editor.clear();
        return editor.commit();
    }

    /**
     * 获取SharedPreferences实例，封装避免重复代码
     *
     * @param context  the context
     * @param fileName pref文件名
     * @return SharedPreferences实例或者 Optional.empty
     */
    private static Optional<SharedPreferences> getSharedPreferences(Context context, String fileName) {
        // A null context gives an empty Optional. Every public method maps that to false or to the
        // caller's default value.
        if (context == null) {
            RunLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Values live in device-protected storage, so they can be read before the user first
        // unlocks. This is a separate store from files written through the ordinary context.
        Context storageContext = context.createDeviceProtectedStorageContext();
        // If no device-protected context is returned, fall back to the given context rather than
        // failing.
        if (storageContext == null) {
            RunLog.w(TAG, "storageContext is null at getSharedPreferences");
            storageContext = context;
        }
        SharedPreferences preferences = null;
        // getSharedPreferences can throw IllegalStateException, for example for
        // credential-protected storage before unlock. It is logged and becomes an empty Optional.
        try {
            // MODE_PRIVATE keeps the file readable only by this app.
            preferences = storageContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            RunLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(preferences);
    }
}
