package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;

@JsonObjectAnnotation
public class PoiModel {


    @JsonFieldAnnotation(jsonFieldKey = "poiId")
    public String poiId;

    @JsonFieldAnnotation(jsonFieldKey = "poiName")
    public String poiName;

    //POI类型 0：起点，1：途经点，2：终点，3：未知类型
    @JsonFieldAnnotation(jsonFieldKey = "poiType")
    public int poiType = -1;

    /**
     * -1000 is outside any valid longitude or latitude and marks an unset coordinate; likewise
     * poiType -1 lies outside the 0 to 3 codes.
     */
    @JsonFieldAnnotation(jsonFieldKey = "lon")
    public double lon = -1000;

    @JsonFieldAnnotation(jsonFieldKey = "lat")
    public double lat = -1000;

    @JsonFieldAnnotation(jsonFieldKey = "entry_lon")
    public double entry_lon = -1000;

    @JsonFieldAnnotation(jsonFieldKey = "entry_lat")
    public double entry_lat = -1000;
}
