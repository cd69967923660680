/*
 * Gathers caller parameters in a key/value map and, once buildParams runs, assembles them into a
 * nested Gson object stored back in the same map under "RequestAppReco". Each instance starts with
 * a random UUID request id, which setRequestId can replace before building, since buildParams
 * reads the id at call time. Callers put "keyword", "limit" and optionally "blockList" first;
 * missing values fall back to "" or -1.
 */
package com.hihonor.searchservice.appreco.request;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.searchservice.appreco.util.ConvertUtils;
import com.hihonor.searchservice.common.util.JsonUtil;
import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.searchservice.tools.EnvUtil;

import java.util.HashMap;
import java.util.UUID;

/**
 * 应用推荐请求参数，构建RequestAppReco消息体。
 */
public class RequestParams {
    private static final long APP_SIZE = 800L;

    private static final long PAGE_ID = 0L;

    /**
     * Limit used when "limit" is absent, empty or not a parseable integer.
     */
    private static final int DEFAULT = -1;

    private static final String TAG = "RequestParams";

    /**
     * Holds both caller inputs and the outputs of buildParams; a plain HashMap, so it is
     * unsynchronized and accepts null values.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    private String requestId;

    public RequestParams() {
        this.requestId = genRequestId();
    }

    /**
     * 设置参数
     *
     * @param key 参数key
     * @param value 参数value
     * @return 参数
     */
    public RequestParams put(String key, Object value) {
        // Replaces any earlier value for the key and returns this so calls can be chained.
        this.params.put(key, value);
        return this;
    }

    /**
     * 根据key读取参数
     *
     * @param key 参数key
     * @return 参数value
     */
    public Object get(String key) {
        return this.params.get(key);
    }

    /**
     * 设置requestId
     *
     * @param requestId 请求id
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 获取requestId
     *
     * @return requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 构建Json的数据
     *
     */
    public void buildParams() {
        // A missing keyword becomes "" rather than null; limit "20" parses to 20, while "abc" or
        // no value yields -1.
        String keyword = ConvertUtils.objToStr(this.params.get("keyword"));
        int limit = ConvertUtils.objToInt(this.params.get("limit"), DEFAULT);

        // 设置发送消息的数据包体
        JsonObject jsonAppReco = new JsonObject();
        jsonAppReco.addProperty("requestId", requestId);
        jsonAppReco.addProperty("keyword", keyword);
        jsonAppReco.addProperty("limit", limit);
        // businessId and category both take the host package name, so this depends on EnvUtil
        // already returning a non-null context.
        String pkgName = EnvUtil.getInstance().getContext().getPackageName();
        jsonAppReco.addProperty("businessId", pkgName);
        jsonAppReco.addProperty("category", pkgName);
        DSLog.it(TAG, "searchType : " + this.params.get("searchType"));

        String blockList = ConvertUtils.objToStr(this.params.get("blockList"));
        // An absent or empty blockList becomes an empty JSON array; any other string is handed to
        // JsonUtil.getJsonArray as JSON array text.
        jsonAppReco.add("blockList", TextUtils.isEmpty(blockList) ? new JsonArray() : JsonUtil.getJsonArray(blockList));

        JsonObject jsonPage = new JsonObject();
        jsonPage.addProperty("pageId", PAGE_ID);
        jsonPage.addProperty("appSize", APP_SIZE);
        jsonPage.add("appList", new JsonArray());

        JsonArray pagesApp = new JsonArray();
        pagesApp.add(jsonPage);

        jsonAppReco.add("pageApps", pagesApp);
        jsonAppReco.add("dockAppList", new JsonArray());
        // Calling buildParams again replaces this entry with an object built from the current
        // values.
        this.params.put("RequestAppReco", jsonAppReco);

        // businessId is also kept at the top level of the map, beside the copy nested inside
        // RequestAppReco.
        this.params.put("businessId", EnvUtil.getInstance().getContext().getPackageName());
    }

    /**
     * 生成唯一的requestId
     *
     * @return String requestId
     */
    private String genRequestId() {
        String requestId = UUID.randomUUID().toString();
        DSLog.it(TAG, "genRequestId requestId = " + requestId);
        return requestId;
    }
}
