/*
 * Fetches cloud skill recommendations, at most once per 24 hours unless a refresh is forced, and
 * caches them as a versioned JSON file under files/skill_json. requestCloudDetail checks the
 * timestamp stored in preferences. requestCloudDetailInner makes sure the directory exists and
 * takes its first file as the current cache. dealRequest sends the request asynchronously, and on
 * a "0" response code copyJsonToData writes the new file and replaces the old one on a worker
 * thread. The callback only receives failures, and it runs on a pool thread.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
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
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Kept for the life of the process, because canRecycle always returns false.
 */
public class CloudManager implements Singletons.IRecyclableSingleton {
    private static final String TAG = "CloudManager";

    private static final String CLOUD_PFERERENCE_NAME = "_cloud_preference";

    private static final String KEY_LAST_REQUEST_CLOUD_TIME = "key_last_request_cloud_time";

    /**
     * 24 hours in milliseconds (86,400,000).
     */
    private static final long REQUEST_INTERVAL = 24 * 60 * 60 * 1000;

    private static final String SKILL_URL = "/aicloud/magicvoice/skill/recommendation/list";

    /**
     * Prefix of the cached file name. A version of 2.0 produces all_skill_item2.0.json, which
     * SkillDataManager later parses back into a number.
     */
    private static final String JSON_START_STRING = "all_skill_item";

    /**
     * Same preference key that SkillDataManager writes after loading skill data, so requests
     * report the version currently in use.
     */
    private static final String SKILL_SUGGESTION_VERSION = "skill_suggestion_version";

    public static CloudManager getInstance() {
        return Singletons.of(CloudManager.class);
    }

