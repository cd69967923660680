/*
 * Provides the list of supported LM scenes and a request that refreshes that list from the cloud.
 * The refresh builds a body from device and endpoint info, sends it through a new CloudHttpUtil,
 * and, when the response body's code is "0", stores the update time and the scene array in
 * app-private storage. The public getter returns a fixed list.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * CloudRequestUtil.
 */
public class CloudRequestUtil {
    private static final String TAG = "CloudRequestUtil";
    /**
     * lm 模型场景列表存储的key
     */
    public static final String VOICE_APP_PRIVACY_LM_MODEL_KEY = "lm_scene_config";
    private static final String LM_SUPPORT_SCENES = "lmSupportScenes";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long SCENE_VALID_TIME = 7 * 24 * 60 * 60 * 1000L;
    private static final String LM_SCENE_DETAIL_URL = "/aicloud/magicvoice/lm/access/config/v1/query";
    /**
     * lm 场景列表更新时间存储的key
     */
    public static final String VOICE_APP_PRIVACY_LM_UPDATE_TIME = "lm_update_time";

    private CloudRequestUtil() {
    }

    /**
     * 获取CloudRequestUtil实例
     *
     * @return CloudRequestUtil实例
     */
    public static CloudRequestUtil getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * 获取支持的lm场景列表
     *
     * @return - 返回支持的lm场景列表
     */
    public List<String> getLmModelScene() {
        MvLog.info(TAG, "enter checkLmModelScene.");
        // Always the single entry "ALL", in a new mutable list, so callers can change it without
        // affecting later calls.
        return new ArrayList<>(Arrays.asList("ALL"));
    }

    /**
     * 请求云端更新lm引擎场景列表
     *
     * @param currentTime 当前时间
     */
    private static void requestLmSceneCloudDetail(final long currentTime) {
        MvLog.info(TAG, "enter requestLmSceneCloudDetail.");
        String bodyData = getLmSceneListRequestBody();
        // Creating a CloudHttpUtil here re-initializes the access service with the app context
        // before each request.
        CloudHttpUtil httpUtil = new CloudHttpUtil(IAssistantConfig.getInstance().getAppContext());
        // No extra headers are sent, and the JSON body string is passed in the requestTag
        // position.
        httpUtil.requestAsync(LM_SCENE_DETAIL_URL, null, bodyData, new CloudHttpUtil.Callback() {
            @Override
            public void onSuccess(CloudHttpUtil.ResponseData data) {
                String responseBody = data.getResponseBody();
                MvLog.debug(TAG, "onSuccess responseBody:" + responseBody);
                JsonObject result = JsonUtil.parseJson(responseBody);
                // This is the code inside the response body, checked as the string "0", separate
                // from the transport code that already routed the response to onSuccess.
                String code = JsonUtil.getString(result, "code");
                if (TextUtils.equals(code, "0")) {
                    // JsonArray.toString gives JSON text such as ["a","b"]; an empty array gives
                    // "[]", which is not empty and so is still stored.
                    String lmSupportScenes = parseArrayList(result).isPresent() ?
                            parseArrayList(result).get().toString() : "";
                    MvLog.info(TAG, LM_SUPPORT_SCENES + ":" + lmSupportScenes);
                    // The update time is written whenever the body code is "0", even if no scene
                    // list follows.
                    PlatformAppMgr.Storage.APP_PRIVATE.set(VOICE_APP_PRIVACY_LM_UPDATE_TIME, currentTime);
                    if (!TextUtils.isEmpty(lmSupportScenes)) {
                        MvLog.info(TAG, "request detail suc, refresh storage.");
                        PlatformAppMgr.Storage.APP_PRIVATE
                                .set(VOICE_APP_PRIVACY_LM_MODEL_KEY, lmSupportScenes);
                    } else {
                        MvLog.info(TAG, "request detail suc, data is empty.");
                    }
                } else {
                    MvLog.info(TAG, "response fail, code = " + code);
                }
            }

            @Override
            public void onFail(CloudHttpUtil.ResponseData data) {
                // data is null when the access service returned no response at all.
                if (data != null) {
                    MvLog.info(TAG, "onFail code = " + data.getCode() + " desc = " + data.getDesc()
                            + ", body = " + data.getResponseBody());
                } else {
                    MvLog.info(TAG, "onFail");
                }
            }
        });
    }

    private static String getLmSceneListRequestBody() {
        // 获取当前设备信息
        JsonObject device = new JsonObject();
        // The resulting body nests as
        // {"endpoint":{"device":{"base":{...}},"locale":...,"timeZone":...}}.
        device.add("base", CloudHttpUtil.getDeviceBaseInfo(IAssistantConfig.getInstance().getAppContext()));
        JsonObject endpoint = CloudHttpUtil.getEndpoint(device);
        JsonObject reqBody = new JsonObject();
        reqBody.add("endpoint", endpoint);
        MvLog.debug(TAG, reqBody.toString());
        return reqBody.toString();
    }

    private static Optional<JsonArray> parseArrayList(JsonObject data) {
        // Empty when data is null, has no lmSupportScenes key, or that key does not hold an array.
        return Optional.ofNullable(Optional.ofNullable(data)
                .filter(element -> element.has(LM_SUPPORT_SCENES) && element.get(LM_SUPPORT_SCENES).isJsonArray())
                .map(element -> element.getAsJsonArray(LM_SUPPORT_SCENES))
                .orElse(null));
    }

    private static class SingleTonHolder {
        private static final CloudRequestUtil INSTANCE = new CloudRequestUtil();

        private SingleTonHolder() {
        }
    }
}
