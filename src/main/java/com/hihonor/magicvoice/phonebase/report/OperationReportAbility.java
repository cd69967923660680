/*
 * Keeps a two-level cache for string-valued operation events. sharedCaches carries the app,
 * session, dialog and interaction fields common to all events, and reportCaches stages fields per
 * event id. The two map-based reportEvent variants refresh the common fields, remove the staged
 * map for that id, merge everything and forward the result to every tool in reportAbilities. The
 * private constructor fills that list once from OperationReportFactory. The String variant skips
 * the caches and forwards its raw content.
 */
package com.hihonor.magicvoice.phonebase.report;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.tool.OperationReportFactory;
import com.hihonor.magicvoice.phonebase.report.tool.OperationReportInterface;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Software operation report tool class
 */
public class OperationReportAbility {
    private static final String TAG = OperationReportAbility.class.getSimpleName();

    private static final int DEFAULT_REPORT_SIZE = 2;

    private static final int DEFALT_SIZE = 10;

    /**
     * Common fields merged into every map-based report. Being static, they are shared across the
     * process.
     */
    private static Map<String, String> sharedCaches = new ConcurrentHashMap<>(DEFALT_SIZE);

    private static Map<Integer, Map<String, String>> reportCaches = new ConcurrentHashMap<>(DEFALT_SIZE);

    /**
     * Filled in the constructor before getInstance returns, so reportEvent sees the configured
     * tools.
     */
    private List<OperationReportInterface> reportAbilities = new ArrayList<>(DEFAULT_REPORT_SIZE);

    private static class SingletonHolder {
        private static final OperationReportAbility INSTANCE = new OperationReportAbility();
    }

    private OperationReportAbility() {
        initReportTools();
    }

    public static OperationReportAbility getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Cache the public reported information
     */
    public void cacheBaseReportData(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            MvLog.warn(TAG, "empty shared data");
            return;
        }

        sharedCaches.put(key, value == null ? "" : value);
    }

    /**
     * Clear the public reported information
     */
    public void clearBaseReportData(String key) {
        // Only null is rejected here. An empty key is passed to remove, which finds nothing
        // because cacheBaseReportData never stores one.
        if (key == null) {
            MvLog.warn(TAG, "empty shared data");
            return;
        }

        MvLog.debug(TAG, "clear shared data: " + key);
        sharedCaches.remove(key);
    }

    /**
     * Cache the reported information
     */
    public void cacheReportData(int eventId, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            MvLog.warn(TAG, "empty shared data: " + eventId);
            return;
        }

        // compute creates the per-event map and inserts the value in one atomic step. Two first
        // calls for the same id therefore end up in one map.
        reportCaches.compute(eventId, (id, sharedData) -> {
            Map<String, String> data = sharedData == null ? new ConcurrentHashMap<String, String>() : sharedData;
            data.put(key, value == null ? "" : value);
            return data;
        });
    }

    /**
     * Clear reported information
     */
    public Map<String, String> clearReportData(int eventId) {
        MvLog.debug(TAG, "clear shared data: " + eventId);
        return reportCaches.remove(eventId);
    }

    /**
     * Operation reporting capability
     */
    public void reportEvent(int eventId) {
        MvLog.debug(TAG, "report eventId: " + eventId);
        cacheCommonData();
        // Clear and obtain shared data
        Map<String, String> sharedData = clearReportData(eventId);
        if (sharedData != null) {
            // Shared fields are copied into the removed staged map, overriding staged keys with
            // the same name.
            sharedData.putAll(sharedCaches);
            reportAbilities.forEach(ori -> ori.reportEvent(eventId, sharedData));
        } else {
            // With nothing staged, sharedCaches itself is passed to the tools, not a copy.
            reportAbilities.forEach(ori -> ori.reportEvent(eventId, sharedCaches));
        }
    }

    public void reportEvent(int eventId, Map<String, String> contentData) {
        MvLog.debug(TAG, "report event: " + eventId);
        cacheCommonData();
        // Clear and get shared data
        Map<String, String> sharedData = new ConcurrentHashMap<>();
        // The order sets precedence: staged data, then contentData, then shared fields, with later
        // writes winning.
        sharedData.putAll(filterContents(clearReportData(eventId)));
        sharedData.putAll(filterContents(contentData));
        sharedData.putAll(sharedCaches);
        reportAbilities.forEach(ori -> ori.reportEvent(eventId, sharedData));
    }

    public void reportEvent(int eventId, String contentData) {
        MvLog.debug(TAG, "report event: " + eventId);
        // An empty payload is dropped with an error log and reaches no tool.
        if (TextUtils.isEmpty(contentData)) {
            MvLog.error(TAG, "empty for event: " + eventId);
            return;
        }

        // This variant neither reads nor clears any cache, so staged data for the id remains until
        // another report removes it.
        reportAbilities.forEach(ori -> ori.reportEvent(eventId, contentData));
    }

    private Map<String, String> filterContents(Map<String, String> contentData) {
        Map<String, String> reportContent = new HashMap<String, String>(DEFALT_SIZE);
        if (contentData == null || contentData.isEmpty()) {
            return reportContent;
        }
        for (Map.Entry<String, String> entry : contentData.entrySet()) {
            // Null keys are skipped and null values become "", because the target
            // ConcurrentHashMap rejects nulls.
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            reportContent.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return reportContent;
    }

    private void cacheCommonData() {
        // The app id is overwritten on every report. The session, dialog and interaction fields
        // below are filled only when missing, then kept until clearBaseReportData removes them.
        sharedCaches.put("app", IaUtils.getAppUuid());
        if (!sharedCaches.containsKey("session")) {
            cacheBaseReportData("session", BusinessFlowId.getInstance().getSessionId());
        }
        if (!sharedCaches.containsKey("dialog")) {
            cacheBaseReportData("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        }
        if (!sharedCaches.containsKey("interaction")) {
            cacheBaseReportData("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        }
    }

    /**
     * Runs once from the private constructor and registers a single tool, so each report reaches
     * one destination. A second call would add a duplicate tool and send every report twice.
     */
    private void initReportTools() {
        // type 2 is the HiView report
        reportAbilities.add(OperationReportFactory.createReport(2));
    }
}
