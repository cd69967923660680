/*
 * Mirrors two name/value tables in memory: the shared table behind
 * StorageManager.Settings.CONTENT_URI and the private SQLite table, each in its own ArrayMap, with
 * access guarded by locking that map. init loads both maps on a pool thread and then registers a
 * content observer, but only when the current process name matches one of the two process
 * constants; elsewhere the maps hold only what putString adds. The observer reloads the shared map
 * on each change reported with selfChange false. destroy unregisters the observer once
 * registration has happened.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * cache for search smart voice table
 */
class SettingsMemCache {
    private static final String TAG = "SettingsMemCache";

    private static final String PROCESS_HIASSISTANT = "com.hihonor.magicvoice";
    private static final String PROCESS_WAKEUP = "com.hihonor.magicvoice:wakeup";

    private static final int ARRAY_MAP_DEFAULT_SIZE = 50;
    /**
     * ArrayMap is not thread-safe, so every read and write of these maps holds the map's own
     * monitor.
     */
    private static final ArrayMap<String, String> SHARE_SETTINGS_CACHE_MAP
            = new ArrayMap<>(ARRAY_MAP_DEFAULT_SIZE);

    private static final ArrayMap<String, String> PRIVATE_SETTINGS_CACHE_MAP
            = new ArrayMap<>(ARRAY_MAP_DEFAULT_SIZE);

    /**
     * volatile because the pool thread sets it and destroy reads it on another thread; it stays
     * false in processes that skip loading.
     */
    private static volatile boolean isRegisterObserver = false;

    private static SettingsObserver sObserver = new SettingsObserver(null);

    private SettingsMemCache() {

    }

    public static void init() {
        String processName = IAssistantConfig.getInstance().getCurrentProcessName();
        MvLog.debug(TAG, "[Storage] init cache begin with " + processName);
        if (TextUtils.equals(PROCESS_HIASSISTANT, processName) || TextUtils.equals(PROCESS_WAKEUP, processName)) {
            PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                // Both tables load before the observer is registered, and registration passes true
                // for descendants, so changes to child URIs of the shared table also arrive.
                loadFromTbl(true, null);
                loadFromTbl(false, null);
                Context context = IAssistantConfig.getInstance().getAppContext();
                context.getContentResolver().registerContentObserver(StorageManager.Settings.CONTENT_URI, true, sObserver);
                isRegisterObserver = true;
            }, "SettingsMemCache-init");
        }
        MvLog.debug(TAG, "[Storage] init cache end with " + processName);
    }

    public static String getString(String key, boolean isShareStorage) {
        ArrayMap<String, String> cacheMap = getCacheMap(isShareStorage);
        synchronized (cacheMap) {
            // A key missing from the map gives an empty string, while a key stored with a null
            // value gives null.
            return cacheMap.containsKey(key) ? cacheMap.get(key) : "";
        }
    }

    public static void putString(String key, String value, boolean isShareStorage) {
        ArrayMap<String, String> cacheMap = getCacheMap(isShareStorage);

        synchronized (cacheMap) {
            // Only the memory copy changes; neither table is written, and the next reload of that
            // map drops anything put here that the table lacks.
            cacheMap.put(key, value);
        }

    }

    private static void loadFromTbl(boolean isShareStorage, Uri uri) {
        ArrayMap<String, String> itemMap = SettingsProviderHelper.load(isShareStorage,
                IAssistantConfig.getInstance().getAppContext().getContentResolver(), uri);
        ArrayMap<String, String> cacheMap = getCacheMap(isShareStorage);
        synchronized (cacheMap) {
            // Replaces rather than merges, so a name no longer in the table is dropped from the
            // cache.
            cacheMap.clear();
            cacheMap.putAll(itemMap);
        }
    }

    private static ArrayMap<String, String> getCacheMap(boolean isShareStorage) {
        return isShareStorage ? SHARE_SETTINGS_CACHE_MAP : PRIVATE_SETTINGS_CACHE_MAP;
    }

    public static void destroy() {
        if (isRegisterObserver) {
            IAssistantConfig.getInstance().getAppContext().getContentResolver().unregisterContentObserver(sObserver);
        }
    }

    public static class SettingsObserver extends ContentObserver {

        SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Sends the single-argument callback into the two-argument one so both paths reload
            // the same way.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            MvLog.info(TAG, "[Storage] onChange start isSelfChange=" + selfChange);
            // Only the shared map reloads, from the whole table because load replaces a null uri
            // with CONTENT_URI; the private map keeps its entries.
            if (!selfChange) {
                SettingsMemCache.loadFromTbl(true, null);
            }
        }
    }
}
