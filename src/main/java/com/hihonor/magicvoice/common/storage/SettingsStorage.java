/*
 * Key-value store over the platform's System, Global and Secure settings tables, with one cached
 * instance per table handed out by system, global and secure. Each accessor switches on the table
 * type fixed at construction and calls the matching Settings class through the application's
 * ContentResolver. An unrecognised type makes reads return the default and writes do nothing.
 * Booleans are kept as the integers 1 and 0, and removal writes a null string.
 */
package com.hihonor.magicvoice.common.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseArray;

/**
 * Settings.Global、Settings.Secure、Settings.System 的KV工具类
 *
 */
public final class SettingsStorage implements IKvStorage {
    /**
     * Cache of instances indexed by table type; the Context passed on the first call for a type is
     * the one whose application context that instance keeps for the life of the process.
     */
    private static final SparseArray<SettingsStorage> INSTANCES = new SparseArray<>(3);
    /**
     * @see Settings.System
     */
    private static final int TYPE_SYSTEM = 0;
    /**
     * @see Settings.Global
     */
    private static final int TYPE_GLOBAL = 1;
    /**
     * @see Settings.Secure
     */
    private static final int TYPE_SECURE = 2;
    /**
     * Sentinel used by getBoolean to tell an absent setting from a stored 0 or 1.
     */
    private static final int STATUS_INVALID = -1;
    private static final int STATUS_OFF = 0;
    private static final int STATUS_ON = 1;
    private static final int INITIAL_CAPACITY = 3;
    /**
     * Application context rather than the caller's, since the instance lives in a static cache for
     * the whole process.
     */
    private final Context mAppCtx;
    private final int mType;

    private SettingsStorage(Context ctx, int type) {
        mAppCtx = ctx.getApplicationContext();
        mType = type;
    }

    public static SettingsStorage system(Context ctx) {
        return instance(ctx, TYPE_SYSTEM);
    }

    public static SettingsStorage global(Context ctx) {
        return instance(ctx, TYPE_GLOBAL);
    }

    public static SettingsStorage secure(Context ctx) {
        return instance(ctx, TYPE_SECURE);
    }

    /**
     * Lazily creates and caches one instance per type; later calls return the cached instance and
     * ignore their ctx argument.
     */
    private static synchronized SettingsStorage instance(Context ctx, int type) {
        SettingsStorage settings = INSTANCES.get(type);
        if (settings == null) {
            synchronized (SettingsStorage.class) {
                settings = INSTANCES.get(type);
                if (settings == null) {
                    settings = new SettingsStorage(ctx, type);
                    INSTANCES.put(type, settings);
                }
            }
        }
        return settings;
    }

    /**
     * A missing key yields null from the Settings lookup, which is mapped to defVal below.
     */
    @Override
    public String getString(String key, String defVal) {
        String val = null;
        switch (mType) {
            case TYPE_SYSTEM:
                val = Settings.System.getString(cr(), key);
                break;
            case TYPE_GLOBAL:
                val = Settings.Global.getString(cr(), key);
                break;
            case TYPE_SECURE:
                val = Settings.Secure.getString(cr(), key);
                break;
            default:
                break;
        }
        if (val == null) {
            return defVal;
        }
        return val;
    }

    /**
     * The platform's getInt with a default returns defVal both when the key is missing and when
     * the stored text is not a valid int, so callers cannot tell those cases apart.
     */
    @Override
    public int getInt(String key, int defVal) {
        switch (mType) {
            case TYPE_SYSTEM:
                return Settings.System.getInt(cr(), key, defVal);
            case TYPE_GLOBAL:
                return Settings.Global.getInt(cr(), key, defVal);
            case TYPE_SECURE:
                return Settings.Secure.getInt(cr(), key, defVal);
            default:
                break;
        }
        return defVal;
    }

    /**
     * Same fallback as getInt: defVal covers both a missing key and text that is not a valid long.
     */
    @Override
    public long getLong(String key, long defVal) {
        switch (mType) {
            case TYPE_SYSTEM:
                return Settings.System.getLong(cr(), key, defVal);
            case TYPE_GLOBAL:
                return Settings.Global.getLong(cr(), key, defVal);
            case TYPE_SECURE:
                return Settings.Secure.getLong(cr(), key, defVal);
            default:
                break;
        }
        return defVal;
    }

    @Override
    public float getFloat(String key, float defVal) {
        switch (mType) {
            case TYPE_SYSTEM:
                return Settings.System.getFloat(cr(), key, defVal);
            case TYPE_GLOBAL:
                return Settings.Global.getFloat(cr(), key, defVal);
            case TYPE_SECURE:
                return Settings.Secure.getFloat(cr(), key, defVal);
            default:
                break;
        }
        return defVal;
    }

    /**
     * Reads through getInt with -1 as the sentinel: -1 (missing, unparsable, or an actual stored
     * -1) gives defVal, 1 gives true, and any other number, such as 0 or 2, gives false.
     */
    @Override
    public boolean getBoolean(String key, boolean defVal) {
        int val = getInt(key, STATUS_INVALID);
        if (val == STATUS_INVALID) {
            return defVal;
        } else {
            return val == STATUS_ON;
        }
    }

    /**
     * The platform's boolean result is not passed back, so the caller cannot see whether the write
     * took effect.
     */
    @Override
    public void putString(String key, String val) {
        switch (mType) {
            case TYPE_SYSTEM:
                Settings.System.putString(cr(), key, val);
                break;
            case TYPE_GLOBAL:
                Settings.Global.putString(cr(), key, val);
                break;
            case TYPE_SECURE:
                Settings.Secure.putString(cr(), key, val);
                break;
            default:
                break;
        }
    }

    @Override
    public void putInt(String key, int val) {
        switch (mType) {
            case TYPE_SYSTEM:
                Settings.System.putInt(cr(), key, val);
                break;
            case TYPE_GLOBAL:
                Settings.Global.putInt(cr(), key, val);
                break;
            case TYPE_SECURE:
                Settings.Secure.putInt(cr(), key, val);
                break;
            default:
                break;
        }
    }

    @Override
    public void putLong(String key, long val) {
        switch (mType) {
            case TYPE_SYSTEM:
                Settings.System.putLong(cr(), key, val);
                break;
            case TYPE_GLOBAL:
                Settings.Global.putLong(cr(), key, val);
                break;
            case TYPE_SECURE:
                Settings.Secure.putLong(cr(), key, val);
                break;
            default:
                break;
        }
    }

    @Override
    public void putFloat(String key, float val) {
        switch (mType) {
            case TYPE_SYSTEM:
                Settings.System.putFloat(cr(), key, val);
                break;
            case TYPE_GLOBAL:
                Settings.Global.putFloat(cr(), key, val);
                break;
            case TYPE_SECURE:
                Settings.Secure.putFloat(cr(), key, val);
                break;
            default:
                break;
        }
    }

    /**
     * Stores 1 for true and 0 for false, the encoding getBoolean reads back.
     */
    @Override
    public void putBoolean(String key, boolean val) {
        putInt(key, val ? STATUS_ON : STATUS_OFF);
    }

    /**
     * Removal writes a null string under the key, so a later lookup that yields null makes
     * getString return its default.
     */
    @Override
    public void remove(String key) {
        putString(key, null);
    }

    /**
     * Looked up on each call from the stored application context rather than kept in a field.
     */
    private ContentResolver cr() {
        return mAppCtx.getContentResolver();
    }
}
