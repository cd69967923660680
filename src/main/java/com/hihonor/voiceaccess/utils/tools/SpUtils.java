package com.hihonor.voiceaccess.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.voiceaccess.utils.log.RunLog;

import java.util.Optional;
import java.util.Set;

/**
 * sp storage
 */
public final class SpUtils {
    /**
     * Log Tag
     */
    private static final String TAG = "SpUtil";

    /**
     * Static helpers only; never instantiated.
     */
    private SpUtils() {
    }

    /**
     * Store String parameter
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param Value    Value
     * @return boolean
     */
    public static boolean storePrefString(Context context, String sp_name, String key, String Value) {
        // A null context or unavailable storage writes nothing and returns false. No exception
        // reaches the caller.
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, Value);
        // commit writes to disk synchronously on the calling thread and returns whether the write
        // reached storage. The caller's boolean depends on that.
        return editor.commit();
    }

    /**
     * Store Boolean parameter
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param Value    Value
     * @return boolean
     */
    public static boolean storePrefBoolean(Context context, String sp_name, String key, boolean Value) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, Value);
        return editor.commit();
    }

    /**
     * Store Long parameter
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param Value    Value
     * @return boolean
     */
    public static boolean storePrefLong(Context context, String sp_name, String key, long Value) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, Value);
        return editor.commit();
    }

    /**
     * Store Int parameter
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param Value    Value
     * @return boolean
     */
    public static boolean storePrefInt(Context context, String sp_name, String key, int Value) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, Value);
        return editor.commit();
    }

    /**
     * Store Set parameter
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param Value    Set<String>
     * @return boolean
     */
    public static boolean storePrefSet(Context context, String sp_name, String key, Set<String> Value) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefSet");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, Value);
        return editor.commit();
    }

    /**
     * Get String preference
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param defValue defValue
     * @return String
     */
    public static String getPrefString(Context context, String sp_name, String key, String defValue) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefString");
            // Reads never fail. When storage is unavailable the caller gets defValue back, just as
            // for a missing key.
            return defValue;
        }
        return preferences.getString(key, defValue);
    }

    /**
     * Get Boolean preference
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param defValue defValue
     * @return boolean
     */
    public static boolean getPrefBoolean(Context context, String sp_name, String key, boolean defValue) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefBoolean");
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Get Long preference
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param defValue defValue
     * @return long
     */
    public static long getPrefLong(Context context, String sp_name, String key, long defValue) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefLong");
            return defValue;
        }
        return preferences.getLong(key, defValue);
    }


    /**
     * Get Int preference
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param defValue defValue
     * @return int
     */
    public static int getPrefInt(Context context, String sp_name, String key, int defValue) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefInt");
            return defValue;
        }
        return preferences.getInt(key, defValue);
    }

    /**
     * Get Set preference
     *
     * @param context  context
     * @param sp_name  sp_name
     * @param key      key
     * @param defValue Set<String>
     * @return Set<String>
     */
    public static Set<String> getPrefSet(Context context, String sp_name, String key, Set<String> defValue) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefSet");
            return defValue;
        }
        // The returned set belongs to the preferences object. Modifying it in place is not a
        // supported way to change the stored value; use storePrefSet.
        return preferences.getStringSet(key, defValue);
    }

    /**
     * Clear preference
     *
     * @param context  context
     * @param sp_name  sp_name
     * @return boolean
     */
    public static boolean clear(Context context, String sp_name) {
        SharedPreferences preferences = getSharedPreferences(context, sp_name).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at clear");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in this named file only. Other files are untouched.
        editor.clear();
        return editor.commit();
    }

    /**
     * Returns empty for a null context or unopenable storage. Every public method treats empty as
     * failure: stores and clear return false, and reads return the caller's default.
     */
    private static Optional<SharedPreferences> getSharedPreferences(Context context, String spName) {
        if (context == null) {
            RunLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Preferences live in device-protected storage, which can be read before the user first
        // unlocks. A file written here is separate from one with the same name opened on an
        // ordinary context, unless the fallback below was taken.
        Context storeContext = context.createDeviceProtectedStorageContext();
        if (storeContext == null) {
            RunLog.w(TAG, "storageContext is null at getSharedPreferences");
            storeContext = context;
        }
        SharedPreferences preferences;
        try {
            // Opening preferences in credential-protected storage before the user unlocks throws
            // IllegalStateException. This turns that into an empty result instead of a crash.
            preferences = storeContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            RunLog.e(TAG, "getSharedPreferences occur IllegalStateException");
            preferences = null;
        }
        return Optional.ofNullable(preferences);
    }
}
