/*
 * Keeps cloud configuration as string name/value pairs in a concurrent map and reads them back as
 * int, string, boolean or float with caller defaults. loadLocalConfig fills the map from
 * config.json in the app's files directory. requestConfig sends a device description to the
 * configuration endpoint at most once a day, tracked by a timestamp in a shared preference. On a
 * "0" response code it rebuilds the map from the returned data, writes that same data to
 * config.json and stores the request time. Each non-empty fill clears the map first, so the latest
 * source replaces everything before it.
 */
package com.hihonor.magicvoice.voiceui.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.MvIoUtils;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.util.CloudHttpUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.RomUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.OnRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * (云)配置管理器
 *
*/
public class ConfigManager implements Singletons.IRecyclableSingleton {
    private static final String TAG = "MagicConfigManager";
    /**
     * Values are stored as raw strings and parsed on each read by the typed getters.
     */
    private ConcurrentHashMap<String, String> mConfigMap = new ConcurrentHashMap<>();
    private static final String CONFIG_FILE_NAME = "config.json";
    private static final String CLOUD_PREFERENCE_NAME = "_cloud_preference";
    private static final String KEY_LAST_REQUEST_CONFIG_TIME = "key_last_request_config_time";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which still fits in int arithmetic.
     */
    private static final long REQUEST_CONFIG_INTERVAL = 24 * 60 * 60 * 1000;
    private static final String CONFIG_URL = "/aicloud/operation/v1/configuration/universal/query";

    /**
     * 单例实例获取方法
     *
     * @return ConfigManager实例
     */
    public static ConfigManager getInstance() {
        return Singletons.of(ConfigManager.class);
    }

