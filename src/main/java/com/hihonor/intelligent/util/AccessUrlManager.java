/*
 * Resolves the cloud access URL once and caches it in a lazily created singleton. A system
 * property is tried first. If it is empty, the "open_ai_url" entry of the domain.properties asset
 * is used, read through the app context held by VoiceKitContext.
 */
package com.hihonor.intelligent.util;

import android.text.TextUtils;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Properties;

/**
 * 获取接入URL管理类
 **/
public class AccessUrlManager {

    private static final String URL_CONFIG_FILE = "domain.properties";

    private static final String PROP_ACCESS_URL_KEY = "intelli_cloud_access_url";

    /**
     * Starts empty. Any empty or null value makes the next getAccessUrl call run the lookup again,
     * so the URL is retried until one source yields a value.
     */
    private String accessUrl = "";

    private static final String AI_OPEN_CONFIG = "open_ai_url";

    private AccessUrlManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
     * and class initialisation makes that creation happen once.
     */
    private static class AccessUrlManagerHolder {
        private static AccessUrlManager instance = new AccessUrlManager();
    }

    private static final String LOG_TAG = "AccessUrlManager";

    /**
     * 获取接入URL管理类单实例
     *
     * @return AccessUrlManager 单实例
     */
    public static AccessUrlManager getInstance() {
        return AccessUrlManagerHolder.instance;
    }

    /**
     * 获取接入URL
     *
     * @return String 接入URL
     */
    public String getAccessUrl() {
        // Fast path without locking. Once a non-empty URL is cached, every later call returns it
        // without reading properties again.
        if (!TextUtils.isEmpty(accessUrl)) {
            return accessUrl;
        }

        initAccessUrl();
        return accessUrl;
    }

    private synchronized void initAccessUrl() {
        accessUrl = SystemPropertiesUtils.getProp(PROP_ACCESS_URL_KEY, "");
        if (!TextUtils.isEmpty(accessUrl)) {
            LogUtil.info(LOG_TAG, "get url from system prop: " + accessUrl);
            return;
        }

        // loadAssetsProperties returns null only for a null AssetManager or an empty file name. A
        // read failure gives empty Properties, so getProperty below yields null and the next call
        // retries.
        Properties properties = FileUtils.loadAssetsProperties(
            VoiceKitContext.getInstance().getContext().getAssets(), URL_CONFIG_FILE);
        if (properties == null) {
            LogUtil.warning(LOG_TAG, "get properties fail" + accessUrl);
            return;
        }

        accessUrl = properties.getProperty(AI_OPEN_CONFIG);
        LogUtil.info(LOG_TAG, "set url " + AI_OPEN_CONFIG + accessUrl);
    }
}