    /**
     * 请求云侧技能推荐数据
     */
    public void requestCloudDetail(Context context, @Nullable OnRequestCallback cancelCallback,
        boolean needRefresh) {
        if (context == null) {
            MvLog.error(TAG, "requestCloudDetail, context is null");
            return;
        }
        // The preference file name is the package name plus a suffix, and mode 0 keeps it private
        // to the app.
        SharedPreferences preferences = context
            .getSharedPreferences(context.getPackageName() + CLOUD_PFERERENCE_NAME, 0);
        long lastRequestTime = 0;
        if (preferences != null) {
            lastRequestTime = preferences
                .getLong(KEY_LAST_REQUEST_CLOUD_TIME, lastRequestTime);
        }
        long nowTime = System.currentTimeMillis();

        // 如果距离上一次请求时间大于时间间隔则请求
        if ((nowTime - lastRequestTime > REQUEST_INTERVAL) || needRefresh) {
            requestCloudDetailInner(context, cancelCallback);

            // 更新请求时间
            if (preferences != null) {
                preferences.edit().putLong(KEY_LAST_REQUEST_CLOUD_TIME, System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * 请求云侧技能推荐数据
     */
    private void requestCloudDetailInner(Context context, @Nullable OnRequestCallback cancelCallback) {
        MvLog.info(TAG, "requestCloudDetailInner");
        File skillJsonFile;
        String filePath = null;
        try {
            // The directory is created on first use. If getCanonicalPath throws, filePath stays
            // null and the method returns without sending a request.
            filePath = context.getFilesDir().getCanonicalPath() + "/skill_json";
            skillJsonFile = new File(filePath);
            if (!skillJsonFile.exists()) {
                skillJsonFile.mkdir();
            }
        } catch (IOException e) {
            MvLog.warn(TAG, "get file path fail");
        }

        if (filePath == null) {
            return;
        }
        final String requestBody = requestBody(context);
        final CloudHttpUtil cloudHttpUtil = new CloudHttpUtil(context);

        File[] childrenFiles;
        File file = new File(filePath + "/");
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        // Only the first listed child is treated as the current cache file. It is passed along so
        // it can be deleted once the new data has been written.
        childrenFiles = file.listFiles();

        final File finalFile;
        if (childrenFiles != null && childrenFiles.length > 0) {
            finalFile = childrenFiles[0];
        } else {
            finalFile = null;
        }
        dealRequest(context, cancelCallback, requestBody, cloudHttpUtil, finalFile);
    }

    /**
     * Writes the bytes to temp.json first, then deletes the previous file, then renames the temp
     * file to all_skill_item<version>.json. If the write fails, the temp file is removed and the
     * old file is kept.
     */
    private void copyJsonToData(Context context, File file, byte[] bytes, String realVersion) {
        File tempFile = null;
        try {
            tempFile = new File(
                context.getFilesDir().getCanonicalFile() + "/skill_json/temp.json");
        } catch (IOException e) {
            MvLog.error(TAG, "Create temp file fail");
        }
        try (FileOutputStream stream = new FileOutputStream(tempFile)) {
            stream.write(bytes);
        } catch (IOException e) {
            MvLog.error(TAG, "Write json to temp file fail");
            tempFile.delete();
            return;
        }

        // The old file is deleted before the rename so that the directory ends up holding a single
        // file, which is what both loaders read as entry zero.
        if (file != null) {
            // delete old file
            file.delete();
        }
        String newFileName;

        if (tempFile != null) {
            newFileName = JSON_START_STRING + realVersion + ".json";

            // rename temp file
            try {
                File newFile = new File(
                    context.getFilesDir().getCanonicalFile() + "/skill_json/" + newFileName);
                tempFile.renameTo(newFile);
            } catch (IOException e) {
                MvLog.error(TAG, "Rename temp file fail");
            }
        }
    }

    /**
     * Handles transport failures reported by CloudHttpUtil. It logs the response details when they
     * are present, and hands the callback's fail to MultiThreadPool so the callback does not run
     * on the network callback thread.
     */
    private void responseFail(CloudHttpUtil.ResponseData responseData, @Nullable OnRequestCallback requestDetailCallBack) {
        if (responseData != null) {
            MvLog.info(TAG, "onFail code = " + responseData.getCode() + " desc = " + responseData
                    .getDesc() + ", body = " + responseData.getResponseBody());
        } else {
            MvLog.info(TAG, "onFail");
        }
        if (requestDetailCallBack != null) {
            MultiThreadPool.getInstance()
                    .execute(requestDetailCallBack::fail, "onFail");
        }
    }

    /**
     * The serialized object holds skillTemplateVersion, the last stored skill data version,
     * falling back to 1.0 when none has been stored.
     */
    private String requestBody(Context context) {
        HashMap<String, Object> base = new HashMap<>();
        base.put("deviceId", IaUtils.getUdid());
        base.put("deviceType", IaUtils.queryDeviceType().toUpperCase(Locale.ENGLISH));
        base.put("deviceModel", !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        base.put("appVersion", PackageUtil.getAppVersion(context, context.getPackageName()));
        base.put("brand", RomUtil.getDevBrand());
        base.put("manufacture", "");

        HashMap<String, Object> device = new HashMap<>();
        device.put("base", base);

        HashMap<String, Object> body = new HashMap<>();
        body.put("device", device);
        body.put("locale", "");
        body.put("countryCode", "");
        body.put("timeZone", "");
        body.put("localTime", "");

        HashMap<String, Object> requestBodyJson = new HashMap<>();

        requestBodyJson.put("skillTemplateVersion",
            SkillVersionStorageMgr.SKILL.getFloat(SKILL_SUGGESTION_VERSION, 1.0f));

        return GsonUtils.toJson(requestBodyJson);
    }

    /**
     * A success callback with a code other than "0" is treated as a failure and routed to the
     * callback. Only a "0" code whose data parses to a non-null object produces a new cache file.
     * The file is written on PlatformAppMgr's pool so disk I/O stays off the callback thread.
     */
    private void dealRequest(Context context, @Nullable OnRequestCallback requestCallback, String requestBody,
        CloudHttpUtil httpUtil, File finalFile) {
        httpUtil.requestAsync(SKILL_URL, null, requestBody, new CloudHttpUtil.Callback() {
            @Override
            public void onSuccess(CloudHttpUtil.ResponseData responseData) {
                String responseBody = responseData.getResponseBody();

                MvLog.debug(TAG, "onSuccess responseBody = %s" + responseBody);
                String code = JsonUtil.getString(JsonUtil.parseJson(responseBody), "code");

                if ("0".equals(code)) {
                    SkillResponse resp = GsonUtils.toBean(responseBody, SkillResponse.class);

                    SkillResponse.DataJson skillData = null;
                    String realVersion;
                    if (resp != null) {
                        skillData = resp.getData();
                    }

                    if (skillData != null) {
                        MvLog.debug(TAG, "Init cloud skill json");
                        // The float version becomes part of the file name, so 2.0f yields "2.0"
                        // and the file all_skill_item2.0.json.
                        realVersion = Float.toString(skillData.getVersion());
                        String json = GsonUtils.toJson(skillData);
                        byte[] bytes = new byte[0];
                        // If toJson returns null, an empty byte array is written instead, so the
                        // file still gets created.
                        final byte[] dataBytes = json != null ? json.getBytes(Charset.defaultCharset()) : bytes;
                        PlatformAppMgr.Tools.THREAD_POOL.execute(new Runnable() {
                            @Override
                            public void run() {
                                copyJsonToData(context, finalFile, dataBytes, realVersion);
                            }
                        }, "copyJsonToData");
                    }
                } else {
                    if (requestCallback != null) {
                        MultiThreadPool.getInstance()
                            .execute(requestCallback::fail, "response fail");
                    }
                    MvLog.info(TAG, "onSuccess code = %s" + code);
                }
            }

            @Override
            public void onFail(CloudHttpUtil.ResponseData responseData) {
                responseFail(responseData, requestCallback);
            }
        });
    }

    @Override
    public boolean canRecycle(String clazzName) {
        return false;
    }
}
