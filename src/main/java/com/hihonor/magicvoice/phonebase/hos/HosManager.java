/*
 * Loads scene business resources through the HosGlobal and GroupSceneBizResourceLoader API and
 * hands the parsed result to a caller's callback. init posts a one-time HosGlobal setup to a
 * shared handler, and that setup sets sInit. request works only after that task has run; before
 * then it returns an empty string at once. Otherwise request builds a SceneBizResourceParam on the
 * handler, adds a listener to the static listeners list and starts the load. The listener removes
 * itself from the list, then turns the raw string into ResponseData or an error before calling
 * back.
 */
package com.hihonor.magicvoice.phonebase.hos;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hos.api.global.GroupSceneBizResourceLoadedListener;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.GroupSceneBizResourceLoader;
import com.hihonor.hos.api.operation.SceneBizResourceParam;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.hos.bean.ResponseData;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Hos内容管理
 */
public class HosManager {

    private static final String TAG = "HosManager";

    private static final String CODE_SUCCESS = "200";

    public static final String PARAM_INFO_DEVICE = "deviceInfo"; // 设备型号
    public static final String PARAM_INFO_UEO_SWITCH = "ueoSwitch";
    public static final String PARAM_INFO_SERVICE_UIDS = "serviceUids"; // agent的serviceuid
    public static final String PARAM_INFO_PRIVACY_SWITCH = "privacySwitch";
    public static final String PARAM_INFO_BIZ_DOMAIN = "bizDomain";
    public static final String PARAM_INFO_BIZ_INFO_LIST = "bizInfoList";

    private static final int ERROR_COMMON = -1;

    /**
     * The init task and every request task are posted to this one shared handler.
     */
    private static EnhanceHandler mHandler = EnhanceHandler.createThreadHandler("Hos-Default");

    /**
     * Written only inside the init task and read on the caller's thread by request; volatile so
     * that the read sees the handler thread's write.
     */
    private static volatile boolean sInit;

    /**
     * 初始化，确保所有使用者先调用该方法再使用
     */
    public static void init(Context context) {
        // The work is posted rather than done inline, so init returns before HosGlobal is set up.
        // Repeat calls post extra tasks that return early once sInit is true.
        mHandler.post(new EnhanceRunnable("init") {
            @Override
            public void doRun() {
                if (sInit) {
                    return;
                }
                MvLog.info(TAG, "init");
                HosGlobal.INSTANCE.init(context);
                sInit = true;
            }
        });
    }

    /**
     * 服务侧广播列表， 异步请求。
     *
     * @param bizCode      bizCode
     * @param bizParamJson 请求参数
     */
    public static String request(String bizCode, String bizParamJson, HosCallback callback) {
        // sInit is set only when the posted init task has run, so a request made before then
        // returns an empty string and never calls the callback.
        if (!sInit) {
            MvLog.error(TAG, "request -> Hos not init");
            return "";
        }
        // The id is made on the caller's thread and returned at once, so the caller can match it
        // against the requestId that is logged and sent with this load.
        String requestId = UUID.randomUUID().toString();
        mHandler.post(new EnhanceRunnable("request") {
            @Override
            public void doRun() {
                // Timing starts when the task runs on the handler, not when request was called, so
                // the logged cost leaves out time spent waiting in the queue.
                long start = System.currentTimeMillis();
                SceneBizResourceParam param =
                        new SceneBizResourceParam.Builder().setBizCode(bizCode)
                                .setApiVersion("v1")
                                .setRequestId(requestId)
                                .setBodyParam(bizParamJson)
                                .build();
                MvLog.info(TAG, "request -> bizCode: " + bizCode + ", requestId: " + requestId);
                GroupSceneBizResourceLoadedListener listener =
                        new GroupSceneBizResourceLoadedListener() {
                            @Override
                            public void onCommonResLoaded(String result) {
                                MvLog.info(TAG, "onCommonResLoaded -> cost " + (System.currentTimeMillis() - start) + "ms, " + result);
                                // The listener is removed first, so the static list drops it
                                // whichever branch follows.
                                listeners.remove(this);
                                // A null or empty result gives onFail(-1, ...) without parsing.
                                // callback is called with no null check, so it must be non-null.
                                if (TextUtils.isEmpty(result)) {
                                    callback.onFail(ERROR_COMMON, "empty response string");
                                    return;
                                }
                                // A string that is non-empty but yields no ResponseData, for
                                // example one that does not parse, still ends in onFail with
                                // ERROR_COMMON.
                                Optional<ResponseData> optional = JsonUtil.jsonToBean(result, ResponseData.class);
                                if (optional.isPresent()) {
                                    ResponseData data = optional.get();
                                    callback.onSuccess(data);
                                } else {
                                    callback.onFail(ERROR_COMMON, "empty response data");
                                }
                            }

                            @Override
                            public void onCommonResFailed(int code, String msg) {
                                MvLog.error(TAG, "onCommonResFailed -> code: " + code + ", msg: " + msg);
                                listeners.remove(this);
                                // Service failures pass their own code and msg through unchanged,
                                // unlike the -1 used for empty or unparsable results.
                                callback.onFail(code, msg);
                            }
                        };
                // The listener is added before the load starts, so it is already in the list when
                // either callback removes it.
                listeners.add(listener);

                new GroupSceneBizResourceLoader.Builder()
                        .setGroupSceneBizResourceLoadedListener(listener)
                        .build()
                        .loadSceneBizResource(param);
            }
        });

        return requestId;
    }

    /**
     * Holds each listener from its request until one of its two callbacks runs; all requests share
     * this one list.
     */
    private static List<GroupSceneBizResourceLoadedListener> listeners = new ArrayList<>();

    /**
     * Each listener callback calls exactly one of these two methods. The code is either -1 from
     * this class or the service's own code.
     */
    public interface HosCallback {
        void onSuccess(ResponseData data);

        void onFail(int code, String msg);
    }
}
