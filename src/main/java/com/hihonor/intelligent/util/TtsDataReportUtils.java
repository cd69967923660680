/*
 * Builds and sends TTS usage events. displayMaps starts an insertion-ordered map with user type,
 * city code and the business name "TTS". Callers add their own fields under the public key
 * constants. reportEvent then copies the map into a JSONObject and sends it to HiView under a
 * fixed event id. The shared instance is created by the holder class on the first getInstance
 * call.
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.android.app.HiView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data report utils
 */
public class TtsDataReportUtils {
    /**
     * session id
     */
    public static final String SESSION_ID = "sessionId";
    /**
     * speaker
     */
    public static final String SPEAKER = "speaker";

    /**
     * tts text
     */
    public static final String TTS_TEXT = "text";

    /**
     * tts language
     */
    public static final String TTS_LANGUAGE = "language";

    /**
     * isCloud
     */
    public static final String IS_CLOUD = "isCloud";

    /**
     * isPersonalTts
     */
    public static final String IS_PERSONAL_TTS = "isPersonalTts";

    /**
     * isStreamSpeak
     */
    public static final String IS_STREAM_SPEAK = "isStreamSpeak";
    /**
     * tone name
     */
    public static final String TONE_NAME = "toneName";

    private static final String TAG = "DataReportUtils";

    /**
     * usertype
     */
    private static final String USER_TYPE = "userType";

    /**
     * citycode
     */
    private static final String CITY_CODE = "cityCode";

    /**
     * business
     */
    private static final String BUSINESS = "business";

    private static final String BUSINESS_NAME = "TTS";
    private static final int EVENT_ID = 991697055;

    /**
     * getInstance
     *
     * @return instance
     */
    public static TtsDataReportUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * displayMaps
     *
     * @param context context
     * @return LinkedHashMap<String, Object>
     */
    public LinkedHashMap<String, Object> displayMaps(Context context) {
        // Entries are added in the order userType, cityCode, business, and reportEvent iterates
        // them in that order.
        LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
        contentMap.put(USER_TYPE, ReportUtil.getUserType());
        // The city code lookup uses "TTS" as the caller; it is an empty string when the query
        // returns nothing.
        contentMap.put(CITY_CODE, ReportUtil.getCityCode(context, BUSINESS_NAME));
        contentMap.put(BUSINESS, BUSINESS_NAME);

        return contentMap;
    }

    /**
     * reportEvent
     *
     * @param contentMap content map
     */
    public void reportEvent(LinkedHashMap<String, Object> contentMap) {
        // Null and empty maps are both skipped and nothing is sent.
        if (contentMap == null || contentMap.isEmpty()) {
            LogUtil.warning(TAG, "contentMap is null.");
            return;
        }
        final JSONObject reporterJson = new JSONObject();
        for (Map.Entry<String, Object> entry : contentMap.entrySet()) {
            final Object key = entry.getKey();
            // Keeps a key only if it is a String, so a raw-typed map holding other key types
            // cannot break the loop.
            if (!(key instanceof String)) {
                continue;
            }
            final String realKey = (String) key;
            final Object value = entry.getValue();
            try {
                // On Android a null value removes the key instead of storing it. A put that throws
                // is logged, that entry is dropped, and the rest are still reported.
                reporterJson.put(realKey, value);
            } catch (JSONException e) {
                LogUtil.error(TAG, "JSONException in reporterJson");
            }
        }

        // One report is sent after all entries have been copied.
        HiView.report(HiView.byJson(EVENT_ID, reporterJson));
        LogUtil.info(TAG, "data_magic report_data: HiView report end");
    }


    /**
     * The JVM initialises this holder on first access, so the instance is created lazily and
     * exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final TtsDataReportUtils INSTANCE = new TtsDataReportUtils();
    }
}
