package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one event, in the order they were put.
 */
public class SpecificEventContent {
    private final Map<String, Object> specificMap;

    private SpecificEventContent(Builder builder) {
        this.specificMap = new LinkedHashMap<>(builder.values);
    }

    /**
     * The fields; callers may add to it.
     *
     * @return mutable map of the fields
     */
    public Map<String, Object> getSpecificMap() {
        return specificMap;
    }

    /**
     * Builder of the content.
     */
    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder put(String key, String value) {
            values.put(key, value);
            return this;
        }

        public SpecificEventContent build() {
            return new SpecificEventContent(this);
        }
    }
}
