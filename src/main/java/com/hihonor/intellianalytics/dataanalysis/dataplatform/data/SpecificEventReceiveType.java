package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

/**
 * Whether the platform takes another event of an item now.
 */
public enum SpecificEventReceiveType {
    ALLOWED("allowed"),
    EXCEED_MAX_COUNT("exceedMaxCount"),
    NOT_ALLOWED("notAllowed");

    private final String queryType;

    SpecificEventReceiveType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }
}
