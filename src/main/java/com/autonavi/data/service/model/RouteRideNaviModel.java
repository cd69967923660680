package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;
import com.autonavi.data.service.json.JsonObjectFiledAnnotation;

/**
 * Carries only the destination; no starting point is part of this model.
 */
@JsonObjectAnnotation
public class RouteRideNaviModel {

    @JsonFieldAnnotation(jsonFieldKey = "rideType")
    public String rideType = "bike";

    @JsonObjectFiledAnnotation(jsonObjectFieldKey = "endPoi")
    public PoiModel endPoi;
}
