package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;
import com.autonavi.data.service.json.JsonObjectFiledAnnotation;

@JsonObjectAnnotation
public class RoutePlanModel {

    /**
     * Only start and end points are carried; unlike RequestRouteModel there is no list of mid
     * points.
     */
    @JsonObjectFiledAnnotation(jsonObjectFieldKey = "startPoi")
    public PoiModel startPoi;

    @JsonObjectFiledAnnotation(jsonObjectFieldKey = "endPoi")
    public PoiModel endPoi;

    @JsonFieldAnnotation(jsonFieldKey = "t")
    public int t = 1;

    //骑行类型
    @JsonFieldAnnotation(jsonFieldKey = "rideType")
    public String rideType = "bike";
}
