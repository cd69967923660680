package com.hihonor.magicvoice.common.storage;

/**
 * 键值存储接口
 */
public interface IKvStorage {
    String getString(String key, String defVal);

    int getInt(String key, int defVal);

    long getLong(String key, long defVal);

    float getFloat(String key, float defVal);

    boolean getBoolean(String key, boolean defVal);

    void putString(String key, String val);

    void putInt(String key, int val);

    void putLong(String key, long val);

    void putFloat(String key, float val);

    void putBoolean(String key, boolean val);

    void remove(String key);
}