    /**
     * 根据key获取int型配置项，不存在则使用defaultValue
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return int型配置项
     */
    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        String str = mConfigMap.get(key);
        if (str != null) {
            try {
                // A value such as "30" gives 30, while "30s" or "3.5" fails to parse and the
                // default is kept.
                value = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                MvLog.debug(TAG, "getInt exception");
            }
        }
        return value;
    }

    /**
     * 根据key获取string型配置项，不存在则使用defaultValue
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return string型配置项
     */
    public String getString(String key, String defaultValue) {
        String str = mConfigMap.get(key);
        return str != null ? str : defaultValue;
    }

    /**
     * 根据key获取boolean型配置项，不存在则使用defaultValue
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return boolean型配置项
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String boolStr = mConfigMap.get(key);
        if (boolStr != null) {
            // Only "true" in any letter case gives true. Any other stored value, such as "1" or
            // "yes", gives false rather than the default.
            return Boolean.parseBoolean(boolStr);
        }
        return defaultValue;
    }

    /**
     * 根据key获取float型配置项，不存在则使用defaultValue
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return float型配置项
     */
    public float getFloat(String key, float defaultValue) {
        float value = defaultValue;
        String str = mConfigMap.get(key);
        if (str != null) {
            try {
                value = Float.parseFloat(str);
            } catch (NullPointerException | NumberFormatException e) {
                MvLog.debug(TAG, "getFloat exception");
            }
        }
        return value;
    }

    /**
     * 加载本地配置
     *
     * @param context context
     */
    public void loadLocalConfig(Context context) {
        MvLog.debug(TAG, "loadLocalConfig");
        String path = null;
        try {
            // If the canonical path cannot be resolved, path stays null and nothing is loaded.
            path = context.getFilesDir().getCanonicalPath() + "/" + CONFIG_FILE_NAME;
        } catch (IOException e) {
            MvLog.debug(TAG, "loadLocalConfig exception");
        }
        if (path != null) {
            File configFile = new File(path);
            // With no file yet, for example before the first successful request, the map is left
            // as it is.
            if (configFile.exists()) {
                processData(MvIoUtils.readAllFromFile(path));
            }
        }
    }

    /**
     * 请求配置文件
     *
     * @param context context
     */
    public void requestConfig(Context context) {
        if (context == null) {
            MvLog.error(TAG, "requestConfig, context is null");
            return;
        }
        // This preference name must match the one used in the response callback, or the stored
        // request time would never be read back.
        SharedPreferences sharedPreferences =
            context.getSharedPreferences(context.getPackageName() + CLOUD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The default of 0 makes the first request always go out, since the current time minus 0
        // is far more than a day.
        long lastRequestConfigTime = 0;
        if (sharedPreferences != null) {
            lastRequestConfigTime = sharedPreferences.getLong(KEY_LAST_REQUEST_CONFIG_TIME, 0);
        }
        // If the last request was at T, a call at T+23h is skipped and one at T+25h sends a
        // request. A clock set back before T gives a negative gap and also skips.
        if (System.currentTimeMillis() - lastRequestConfigTime > REQUEST_CONFIG_INTERVAL) {
            requestConfigInner(context, requestConfigBody(context));
        }
    }

    private void requestConfigInner(Context context, String body) {
        MvLog.info(TAG, "requestConfigInner");
        dealRequest(context, CONFIG_URL, body, new OnRequestCallback() {
            @Override
            public void response(String response) {
                MvLog.info(TAG, "requestConfigInner.response -> " + response);
                // The map is updated first, then the file, then the timestamp. The timestamp is
                // only written on this success path. An empty data string leaves the map unchanged
                // but still writes the empty content and the time.
                processData(response);
                writeToLocalConfig(context, response);
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                    context.getPackageName() + CLOUD_PREFERENCE_NAME, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putLong(KEY_LAST_REQUEST_CONFIG_TIME, System.currentTimeMillis()).apply();
                }
            }

            @Override
            public void fail() {
                // No timestamp is written here, so the next requestConfig call tries again at
                // once.
                MvLog.error(TAG, "requestConfig.fail");
            }
        });
    }

    /**
     * Writes the unwrapped data array, which loadLocalConfig later passes back through
     * processData.
     */
    private void writeToLocalConfig(Context context, String content) {
        MvLog.info(TAG, "writeToLocalConfig -> " + content);
        File configFile = null;
        try {
            configFile = new File(context.getFilesDir().getCanonicalFile() + "/" + CONFIG_FILE_NAME);
        } catch (IOException e) {
            MvLog.debug(TAG, "writeToLocalConfig exception");
        }

        byte[] bytes = content.getBytes(Charset.defaultCharset());
        if (bytes == null) {
            return;
        }

        // FileOutputStream replaces any earlier content, and try-with-resources closes the stream
        // even if the write fails.
        try (FileOutputStream fos = new FileOutputStream(configFile)) {
            fos.write(bytes);
        } catch (IOException e) {
            MvLog.debug(TAG, "write exception");
        }
    }

    /**
     * Expects a JSON array of ConfigResponse.Data, each holding a configurationItemList of
     * name/value items, and merges every item into the map.
     */
    private void processData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // The map is cleared before parsing, so data that parses to no items leaves the map empty
        // rather than keeping old values.
        mConfigMap.clear();

        List<ConfigResponse.Data> responseList = JsonUtil.fromJsonArray(data, ConfigResponse.Data.class);
        if (responseList != null && !responseList.isEmpty()) {
            for (ConfigResponse.Data res : responseList) {
                ArrayList<ConfigItem> itemList = res.getConfigurationItemList();
                if (itemList != null && !itemList.isEmpty()) {
                    for (ConfigItem item : itemList) {
                        // A value that is itself a JSON array of items is flattened: its inner
                        // items are stored and the outer name is not. With duplicate names, the
                        // last one processed wins.
                        if (!tryParseJsonArray(item.value)) {
                            mConfigMap.put(item.name, item.value);
                        }
                    }
                }
            }
        }
        MvLog.info(TAG, "processData -> " + mConfigMap.size() + " items");
    }

    // special item value contains json array
    private boolean tryParseJsonArray(String itemValue) {
        // When parsing gives null or an empty list, false is returned and the caller stores the
        // value as a plain string.
        List<ConfigItem> items = JsonUtil.fromJsonArray(itemValue, ConfigItem.class);
        if (items != null && !items.isEmpty()) {
            for (ConfigItem item : items) {
                mConfigMap.put(item.name, item.value);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the request body as {endpoint: {device: {base: {...}}, locale, countryCode, timeZone,
     * localTime}, configuration: {domain}}, serialized with Gson.
     */
    private String requestConfigBody(Context context) {
        HashMap<String, Object> modelMap = new HashMap<>();
        modelMap.put("deviceId", IaUtils.getUdid());
        modelMap.put("deviceType", "phone");
        // Build.PRODUCT is used only when Build.MODEL is empty.
        modelMap.put("deviceModel", !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        modelMap.put("appVersion", PackageUtil.getAppVersion(context, context.getPackageName()));
        modelMap.put("sysVersion", PackageUtil.getAppVersion(context, context.getPackageName()));
        modelMap.put("brand", RomUtil.getDevBrand());
        modelMap.put("manufacture", "");

        HashMap<String, Object> deviceModelMap = new HashMap<>();
        deviceModelMap.put("base", modelMap);
        HashMap<String, Object> endpointMap = new HashMap<>();
        endpointMap.put("device", deviceModelMap);
        endpointMap.put("locale", "zh-CN");
        endpointMap.put("countryCode", "CN");
        endpointMap.put("timeZone", "");
        // localTime is taken when the body is built, that is, just before the request is sent.
        endpointMap.put("localTime", System.currentTimeMillis());

        HashMap<String, Object> configMap = new HashMap<>();
        configMap.put("domain", "MagicVoice");

        HashMap<String, Object> map = new HashMap<>();
        map.put("endpoint", endpointMap);
        map.put("configuration", configMap);

        return GsonUtils.toJson(map);
    }

    /**
     * Unwraps the response envelope. Code "0" passes the "data" element's JSON text to the
     * callback, or "" if there is no data element. Any other code, or an HTTP failure, calls fail.
     */
    private void dealRequest(Context context, String url, String body, OnRequestCallback callback) {
        CloudHttpUtil cloudHttpUtil = new CloudHttpUtil(context);
        cloudHttpUtil.requestAsync(url, null, body, new CloudHttpUtil.Callback() {
            @Override
            public void onSuccess(CloudHttpUtil.ResponseData responseData) {
                String response = responseData.getResponseBody();
                MvLog.debug(TAG, "dealRequest.onSuccess -> " + response);
                JsonObject responseObj = JsonUtil.parseJson(response);
                String code = JsonUtil.getString(responseObj, "code");
                if ("0".equals(code)) {
                    JsonElement jsonData = responseObj.get("data");
                    if (jsonData != null) {
                        callback.response(jsonData.toString());
                    } else {
                        callback.response("");
                    }
                } else {
                    callback.fail();
                }
            }

            @Override
            public void onFail(CloudHttpUtil.ResponseData responseData) {
                callback.fail();
            }
        });
    }

    /**
     * Always returns false, whatever activity is on top.
     */
    @Override
    public boolean canRecycle(String curTopActivity) {
        return false;
    }
}
