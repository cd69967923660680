/*
 * Sends event reports built from key/value maps and builds per-request session identifiers. report
 * copies the non-empty keys and non-null values into a JSON object and sends it with the given
 * event id; nothing is sent when no entries survive. getSessionId uses getBusinessName to map a
 * package to a short business label, then adds a millisecond-precision timestamp.
 */
package com.hihonor.searchservice.tools;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiView;
import com.hihonor.searchservice.logger.DSLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报工具类
 *
 */
public class ReportUtil {
    public static final int SEARCH_REPORT = 991713001;

    public static final int CLICK_REPORT = 991713002;

    public static final int MAGIC_TEXT_REPORT = 991713003;

    public static final int DATA_SEND_REPORT = 991713004;

    public static final int AI_ANALYSIS_REPORT = 991713005;

    public static final int CV_START_REPORT = 991713007;

    public static final int CV_INTERUPTTED_REPORT = 991713008;

    private static final String SID_SEPARATOR = "#";

    private static final String DEFAULT_BUSINESS_NAME = "mms";

    private static final String SID_PREFIX = "SID";

    private static final String TAG = "ReportUtil";

    /**
     * Packages not in this map, including null, resolve to DEFAULT_BUSINESS_NAME through
     * getOrDefault.
     */
    private static final Map<String, String> BUSINESS_MAP = new HashMap<String, String>() {
        {
            put("com.hihonor.notepad", "notepad");
            put("com.hihonor.photos", "gallery");
        }
    };

    /**
     * SimpleDateFormat is not thread-safe, which is why getSessionId, its only user, is
     * synchronized.
     */
    private static final DateFormat SID_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 上报
     *
     * @param context  上下文
     * @param reportId 上报id
     * @param reportMap 上报内容
     */
    public static void report(Context context, int reportId, LinkedHashMap<String, Object> reportMap) {
        if (reportMap == null || reportMap.isEmpty()) {
            return;
        }
        JSONObject reportJson = new JSONObject();
        for (String key : reportMap.keySet()) {
            // Entries with an empty or null key or a null value are skipped silently; an entry
            // JSONObject rejects, such as a non-finite double, is logged and skipped.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object object = reportMap.get(key);
            if (object == null) {
                continue;
            }
            try {
                reportJson.put(key, object);
            } catch (JSONException e) {
                DSLog.e(TAG, "json exception" + key);
            }
        }
        // When every entry was filtered out, the method returns without reporting, the same as for
        // a null or empty map.
        if (reportJson.length() == 0) {
            return;
        }
        // The context must be non-null by this point, because getApplicationContext is called on
        // it.
        HiView.report(HiView.byJson(reportId, reportJson).putAppInfo(context.getApplicationContext()));
    }

    /**
     * 获取业务名称
     *
     * @param packageName 包名
     * @return 业务名称
     */
    public static String getBusinessName(final String packageName) {
        return BUSINESS_MAP.getOrDefault(packageName, DEFAULT_BUSINESS_NAME);
    }

    /**
     * 获取每次请求的唯一标识
     *
     * @param packageName 包名
     * @return 每次请求的唯一标识
     */
    public static synchronized String getSessionId(final String packageName) {
        // For the gallery package this gives "SID#gallery#" followed by the current time to the
        // millisecond, so two calls within the same millisecond for one package return equal
        // strings.
        return SID_PREFIX + SID_SEPARATOR + getBusinessName(packageName) + SID_SEPARATOR + SID_FORMAT.format(System.currentTimeMillis());
    }
}
