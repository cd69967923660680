package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonListFiledAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;
import com.autonavi.data.service.json.JsonObjectFiledAnnotation;

import java.util.List;

@JsonObjectAnnotation
public class RequestRouteModel {

    @JsonFieldAnnotation(jsonFieldKey = "requestMode")
    public int requestMode = -1;

    @JsonObjectFiledAnnotation(jsonObjectFieldKey = "startPoi")
    public PoiModel startPoi;

    /**
     * midPoi is a JSON list while startPoi and endPoi are nested objects; requestMode and params
     * stay -1 until set.
     */
    @JsonListFiledAnnotation(jsonListFieldKey = "midPoi")
    public List<PoiModel> midPoi;

    @JsonObjectFiledAnnotation(jsonObjectFieldKey = "endPoi")
    public PoiModel endPoi;

    @JsonFieldAnnotation(jsonFieldKey = "params")
    public int params = -1;
}
