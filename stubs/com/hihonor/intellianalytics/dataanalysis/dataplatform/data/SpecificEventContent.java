// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// Content of one specific event: key/value pairs.
package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpecificEventContent {
    private final Map<String, Object> specificMap;

    private SpecificEventContent(Map<String, Object> specificMap) {
        this.specificMap = specificMap;
    }

    public Map<String, Object> getSpecificMap() {
        return specificMap;
    }

    /**
     * Builder of the content.
     */
    public static class Builder {
        private final Map<String, Object> map = new LinkedHashMap<>();

        public Builder put(String key, String value) {
            map.put(key, value);
            return this;
        }

        public SpecificEventContent build() {
            return new SpecificEventContent(map);
        }
    }
}
