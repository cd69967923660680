/*
 * Wraps the intelligent-access service to send asynchronous PKI-authenticated requests through a
 * named gateway. Each response is passed to a thread pool, which calls onSuccess for code 0 and
 * onFail otherwise. Two static helpers build the device-info and endpoint JSON that request bodies
 * use. The public constructor initializes the shared access service with a context; the instance
 * from getInstance comes from the private constructor, which does not.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * 封装统一接入接口请求工具类
 */
public class CloudHttpUtil {
    private static final String TAG = "CloudHttpUtil";

    private static final int REQUEST_GATE_WAY = 3;

    /**
     * Every call re-initializes the shared access service singleton with this context and
     * configuration.
     */
    public CloudHttpUtil(Context context) {
        IntelligentAccessConf conf =
                new IntelligentAccessConf.Builder(context).setRequestGateWay(REQUEST_GATE_WAY).build();
        IntelligentAccessService.getInstance().init(conf);
    }

    private CloudHttpUtil() {
    }

    /**
     * 获取实例instance
     *
     * @return CloudHttpUtil
     */
    public static CloudHttpUtil getInstance() {
        // Holder idiom: the instance is created when the holder class is first loaded, and JVM
        // class initialization makes that thread-safe.
        return Singleton.INSTANCE;
    }

    /**
     * 网络请求异步回调接口
     *
     * @param path        请求的path
     * @param headers     请求的headers
     * @param requestTag  请求的requestTag
     * @param callback    callback
     */
    public void requestAsync(String path, Map<String, String> headers, String requestTag,
                             Callback callback) {
        // A null callback sends no request at all.
        if (callback == null) {
            return;
        }
        IntelliAccessCallback intelliAccessCallback = response -> {
            // Moves handling off the access service's callback thread onto the shared pool, under
            // the label "request response".
            MultiThreadPool.getInstance().execute(() -> {
                // A null response gives onFail(null), so Callback implementations must accept a
                // null argument.
                if (response == null) {
                    MvLog.error(TAG, "requestAsync fail response null");
                    callback.onFail(null);
                    return;
                }
                ResponseData responseData = new ResponseData(response.getCode(), response.getDesc(),
                        response.getResponseBody());
                // Only code 0 counts as success; the body is passed along in both cases.
                if (response.getCode() != 0) {
                    MvLog.error(TAG, "requestAsync fail code = "
                            + response.getCode() + "; message = " + response.getDesc());
                    callback.onFail(responseData);
                } else {
                    MvLog.error(TAG, "requestAsync success");
                    callback.onSuccess(responseData);
                }
            }, "request response");
        };
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI);
        builder.setRequestGateWay("voiceGateway");
        builder.setPath(path);
        // Headers are attached only when the map is non-null and non-empty.
        if (headers != null && !headers.isEmpty()) {
            builder.setHeaders(headers);
        }
        IntelligentAccessContext context = new IntelligentAccessContext(builder);
        IntelligentAccessService.getInstance().requestAsync(context, requestTag, intelliAccessCallback);
    }

    /**
     * 获取设备详情、手机型号、名称版本号
     *
     * @param context context
     * @return 返回设备信息
     */
    public static JsonObject getDeviceBaseInfo(Context context) {
        JsonObject base = new JsonObject();
        // These property names and values make up the "base" device block that CloudRequestUtil
        // nests in its request body.
        base.addProperty("deviceId", IaUtils.getUdid());
        base.addProperty("deviceType", "phone");
        base.addProperty("deviceModel", RomUtil.getDevModel());

        // appVersion/sysVersion/brand/manufacture
        String packageName = context.getPackageName();
        // The version code of this app's own package, stored as a number rather than a string.
        long appCode = PackageUtil.getAppLongVersionCode(context, packageName);
        base.addProperty("appVersion", appCode);
        base.addProperty("sysVersion", RomUtil.getRomVersion());
        base.addProperty("brand", RomUtil.getDevBrand());
        base.addProperty("manufacture", RomUtil.getDevManufacturer());
        MvLog.debug(TAG, base.toString());
        return base;
    }

    /**
     * 获取设备的端点号、时区、地区等信息
     *
     * @param deviceBase deviceBase
     * @return 返回端点号信息
     */
    public static JsonObject getEndpoint(JsonObject deviceBase) {
        // 获取语言信息
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        // The default locale is the fallback when the system configuration's first locale is null.
        Locale defaultLocale = Locale.getDefault();
        String localeStr = (defaultLocale).toLanguageTag();
        if (locale != null) {
            localeStr = (locale).toLanguageTag();
        }

        // 端点号、时区、地区
        JsonObject endpoint = new JsonObject();
        // The device object passed in is nested as is under "device".
        endpoint.add("device", deviceBase);

        // locale
        endpoint.addProperty("locale", localeStr);

        // countryCode
        endpoint.addProperty("countryCode", Locale.getDefault().getCountry());

        // The default time zone's offset with its sign, e.g. "+0800" or "-0500", as the voice
        // kit's endpoint gives it, also for a zone with a named short form such as "EST".
        String timezone = new SimpleDateFormat("Z", Locale.US).format(System.currentTimeMillis());
        endpoint.addProperty("timeZone", timezone);

        // 获取当前系统时间
        endpoint.addProperty("localTime", getDateWithMill(System.currentTimeMillis()));
        // The result has the keys device, locale, countryCode, timeZone and localTime.
        return endpoint;
    }

    private static String getDateWithMill(long timestamp) {
        // Gives 17 digits: year (4), then month, day, hour, minute and second (2 each), then
        // milliseconds (3), in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(timestamp);
    }

    private static class Singleton {
        private static final CloudHttpUtil INSTANCE = new CloudHttpUtil();

        private Singleton() {
        }
    }

    /**
     * ResponseData回调内容
     */
    public class ResponseData {
        /**
         * An inner, non-static class, so each instance holds a reference to the enclosing
         * CloudHttpUtil.
         */
        private int code; // 返回值
        private String desc;
        private String responseBody;

        ResponseData(int code, String desc, String responseBody) {
            this.code = code;
            this.desc = desc;
            this.responseBody = responseBody;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }

    /**
     * 网络请求回调接口
     */
    public interface Callback {
        void onSuccess(ResponseData responseData);

        /**
         * Receives null when the service returned no response; otherwise it gets the non-zero
         * code, its description and the body.
         */
        void onFail(ResponseData responseData);
    }
}
