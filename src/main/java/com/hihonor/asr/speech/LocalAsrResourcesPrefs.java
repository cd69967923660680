/*
 * Static helpers that read and write one string per resource name in a private SharedPreferences
 * file, looked up from the application context held by IAssistantConfig on every call.
 */
package com.hihonor.asr.speech;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

/**
 * 本地 ASR 资源信息的 SharedPreferences 存取
 *
 */
public class LocalAsrResourcesPrefs {
    private static final String PREF_NAME = "local_asr_resources_pref";

    private static final String TAG = "LocalAsrResourcesPrefs";

    private static SharedPreferences getPrefs() {
        return IAssistantConfig.getInstance()
            .getAppContext()
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取preferences中指定资源的缓存字符串。
     *
     * @param resourceName 指定资源名。
     * @return 缓存的资源版本信息。
     */
    public static String getStr(String resourceName) {
        // A name never stored yields the empty default instead of null.
        return getPrefs().getString(resourceName, "");
    }

    /**
     * 存储资源版本号信息。
     *
     * @param resourceName 资源名。
     * @param resourceInfo 资源版本信息。
     */
    public static void setStr(String resourceName, String resourceInfo) {
        // apply updates the in-memory copy at once, so a following getStr sees the value, and
        // writes to disk in the background.
        getPrefs().edit().putString(resourceName, resourceInfo).apply();
    }
}
