/*
 * Entry point for storage setup and teardown, shared as one lazily created instance. init starts
 * the settings cache, clear unregisters its observer, and deletePersonalStorage hands removal of
 * the personal database to DbHelper. The nested Settings class holds the table names, column names
 * and content URI that the provider helper, the SQLite helper and the cache all use.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

public class StorageManager {
    private static final String TAG = "StorageManager";

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Logs the calling process and starts SettingsMemCache, which loads and observes only when the
     * process name matches one of its two process constants.
     */
    public void init() {
        MvLog.info(TAG, "[Storage] init by " + IAssistantConfig.getInstance().getCurrentProcessName());
        // init setting cache
        SettingsMemCache.init();
    }

    public void clear() {
        MvLog.info(TAG, "[Storage] clear by " + IAssistantConfig.getInstance().getCurrentProcessName());
        // Only unregisters the content observer; the cached maps keep their entries.
        SettingsMemCache.destroy();
    }

    public boolean deletePersonalStorage(Context context) {
        MvLog.info(TAG, "[Storage] deletePersonalStorage " + IAssistantConfig.getInstance().getCurrentProcessName());
        return DbHelper.deletePersonalDataBase(context);
    }

    private static class SingletonHolder {
        private static final StorageManager INSTANCE = new StorageManager();
    }

    public static final class Settings implements BaseColumns {
        public static final String SHARE_TABLENAME = "service";
        public static final String PRIVATE_TABLENAME = "private_kv";

        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String AUTHORITY = "com.hihonor.magicvoice";
        /**
         * The authority text is written out here instead of being read from AUTHORITY, so the two
         * constants must be changed together.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.hihonor.magicvoice" + "/" + SHARE_TABLENAME);
        public static final int VALUE_ON = 1;
        public static final int VALUE_OFF = 0;

    }

}
