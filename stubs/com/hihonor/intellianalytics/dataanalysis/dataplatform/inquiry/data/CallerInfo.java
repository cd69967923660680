// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// Who asks a query: business name and caller package.
package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data;

public class CallerInfo {
    private final String business;

    private final String callerPackage;

    public CallerInfo(String business, String callerPackage) {
        this.business = business;
        this.callerPackage = callerPackage;
    }

    public String getBusiness() {
        return business;
    }

    public String getCallerPackage() {
        return callerPackage;
    }
}
