/*
 * Key-value store backed by one private SharedPreferences file per instance: create opens any
 * named file, and global lazily opens a single process-wide file named from the package. Reads
 * return the supplied default for a missing key. Every write, removal and clear opens its own
 * editor and commits with apply.
 */
package com.hihonor.magicvoice.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link android.content.SharedPreferences} 的KV工具类
 *
 */
public final class SpStorage implements IKvStorage {
    private static final String TAG = "SpStorage";
    /**
     * Volatile so the double-checked locking in global publishes a fully built instance to other
     * threads.
     */
    private static volatile SpStorage sGlobal;
    private final SharedPreferences mSp;

    private SpStorage(Context context, String fileName) {
        mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The file name is the package name plus "_global", e.g. package a.b uses a.b_global; ctx
     * matters only on the first call.
     */
    public static SpStorage global(Context ctx) {
        if (sGlobal == null) {
            synchronized (SpStorage.class) {
                if (sGlobal == null) {
                    sGlobal = create(ctx, ctx.getPackageName() + "_global");
                }
            }
        }
        return sGlobal;
    }

    /**
     * Returns a new wrapper on each call; wrappers for the same file name share the one
     * SharedPreferences object the platform keeps per name.
     */
    public static SpStorage create(Context context, String fileName) {
        return new SpStorage(context, fileName);
    }

    @Override
    public String getString(String key, String defVal) {
        return mSp.getString(key, defVal);
    }

    @Override
    public int getInt(String key, int defVal) {
        return mSp.getInt(key, defVal);
    }

    @Override
    public long getLong(String key, long defVal) {
        return mSp.getLong(key, defVal);
    }

    @Override
    public float getFloat(String key, float defVal) {
        return mSp.getFloat(key, defVal);
    }

    @Override
    public boolean getBoolean(String key, boolean defVal) {
        return mSp.getBoolean(key, defVal);
    }

    /**
     * apply updates memory at once, so a following get sees the value, while the disk write
     * happens later in the background.
     */
    @Override
    public void putString(String key, String val) {
        mSp.edit().putString(key, val).apply();
    }

    @Override
    public void putInt(String key, int val) {
        mSp.edit().putInt(key, val).apply();
    }

    @Override
    public void putLong(String key, long val) {
        mSp.edit().putLong(key, val).apply();
    }

    @Override
    public void putFloat(String key, float val) {
        mSp.edit().putFloat(key, val).apply();
    }

    @Override
    public void putBoolean(String key, boolean val) {
        mSp.edit().putBoolean(key, val).apply();
    }

    @Override
    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }

    public void clear(){
        mSp.edit().clear().apply();
    }

}
