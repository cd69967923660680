/*
 * Looks up Ctrip city codes for a start city and a destination by posting their names to a cloud
 * endpoint and passing the parsed CtripCodeEntity list to an OnRequestCallback.
 * getCtripRequestBody builds the JSON body, and getCtripCode sends it asynchronously through
 * CloudHttpUtil and returns right away. The anonymous CloudHttpUtil.Callback unwraps the response
 * envelope and picks one of three outcomes: response(list) for a non-empty list, response(null)
 * for an empty one, and fail() for a non-success code or a transport failure. Each call to the
 * caller is posted to MultiThreadPool rather than made on the HTTP callback thread, and a null
 * callback only skips that dispatch.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.ctrip;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.CloudHttpUtil;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 获取携程城市code工具类
 */
public class CtripCodeHelper {
    private static final String TAG = "CtripCodeUtil";

    private static final String CTRIP_CODE_URL = "/aicloud/magicvoice/xiecheng/v1/getCityByName";

    /**
     * Compared with the envelope's "code" field. Any other value counts as failure, and so does a
     * missing code, because SUCCESS.equals(null) is false.
     */
    private static final String SUCCESS = "0";

    private CtripCodeHelper() {
    }

    /**
     * 获取携程城市code
     *
     * @param startCityName   起始城市名
     * @param endCitiesString 目的地城市名
     * @param requestCallback requestCallback
     */
    public static void getCtripCode(String startCityName, String endCitiesString,
        OnRequestCallback requestCallback) {
        // For ("Beijing", "Shanghai") the body is {"cityNameList":["Beijing","Shanghai"]}.
        String requestBody = getCtripRequestBody(startCityName, endCitiesString);
        CloudHttpUtil cloudHttpUtil = new CloudHttpUtil(IAssistantConfig.getInstance().getAppContext());
        // An empty header map is sent, and the result arrives only through this callback.
        cloudHttpUtil.requestAsync(CTRIP_CODE_URL, new HashMap<>(), requestBody, new CloudHttpUtil.Callback() {
            @Override
            public void onSuccess(CloudHttpUtil.ResponseData responseData) {
                String responseBody = responseData.getResponseBody();
                MvLog.debug(TAG, "onSuccess responseBody = %s" + responseBody);
                JsonObject responseObject = JsonUtil.parseJson(responseBody);
                String code = JsonUtil.getString(responseObject,"code");
                if (SUCCESS.equals(code)) {
                    // The list is not read from the envelope's top level. It is taken from the
                    // "responseBody" member through JsonUtil.getString and then parsed as an array
                    // of CtripCodeEntity.
                    List<CtripCodeEntity> entityList = JsonUtil.fromJsonArray(JsonUtil.getString(responseObject,"responseBody"), CtripCodeEntity.class);
                    if (!ListUtils.isEmpty(entityList)) {
                        if (requestCallback != null) {
                            MultiThreadPool.getInstance().execute(() -> requestCallback.response(entityList),
                                "response sceneInstruction detail");
                        }
                    } else {
                        // An empty or unparsed list is still reported through response, with null,
                        // not through fail. Callers must null-check the list.
                        if (requestCallback != null) {
                            MultiThreadPool.getInstance().execute(() -> requestCallback.response(null),
                                "response is empty");
                        }
                        MvLog.info(TAG, "onSuccess data is empty");
                    }
                } else {
                    // A code other than "0" calls fail() and never reaches response, even if the
                    // envelope carries data.
                    if (requestCallback != null) {
                        MultiThreadPool.getInstance().execute(requestCallback::fail,
                            "response fail");
                    }
                    MvLog.info(TAG, "onSuccess code = %s" + code);
                }
            }

            @Override
            public void onFail(CloudHttpUtil.ResponseData responseData) {
                // responseData can be null here, so it is checked before its code, description and
                // body are logged.
                if (responseData != null) {
                    MvLog.info(TAG, "onFail code = " + responseData.getCode() + " desc = " + responseData.getDesc() + ", body = " + responseData.getResponseBody());
                } else {
                    MvLog.info(TAG, "onFail");
                }
                if (requestCallback != null) {
                    MultiThreadPool.getInstance().execute(requestCallback::fail,
                        "onFail");
                }
            }
        });
    }

    /**
     * getCtripRequestBody
     *
     * @param startCityName   起始城市名
     * @param endCitiesString 目的地城市名
     * @return String
     */
    public static String getCtripRequestBody(String startCityName, String endCitiesString) {
        JsonObject requestBodyObject = new JsonObject();
        JsonArray cityArr = new JsonArray();
        // Null names are skipped, so two nulls give {"cityNameList":[]}. The destination string
        // becomes one array element as given and is not split into several cities.
        if (startCityName != null) {
            cityArr.add(startCityName);
        }
        if (endCitiesString != null) {
            cityArr.add(endCitiesString);
        }
        requestBodyObject.add("cityNameList", cityArr);
        return requestBodyObject.toString();
    }

    /**
     * callback
     */
    public interface OnRequestCallback {
        /**
         * 请求成功回调
         *
         * @param entityList entityList
         */
        void response(List<CtripCodeEntity> entityList);

        /**
         * 请求失败回调
         */
        void fail();
    }
}
