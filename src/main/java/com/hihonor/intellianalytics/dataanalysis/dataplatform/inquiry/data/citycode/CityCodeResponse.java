package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode;

/**
 * The data platform's answer to a city-code query.
 */
public class CityCodeResponse {
    private String code;

    private String cityCode;

    public String getCode() {
        return code;
    }

    public String getCityCode() {
        return cityCode;
    }
}
