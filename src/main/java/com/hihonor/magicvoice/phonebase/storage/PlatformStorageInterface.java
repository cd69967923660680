/*
 * Declares the key-value contract that the settings storage classes implement; the Table interface
 * declares no members.
 */
package com.hihonor.magicvoice.phonebase.storage;

public interface PlatformStorageInterface {
    interface Kv {
        /**
         * Each setter returns false by default, so an implementation that overrides none of them,
         * like the global settings reader, reports every write as not done.
         */
        default boolean set(String key, String value) {
            return false;
        }

        default boolean set(String key, int value) {
            return false;
        }

        default boolean set(String key, boolean value) {
            return false;
        }

        default boolean set(String key, long value) {
            return false;
        }

        String getString(String key);

        default String getString(String key, String defaultValue) {
            return "";
        }

        int getInt(String key, int defaultValue);

        boolean getBoolean(String key, boolean defaultValue);

        long getLong(String key, long defaultValue);
    }

    interface Table {
    }
}
