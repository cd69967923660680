/*
 * Reads and writes name/value settings in one of two places, chosen by isShareStorage: the shared
 * table, reached by ContentResolver calls on StorageManager.Settings.CONTENT_URI, or the private
 * table, reached through SettingsSqliteHelper. The two-argument getString looks in the
 * SettingsMemCache copy before querying, and getInt parses its result. load reads a whole table
 * into a new map, which SettingsMemCache installs. Failures come back as an empty string, false,
 * null or the caller's default rather than as exceptions, and the value used differs between
 * methods.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;
import android.util.ArrayMap;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * setting module database provider
 */
public final class SettingsProviderHelper {
    public static final int VALUE_OFF = 0;

    public static final int VALUE_ON = 1;

    public static final String KEY_LANGUAGE = "oneshot_language";

    public static final String KEY_QUICKCALL_STARTUP_MODE_VPR = "quick_calling_vpr_mode_switch";
    private static final String PLACE_HOLDER = " = ?";
    private static final String TAG = "SettingsProviderHelper";
    private static final int ARRAY_MAP_DEFAULT_SIZE = 50;

    private SettingsProviderHelper() {
    }

    public static boolean putInt(ContentResolver resolver, String key, int value) {
        // Writes to the Android Settings.Secure table, not to either name/value table that the
        // rest of this class reads, so getInt here does not read back what this stores.
        return Settings.Secure.putInt(resolver, key, value);
    }

    /**
     * Synchronized on the class, like the two-argument getString and getStringWithoutCache, so
     * these lookups run one at a time across threads.
     */
    public static synchronized int getInt(ContentResolver resolver, String key, int defValue) {
        String value = getString(resolver, key);
        try {
            if (value == null) {
                MvLog.warn(TAG, "getString return null");
            }
            // For example, "3" returns 3, while "abc" or an empty string throws
            // NumberFormatException and gives defValue; a null lookup also gives defValue.
            return value != null ? Integer.parseInt(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean putString(boolean isShareStorage, ContentResolver resolver, String key, String value) {
        if (resolver == null) {
            return false;
        }
        try {
            MvLog.debug(TAG, "[Storage] putString isShareStorage=" + isShareStorage + " name=" + key);
            ContentValues values = new ContentValues();
            values.put(StorageManager.Settings.NAME, key);
            values.put(StorageManager.Settings.VALUE, value);
            // The shared branch returns true whenever resolver.insert returns without throwing.
            // The private branch returns false when SettingsSqliteHelper.insert gives null, which
            // happens for a row failing the row check or a failed insert.
            if (isShareStorage) {
                resolver.insert(StorageManager.Settings.CONTENT_URI, values);
            } else {
                if (SettingsSqliteHelper.insert(values) == null) {
                    MvLog.warn(TAG, "[Storage] putString insert failed name=" + key);
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            // Any exception, including a SecurityException from the provider, is logged without
            // details and reported as false.
            MvLog.error(TAG, "[Storage] putString Exception");
            return false;
        }
    }


    public static String getString(boolean isShareStorage, ContentResolver resolver, String key) {
        if (resolver == null) {
            return "";
        }

        Cursor cursor = null;

        try {
            MvLog.debug(TAG, "[Storage] getString isShareStorage=" + isShareStorage + " name=" + key);
            String[] columns = new String[]{StorageManager.Settings.VALUE};
            String[] selectArgs = new String[]{key};

            // Both branches select only the value column of rows whose name equals key, binding
            // key as a selection argument through the " = ?" placeholder instead of joining it
            // into the SQL text.
            cursor = isShareStorage ? resolver.query(
                    StorageManager.Settings.CONTENT_URI, columns,
                    StorageManager.Settings.NAME + PLACE_HOLDER, selectArgs, null) :
                    SettingsSqliteHelper.query(columns, StorageManager.Settings.NAME + PLACE_HOLDER, selectArgs);

            if (cursor == null) {
                MvLog.warn(TAG, "[Storage] Can't get key " + key);
                return "";
            }

            // Only the first matching row is read, because the loop returns on its first pass; no
            // rows falls through to the empty string at the end. The finally block closes the
            // cursor on every path, including this return.
            while (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            MvLog.error(TAG, "[Storage] getString Exception");
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public static synchronized String getString(ContentResolver resolver, String key) {
        // Uses only the shared map in SettingsMemCache; the provider query below runs only when
        // that lookup gives null.
        String cacheString = SettingsMemCache.getString(key, true);
        if (cacheString != null) {
            return cacheString;
        } else {
            MvLog.warn(TAG, "Try to get " + key + " without cache");
            return getStringWithoutCache(resolver, key);
        }
    }

    /**
     * Queries the shared table through the provider directly, without the memory copy. It returns
     * null, not an empty string, when the cursor is null, the query throws or no row matches; a
     * null resolver throws inside the try and also ends as null.
     */
    public static synchronized String getStringWithoutCache(ContentResolver resolver, String key) {
        String value = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    StorageManager.Settings.CONTENT_URI,
                    new String[]{StorageManager.Settings.VALUE},
                    StorageManager.Settings.NAME + PLACE_HOLDER,
                    new String[]{key}, null);
            if (cursor == null) {
                MvLog.debug(TAG, "Can't get key " + key + " from " + StorageManager.Settings.CONTENT_URI);
                return null;
            }
            if (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            MvLog.error(TAG, "getString Exception ");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Builds a new map on each call, so the caller can install it without sharing state. A null
     * resolver or null cursor gives an empty map, and a SQLiteException gives whatever rows were
     * read before it; other exceptions propagate. A null uri becomes the shared CONTENT_URI, and
     * the private branch ignores uri.
     */
    public static ArrayMap<String, String> load(boolean isShareStorage, ContentResolver resolver, Uri uri) {
        MvLog.info(TAG, "[Storage] load table begin isShareStorage=" + isShareStorage);
        ArrayMap<String, String> itemMap = new ArrayMap<>(ARRAY_MAP_DEFAULT_SIZE);
        if (resolver == null) {
            return itemMap;
        }
        if (uri == null) {
            uri = StorageManager.Settings.CONTENT_URI;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[]{StorageManager.Settings.NAME, StorageManager.Settings.VALUE};
            cursor = isShareStorage ? resolver.query(uri, columns, null, null,
                    null) : SettingsSqliteHelper.query(columns, null, null);
            if (cursor == null) {
                MvLog.warn(TAG, "[Storage] Can't get values");
                return itemMap;
            }
            while (cursor.moveToNext()) {
                // Column indexes are looked up by name on each row; if a name appears twice, the
                // later row's value replaces the earlier one.
                itemMap.put(cursor.getString(cursor.getColumnIndex(StorageManager.Settings.NAME)),
                        cursor.getString(cursor.getColumnIndex(StorageManager.Settings.VALUE)));
            }
        } catch (SQLiteException e) {
            MvLog.error(TAG, "[Storage] loadServiceDb Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        MvLog.info(TAG, "[Storage] load table end with " + itemMap.size());
        return itemMap;
    }

}
