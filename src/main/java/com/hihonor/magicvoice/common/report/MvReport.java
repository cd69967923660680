/*
 * Turns key-value maps into analytics events and sends them through two channels. report() can
 * enrich a map with user type, city code, business and session id, then serialises it to a
 * JSONObject for Reporter. reportSpecificEvent() first asks the data platform whether the event
 * may be appended, then forwards only the String values. getUserType maps system properties onto
 * reporting codes, and getCityCode queries the platform on every call. The report() overloads
 * write into the caller's map, so the added keys are visible to the caller afterwards.
 */
package com.hihonor.magicvoice.common.report;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventAttributes;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventContent;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventReceiveType;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.DataPlatformOperationalQueryService;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.CallerInfo;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode.CityCodeResponse;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent.SpecificEventReport;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.fwk.android.report.Reporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class MvReport {
    private static final String TAG = "MvReport";

    private static final String PROP_USERTYPE_FROM_RO = "ro.logsystem.usertype";

    private static final String PROP_USERTYPE_FROM_MSC = "msc.sys.vendor";

    private static final String SYSTEM_USER_TYPE_RELEASE = "1";

    private static final String SYSTEM_USER_TYPE_BETA = "3";

    private static final String VENDOR_USER_TYPE_DEMO = "demo";

    private static final String UNKNOWN = "unknown";

    private static final String USER_TYPE_RELEASE = "1";

    private static final String USER_TYPE_DEMO = "2";

    private static final String USER_TYPE_BETA = "0";

    /**
     * Maps raw property values to reporting codes: release "1" stays "1", beta "3" becomes "0" and
     * vendor "demo" becomes "2". Any other value yields unknown.
     */
    private static final HashMap<String, String> USER_TYPE_MAP = new HashMap<>();

    static {
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_RELEASE, USER_TYPE_RELEASE);
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_BETA, USER_TYPE_BETA);
        USER_TYPE_MAP.put(VENDOR_USER_TYPE_DEMO, USER_TYPE_DEMO);
    }

    /**
     * Get userType
     * <p>
     * userType：1、发布版  0、内测版  2、体验版
     *
     * @return userType
     */
    public static String getUserType() {
        String userType;
        // -1 marks the property as absent, and only then is the vendor property consulted. For
        // example, ro unset with msc.sys.vendor = demo gives "2", while ro = 5 gives unknown
        // because "5" has no mapping.
        int systemUserType = SystemPropertiesFwk.getInt(PROP_USERTYPE_FROM_RO, -1);
        if (systemUserType == -1) {
            userType = SystemPropertiesFwk.get(PROP_USERTYPE_FROM_MSC, UNKNOWN);
        } else {
            userType = String.valueOf(systemUserType);
        }

        if (USER_TYPE_MAP.containsKey(userType)) {
            return USER_TYPE_MAP.get(userType);
        }
        return UNKNOWN;
    }

    /***
     * Get city code
     *
     * @param context Context
     * @param business app business
     * @return city code
     */
    public static String getCityCode(Context context, String business) {
        CallerInfo info = new CallerInfo(business, "");
        Optional<CityCodeResponse> optional =
                DataPlatformOperationalQueryService.getInstance().queryCityCode(context, info);
        // An empty Optional from the query gives an empty string instead of a missing value.
        return optional.isPresent() ? optional.get().getCityCode() : "";
    }

    /**
     * Generic report
     *
     * @param context context
     * @param eventId report event id
     * @param business app business
     * @param sessionId interaction sessionId
     * @param map report data set
     */
    public static void report(Context context,
        int eventId,
        String business,
        String sessionId,
        Map<String, Object> map) {
        // Writes into the caller's map, so the map must be non-null and modifiable, and any
        // existing values under these keys are overwritten. The city code query runs on every
        // call.
        map.put(MvReportConstants.KEY_USER_TYPE, getUserType());
        map.put(MvReportConstants.KEY_CITY_CODE, getCityCode(context, business));
        map.put(MvReportConstants.KEY_BUSINESS_NAME, business);
        // A null or empty session id adds nothing, so any sessionId entry the caller already put
        // stays in place.
        if (!TextUtils.isEmpty(sessionId)) {
            map.put(MvReportConstants.KEY_SESSION_ID, sessionId);
        }
        report(eventId, map);
    }

    /**
     * Generic report
     *
     * @param eventId report event id
     * @param contentMap report data set
     */
    public static void report(int eventId, Map<String, Object> contentMap) {
        // The enriching overload always adds keys before calling here, so maps coming from it
        // never stop at this check.
        if (contentMap == null || contentMap.isEmpty()) {
            MvLog.debug(TAG, "contentMap is null.");
            return;
        }

        // Always sets voiceProduct to the YOYO code, replacing any value the caller supplied.
        contentMap.put(MvReportConstants.KEY_VOICE_PRODUCT, MvReportConstants.VOICE_PRODUCT_YOYO);

        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> entry : contentMap.entrySet()) {
            String key = entry.getKey();
            // Null keys are skipped before put. With Android's JSONObject a null value leaves that
            // key out, and a put that throws drops only that entry while the rest still reports.
            if (key == null) {
                continue;
            }
            Object value = entry.getValue();
            try {
                data.put(key, value);
            } catch (JSONException e) {
                MvLog.debug(TAG, "JSONException in reporterJson");
            }
        }
        // The message string is built even when debug logging is off, because concatenation
        // happens before the call.
        MvLog.debug(TAG, "eventId = " + eventId + " data = " + data.toString());
        Reporter.report(eventId, data);
    }

    /**
     * Report specific event
     *
     * @param eventId report event id
     * @param itemVersion report event version
     * @param contentMap event data set
     */
    public static void reportSpecificEvent(Context context,
        int eventId,
        int itemVersion,
        Map<String, Object> contentMap) {
        if (context == null) {
            MvLog.debug(TAG, "context is null");
            return;
        }

        if (contentMap == null || contentMap.isEmpty()) {
            MvLog.debug(TAG, "contentMap is null");
            return;
        }

        // The platform decides per event id whether another event may be appended. Only ALLOWED
        // sends anything, and every outcome still reaches printContentMap.
        SpecificEventReceiveType result = SpecificEventReport.getInstance().isAllowedToAppendEvent(context, eventId);
        switch (result) {
            case ALLOWED:
                MvLog.debug(TAG, "dataAnalysis is allowed");
                SpecificEventAttributes attributes =
                        new SpecificEventAttributes.Builder().setItemTypeId(eventId).setItemVersion(itemVersion).build();
                SpecificEventContent.Builder specificEventBuilder = new SpecificEventContent.Builder();
                // Only String values are forwarded. Numbers, booleans and other objects are
                // dropped without notice, so {a:"x", b:3} sends only a.
                for (Map.Entry<String, Object> entry : contentMap.entrySet()) {
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        specificEventBuilder.put(entry.getKey(), (String) value);
                    }
                }
                SpecificEventContent content = specificEventBuilder.build();
                SpecificEventReport.getInstance().appendEvent(context, attributes, content);
                break;
            case EXCEED_MAX_COUNT:
                MvLog.debug(TAG, "dataAnalysis exceed max count");
                break;
            default:
                MvLog.debug(TAG, "dataAnalysis is not allowed");
                break;
        }
        printContentMap(eventId, contentMap);
    }

    /**
     * Uses the same String-only filter as the specific event, so the log shows the content built
     * for the platform. It prints only when the dev flag and debug logging are both on.
     */
    private static void printContentMap(int eventId, Map<String, Object> contentMap) {
        if (MvLog.isDevDebugged()) {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Object> entry : contentMap.entrySet()) {
                Object value = entry.getValue();
                if (!(value instanceof String)) {
                    continue;
                }
                try {
                    data.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    MvLog.debug(TAG, "JSONException in reporterJson");
                }
            }
            // Passes the JSON as a format argument, so a percent sign inside the values is not
            // read as a format specifier.
            MvLog.debug(TAG, "eventId = %d,  data = %s", eventId, data.toString());
        }
    }
}
