/*
 * Requests celebration resource data from a cloud endpoint for a given intention. getResourceUri
 * builds a JSON body from the intention name, a screen type, and a device type cut from the ROM
 * version string. The screen type comes from foldable, tablet, orientation and display-mode
 * checks. The body is sent asynchronously. A reply whose code is "0" is mapped to
 * CelebrateResourceEntity and passed to response, and every other outcome goes to fail. Each
 * callback is handed to the shared thread pool as a named task.
 */
package com.hihonor.magicvoice.voiceui.opreate.celebrateold;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.CloudHttpUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.RomUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 庆祝资源请求相关操作
 *
 */
public class CelebrateResourceHelper {
    private static final String TAG = "CelebrateResourceHelper";

    /**
     * The ROM version must split into exactly this many whitespace-separated parts before a device
     * type is reported.
     */
    private static final int VERSION_STR_LENGTH = 2;
    private static final String SUCCESS = "0";
    private static final String CELEBRATE_VIDEO_URL = "/aicloud/magicvoice/v1/intention/getRelation";

    private CelebrateResourceHelper() {

    }

    /**
     * 回调
     */
    public interface OnRequestCallback {
        /**
         * response : api result
         *
         * @param resource resource entity
         */
        void response(CelebrateResourceEntity resource);

        /**
         * fail : request fail
         */
        void fail();
    }

    /**
     * 获取庆祝资源信息
     */
    public static void getResourceUri(String intentionName, final OnRequestCallback requestCallback) {
        // The header map is sent empty, since nothing is added to it here.
        Map<String, String> headers = new HashMap<>();
        String screenType = getScreenType();
        String requestBody = getCelebrateVideoRequestBody(intentionName, screenType);
        CloudHttpUtil cloudHttpUtil = new CloudHttpUtil(IAssistantConfig.getInstance().getAppContext());
        cloudHttpUtil.requestAsync(CELEBRATE_VIDEO_URL, headers, requestBody,
                new CloudHttpUtil.Callback() {
                    @Override
                    public void onSuccess(CloudHttpUtil.ResponseData responseData) {
                        String responseBody = responseData.getResponseBody();
                        MvLog.debug(TAG, "onSuccess responseBody = %s" + responseBody);
                        // The code is checked on a separate parse first, so a reply that is not a
                        // success is never mapped to the entity.
                        String code = JsonUtil.getString(JsonUtil.parseJson(responseBody), "code");
                        if (SUCCESS.equals(code)) {
                            // Gson maps the whole reply, so its top-level keys must match the
                            // entity's field names to be filled.
                            CelebrateResourceEntity celebrateResourceEntity = GsonUtils.toBean(responseBody,
                                    CelebrateResourceEntity.class);
                            if (celebrateResourceEntity != null) {
                                if (requestCallback != null) {
                                    // The callback runs as a pool task rather than inside this
                                    // network callback, and a null callback leaves only the log
                                    // lines.
                                    MultiThreadPool.getInstance().execute(() -> {
                                        requestCallback.response(celebrateResourceEntity);
                                    }, "response sceneInstruction detail");
                                }
                            } else {
                                if (requestCallback != null) {
                                    MultiThreadPool.getInstance().execute(() -> {
                                        requestCallback.fail();
                                    }, "resource data empty");
                                }
                                MvLog.info(TAG, "onSuccess data is empty");
                            }
                        } else {
                            if (requestCallback != null) {
                                MultiThreadPool.getInstance().execute(() -> {
                                    requestCallback.fail();
                                }, "response fail");
                            }
                            MvLog.info(TAG, "onSuccess code = %s" + code);
                        }
                    }

                    @Override
                    public void onFail(CloudHttpUtil.ResponseData responseData) {
                        // A null responseData only logs a bare line, and the caller still receives
                        // fail.
                        if (responseData != null) {
                            MvLog.info(TAG,
                                    "onFail code = "
                                            + responseData.getCode()
                                            + " desc = "
                                            + responseData.getDesc()
                                            + ", body = "
                                            + responseData.getResponseBody());
                        } else {
                            MvLog.info(TAG, "onFail");
                        }
                        if (requestCallback != null) {
                            MultiThreadPool.getInstance().execute(() -> requestCallback.fail(), "onFail");
                        }
                    }
                });
    }

    /**
     * 获取视频请求body
     *
     * @return 请求的视频json格式
     */
    public static String getCelebrateVideoRequestBody(String intentionName, String screenType) {
        // For intention x on a plain phone with device type A, the body is
        // {"intentionName":"x","screenType":"PhonePortrait","deviceType":"A"}, and an empty device
        // type is still sent as an empty string.
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("intentionName", intentionName);
        jsonBody.addProperty("screenType", screenType);
        jsonBody.addProperty("deviceType", deviceType());
        MvLog.debug(TAG, "getCelebrateVideoRequestBody=" + jsonBody);
        return jsonBody.toString();
    }

    public static String deviceType() {
        String romVersion = RomUtil.getRomVersion();
        MvLog.info(TAG, "checkLowSystemVersion romVersion=" + romVersion);
        if (TextUtils.isEmpty(romVersion)) {
            return "";
        }

        // The pattern splits on runs of whitespace. For example, "A 1.0" gives two parts and
        // yields "A", while "A" alone or "A 1.0 b" yields an empty string.
        String[] versionStrings = romVersion.split("\\s+");
        if (versionStrings.length != VERSION_STR_LENGTH) {
            return "";
        }

        for (String num : versionStrings) {
            MvLog.info(TAG, "checkLowSystemVersion num=" + num);
        }
        MvLog.debug(TAG, "versionStrings[0]" + versionStrings[0]);
        return versionStrings[0];
    }

    /**
     * 获取屏幕类型
     *
     * @return String
     */
    public static String getScreenType() {
        boolean isFoldable = ScreenUtil.isFoldable();
        boolean isPad = IaUtils.isTablet();
        // A tablet check takes priority over the foldable check, so a foldable tablet is reported
        // by orientation as a tablet.
        if (!isFoldable && !isPad) {
            return "PhonePortrait";
        } else if (isPad) {
            boolean isLandscape =
                    ScreenUtil.isLandscape(IAssistantConfig.getInstance().getAppContext());
            if (isLandscape) {
                return "TabletLandscape";
            } else {
                return "TabletPortrait";
            }
        } else {
            MvLog.debug(TAG, "is foldable device");
            int displayMode = ScreenUtil.getDisplayMode();
            // On a foldable that is not a tablet, display mode 1 or 3 reports PhoneFoldable unless
            // the fold screen manager's flip-device check is true. Any other mode falls back to
            // PhonePortrait.
            if ((displayMode == 1 || displayMode == 3) && !FoldScreenManagerFwk.isHonorFlipDevice()) {
                return "PhoneFoldable";
            } else {
                return "PhonePortrait";
            }
        }
    }
}
