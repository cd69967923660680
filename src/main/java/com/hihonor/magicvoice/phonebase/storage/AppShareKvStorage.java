/*
 * Key-value store that writes each entry through SettingsProviderHelper, using the app context's
 * ContentResolver. Each successful write is copied into SettingsMemCache so that later reads can
 * skip the provider. Two singletons exist, one built with the shared flag set to true and one with
 * it set to false, and the flag is passed to every helper and cache call so the two key spaces
 * stay apart. The typed setters turn their values into decimal text and the typed getters parse
 * that text back, so every value is stored as a string.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.NumberUtil;

/**
 * kv数据存储类,采用settings provider存储SettingsProvider采用简单k,v存储方式,同时在内存中增加缓存提升获取速度
 *
 */
public class AppShareKvStorage implements PlatformStorageInterface.Kv {
    private static final String TAG = "AppShareKvStorage";

    /**
     * Set once by the holder that builds the instance and never changed afterwards; it selects
     * which storage area both the provider helper and the memory cache use.
     */
    private boolean isShareStorage;

    private AppShareKvStorage(boolean isShared) {
        this.isShareStorage = isShared;
    }

    /**
     * get AppStorage instance
     *
     * @return AppStorage
     */
    public static AppShareKvStorage getShareStorageInstance() {
        return AppShareKvStorage.SingletonShareHolder.INSTANCE;
    }

    /**
     * get AppStorage instance
     *
     * @return AppStorage
     */
    public static AppShareKvStorage getPrivateStorageInstance() {
        return AppShareKvStorage.SingletonPrivateHolder.INSTANCE;
    }

    @Override
    public boolean set(String name, String content) {
        // The cache is updated only after the provider write reports success, so a failed write
        // leaves the cached value as it was and the method returns false.
        if (SettingsProviderHelper.putString(isShareStorage,
                IAssistantConfig.getInstance().getAppContext().getContentResolver(), name, content)) {
            SettingsMemCache.putString(name, content, isShareStorage);
            return true;
        } else {
            MvLog.warn(TAG, "[Storage] set key=" + name + " fail when write db");
            return false;
        }
    }

    @Override
    public boolean set(String name, int value) {
        return set(name, Integer.toString(value));
    }

    @Override
    public boolean set(String name, boolean value) {
        // Booleans are stored as "1" or "0", which is the text getBoolean compares against.
        return set(name, Integer.toString(value ? 1 : 0));
    }

    @Override
    public boolean set(String name, long value) {
        return set(name, Long.toString(value));
    }

    @Override
    public String getString(String keyName) {
        // A cached value that is empty or null counts as a miss and the provider is queried
        // directly; the value read from the provider is returned without being put into the cache.
        String result = SettingsMemCache.getString(keyName, isShareStorage);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            MvLog.warn(TAG, "[Storage] Try to get " + keyName + " without cache");
            return SettingsProviderHelper.getString(isShareStorage,
                    IAssistantConfig.getInstance().getAppContext().getContentResolver(), keyName);
        }
    }

    @Override
    public int getInt(String keyName, int defaultValue) {
        return NumberUtil.parseInt(getString(keyName), defaultValue, TAG);
    }

    @Override
    public boolean getBoolean(String keyName, boolean defaultValue) {
        String content = getString(keyName);
        if (TextUtils.isEmpty(content)) {
            MvLog.warn(TAG, "[Storage] getBoolean " + keyName + " fail with empty value");
            return defaultValue;
        }
        // Only the exact text "1" gives true; any other non-empty text, such as "0" or "true",
        // gives false rather than the default.
        return String.valueOf(1).equals(content);
    }

    @Override
    public long getLong(String keyName, long defaultValue) {
        return NumberUtil.parseLong(getString(keyName), defaultValue, TAG);
    }

    /**
     * The holder classes make the JVM create each instance on the first call to its getter, not
     * when this class loads.
     */
    private static class SingletonShareHolder {
        private static final AppShareKvStorage INSTANCE = new AppShareKvStorage(true);
    }

    private static class SingletonPrivateHolder {
        private static final AppShareKvStorage INSTANCE = new AppShareKvStorage(false);
    }
}
