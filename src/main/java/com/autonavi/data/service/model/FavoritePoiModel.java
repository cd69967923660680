package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;

@JsonObjectAnnotation
public class FavoritePoiModel {

    @JsonFieldAnnotation(jsonFieldKey = "poiId")
    public String poiId;

    @JsonFieldAnnotation(jsonFieldKey = "poiName")
    public String poiName;

    /**
     * -1000 lies outside any valid longitude or latitude, so it marks a coordinate that was never
     * set.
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
