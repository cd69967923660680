// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// Answer of a city-code query.
package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode;

public class CityCodeResponse {
    private final String cityCode;

    public CityCodeResponse(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
