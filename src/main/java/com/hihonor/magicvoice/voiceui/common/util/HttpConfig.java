/*
 * Looks up per-server host and base URL entries in a JSON file bundled in assets. The raw text of
 * each file is cached in a static map keyed by file name, so later lookups reuse it.
 * getServerConfigFromAssets fills an AssetsServerConfigBean, and getBaseUrlFromAssetsConfig takes
 * the base URL from it.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http配置
 */
public class HttpConfig {
    /**
     * UTF-8编码格式
     */
    public static final String UTF_8_ENCODE = "UTF-8";

    /**
     * TAG
     */
    private static final String TAG = HttpConfig.class.getSimpleName();

    /**
     * 初始化缓存size
     */
    private static final int INIT_CAPACITY = 10;

    /**
     * host
     */
    private static final String HOSTNAME = "hostname";

    /**
     * baseUrl
     */
    private static final String BASE_URL = "base_url";

    /**
     * 缓存
     */
    private static Map<String, String> serverConfigCaches = new HashMap<>(INIT_CAPACITY);

    private HttpConfig() {
        // 禁止实例化
    }

    /**
     * 读取assets内容
     *
     * @param context    上下文
     * @param configName 配置文件名字
     * @param server     服务name
     * @return assets中配置信息
     */
    public static AssetsServerConfigBean getServerConfigFromAssets(
            Context context, String configName, String server) {
        MvLog.debug(TAG, "getServerConfigFromAssets");
        AssetsServerConfigBean bean = new AssetsServerConfigBean();
        if (context == null || TextUtils.isEmpty(configName) || TextUtils.isEmpty(server)) {
            MvLog.warn(TAG, "input param invalid.");
            return bean;
        }
        // The cache is keyed by configName only, so looking up several servers in one file reads
        // the asset once. An empty read is stored too, but it fails the isEmpty check, so the read
        // is retried on the next call.
        String serverConfig = serverConfigCaches.get(configName);
        if (TextUtils.isEmpty(serverConfig)) {
            MvLog.debug(TAG, "load from dist first time.");
            serverConfig = FileUtil
                    .getContentsFromAssets(context, configName, HttpConfig.UTF_8_ENCODE);
            serverConfigCaches.put(configName, serverConfig);
        }
        if (TextUtils.isEmpty(serverConfig)) {
            MvLog.warn(TAG, "load server config fail.");
            return bean;
        }
        try {
            JSONObject jsonObject = new JSONObject(serverConfig);
            // Expected shape: a top-level object keyed by server name, each entry holding hostname
            // and base_url. A missing server leaves the bean unset, and optString gives an empty
            // string for a missing field.
            if (jsonObject.has(server)) {
                JSONObject object = jsonObject.getJSONObject(server);
                bean.setHostName(object.optString(HOSTNAME));
                bean.setBaseUrl(object.optString(BASE_URL));
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "json handle fail.");
        }
        return bean;
    }

    /**
     * 返回assets中配置信息的baseUrl
     *
     * @param context    上下文
     * @param configName 配置文件名字
     * @param server     serverName
     * @return baseUrl
     */
    public static String getBaseUrlFromAssetsConfig(
            Context context, String configName, String server) {
        MvLog.debug(TAG, "getBaseUrlFromAssetsConfig");
        // Repeats the callee's validation so that invalid input returns an empty string directly,
        // without calling getBaseUrl on a default bean.
        if (context == null || TextUtils.isEmpty(configName) || TextUtils.isEmpty(server)) {
            MvLog.warn(TAG, "invalid input param.");
            return "";
        }
        return getServerConfigFromAssets(context, configName, server).getBaseUrl();
    }
}
