// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// The platform's answer whether an event may be appended.
package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

public enum SpecificEventReceiveType {
    ALLOWED("allowed"),
    NOT_ALLOWED("notAllowed"),
    EXCEED_MAX_COUNT("exceedMaxCount");

    private final String queryType;

    SpecificEventReceiveType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }
}
