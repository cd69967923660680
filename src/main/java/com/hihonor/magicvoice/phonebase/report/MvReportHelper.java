/*
 * Assembles key-value payloads for MvReport events from two static caches. baseDataCaches holds
 * fields common to every event: session, dialog, interaction, user type, city and business.
 * eventDataCaches holds fields staged for one event id. Callers stage data with cacheReportData or
 * cacheDialogInfo. A reportEvent call then builds the map through generateContentMap, which
 * removes the staged entry so it is sent once, and hands the map to MvReport.report.
 */
package com.hihonor.magicvoice.phonebase.report;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class MvReportHelper {

    private static final String TAG = MvReportHelper.class.getSimpleName();

    private static final int DEFAULT_SIZE = 10;

    /**
     * Static and shared by every caller. ConcurrentHashMap rejects null keys and values, so null
     * values are stored as empty strings.
     */
    private static Map<String, Object> baseDataCaches = new ConcurrentHashMap<>(DEFAULT_SIZE);

    /**
     * Keyed by event id. An entry lives until clearReportData removes it, which happens during
     * report generation.
     */
    private static Map<Integer, Map<String, Object>> eventDataCaches = new ConcurrentHashMap<>(DEFAULT_SIZE);

    private static class SingletonHolder {
        private static final MvReportHelper INSTANCE = new MvReportHelper();
    }

    public static MvReportHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void reportEvent(int eventId) {
        reportEvent(eventId, "VAssistant", null);
    }

    public void reportEvent(int eventId, Map<String, Object> contentData) {
        reportEvent(eventId, "VAssistant", contentData);
    }

    public void reportEvent(int eventId, String business) {
        reportEvent(eventId, business, null);
    }

    public void reportEvent(int eventId, String business, Map<String, Object> contentData) {
        // A null contentData selects the two-argument generateContentMap, which may return
        // baseDataCaches itself rather than a new map.
        MvReport.report(eventId, contentData == null ? generateContentMap(eventId, business)
                : generateContentMap(eventId, business, contentData));
    }

    public void reportSpecificEvent(Context context, int eventId, int type,
        Map<String, Object> contentData) {
        Map<String, Object> data = new HashMap<>();
        // Staged data for the event is consumed here as well. contentData is added after it, so
        // its keys win on conflict.
        Optional.ofNullable(clearReportData(eventId)).ifPresent(data::putAll);
        data.putAll(contentData);

        // String.valueOf turns a missing cache entry into the text "null" instead of leaving the
        // key out.
        data.put("sessionId", String.valueOf(baseDataCaches.get("sessionId")));
        data.put("dialogId", String.valueOf(baseDataCaches.get("dialog")));
        data.put("interactionId", String.valueOf(baseDataCaches.get("interaction")));
        MvReport.reportSpecificEvent(context, eventId, type, data);
    }

    public void cacheBaseReportData(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            MvLog.warn(TAG, "empty shared data");
            return;
        }

        // Null values become "" so the concurrent map accepts them.
        baseDataCaches.put(key, value == null ? "" : value);
    }

    public void clearBaseReportData() {
        MvLog.debug(TAG, "clear base data");
        // sessionId is kept. dialog and interaction are dropped, so the next cacheCommonData call
        // refills them from BusinessFlowId.
        baseDataCaches.remove("dialog");
        baseDataCaches.remove("interaction");
    }

    public void cacheDialogInfo(Session session) {
        if (session == null) {
            MvLog.warn(TAG, "session is null");
            return;
        }

        cacheBaseReportData("dialog", String.valueOf(session.getDialogId()));
        cacheBaseReportData("interaction", String.valueOf(session.getInteractionId()));
    }

    public <T> void cacheReportData(int eventId, String key, T value) {
        if (TextUtils.isEmpty(key)) {
            MvLog.warn(TAG, "empty shared data: " + eventId);
            return;
        }

        // The map for an event is created atomically, so concurrent first calls share one map.
        Map<String, Object> sharedData = eventDataCaches.computeIfAbsent(eventId,
            id -> new ConcurrentHashMap<>());
        sharedData.put(key, value == null ? "" : value);
    }

    public String getReportDataString(int eventId, String key) {
        // Returns "" when the event has nothing staged or the key is absent. Otherwise it returns
        // the stored value as text; for example, a cached Integer 3 gives "3".
        return Optional.of(eventDataCaches).map(caches -> caches.get(eventId))
            .map(data -> data.get(key)).map(String::valueOf).orElse("");
    }

    public Map<String, Object> generateContentMap(int eventId, String businessName) {
        // Refreshes userType, cityCode and business on every call, overwriting the previous
        // values.
        cacheCommonData(businessName);
        Map<String, Object> eventData = clearReportData(eventId);
        if (eventData != null) {
            // Base fields are put last, so they override staged fields that share a key.
            eventData.putAll(baseDataCaches);
            return eventData;
        }
        // With nothing staged, the shared base map itself is returned, not a copy.
        return baseDataCaches;
    }

    public Map<String, Object> generateContentMap(int eventId, String businessName,
        Map<String, Object> contentData) {
        cacheCommonData(businessName);
        // clear and obtain shared data
        Map<String, Object> eventData = new ConcurrentHashMap<>();
        // Precedence rises from staged data to contentData to base fields. For example, if staged
        // dialog is "5" and base dialog is "7", "7" is reported.
        eventData.putAll(filterContents(clearReportData(eventId)));
        eventData.putAll(filterContents(contentData));
        eventData.putAll(baseDataCaches);
        return eventData;
    }

    public Map<String, Object> clearReportData(int eventId) {
        MvLog.debug(TAG, "clear shared data: " + eventId);
        return eventDataCaches.remove(eventId);
    }

    private void cacheCommonData(String businessName) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        baseDataCaches.put("userType", MvReport.getUserType());
        baseDataCaches.put("cityCode", MvReport.getCityCode(context, businessName));
        baseDataCaches.put("business", businessName);
        // Session, dialog and interaction are filled only when absent. Values set by
        // cacheDialogInfo therefore survive until clearBaseReportData removes them.
        if (!baseDataCaches.containsKey("sessionId")) {
            cacheBaseReportData("sessionId", BusinessFlowId.getInstance().getSessionId());
        }
        if (!baseDataCaches.containsKey("dialog")) {
            cacheBaseReportData("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        }
        if (!baseDataCaches.containsKey("interaction")) {
            cacheBaseReportData("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        }
    }

    private Map<String, Object> filterContents(Map<String, Object> contentData) {
        Map<String, Object> reportContent = new HashMap<>(DEFAULT_SIZE);
        // Null or empty input yields an empty map, so callers can pass the result of
        // clearReportData directly.
        if (contentData == null || contentData.isEmpty()) {
            return reportContent;
        }
        for (Map.Entry<String, Object> entry : contentData.entrySet()) {
            // Entries with null keys are skipped and null values become "", because the result is
            // copied into a ConcurrentHashMap that rejects nulls.
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            reportContent.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return reportContent;
    }
}
