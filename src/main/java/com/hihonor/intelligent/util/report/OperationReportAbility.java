/*
 * Central fan-out for operation events. The singleton fills its list of report sinks once in the
 * constructor; currently that is one HiView sink from the factory, type 2. Each reportEvent call
 * cleans the contents and passes the same cleaned map to every sink in list order.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Report ability
 */
public class OperationReportAbility {
    private static final int DEFALT_SIZE = 10;
    private static final String TAG = OperationReportAbility.class.getSimpleName();

    private static final int DEFAULT_REPORT_SIZE = 2;
    /**
     * Filled only during construction and only read afterwards by reportEvent.
     */
    private List<OperationReportInterface> reportAbilities = new ArrayList<>(DEFAULT_REPORT_SIZE);

    private OperationReportAbility() {
        initReportTools();
    }

    public static OperationReportAbility getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * report event method
     *
     * @param eventId  event id
     * @param contents content to report
     */
    public void reportEvent(int eventId, Map<String, Object> contents) {
        LogUtil.debug(TAG, "report event: " + eventId);
        // ConcurrentHashMap rejects null keys and values, so filterContents must drop null keys
        // and replace null values before putAll, or putAll would throw a NullPointerException.
        Map<String, Object> filteredMap = new ConcurrentHashMap<>();
        filteredMap.putAll(filterContents(contents));
        reportAbilities.forEach(ori -> ori.reportEvent(eventId, filteredMap));
    }

    private Map<String, Object> filterContents(Map<String, Object> contents) {
        Map<String, Object> filteredMap = new HashMap<>(DEFALT_SIZE);
        // Null or empty input still reaches every sink as an empty map.
        if (contents == null || contents.isEmpty()) {
            return filteredMap;
        }
        for (Map.Entry<String, Object> entry : contents.entrySet()) {
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            // Example: {"a": null, null: 5, "b": 1} becomes {"a": "", "b": 1}.
            filteredMap.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
        }
        return filteredMap;
    }

    private void initReportTools() {
        // type 2 is the HiView report
        reportAbilities.add(OperationReportFactory.createReport(2));
    }

    private static class SingletonHolder {
        private static final OperationReportAbility INSTANCE = new OperationReportAbility();
    }
}
