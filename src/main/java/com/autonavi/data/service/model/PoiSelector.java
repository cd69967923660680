package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;

@JsonObjectAnnotation
public class PoiSelector {

    // 起点
    public static final int POI_TYPE_START = 0;
    // 途经点
    public static final int POI_TYPE_MID = 1;
    // 终点
    public static final int POI_TYPE_END = 2;
    // 未知类型（其他）
    public static final int POI_TYPE_OTHER = 3;

    /**
     * Holds one of the POI_TYPE_* codes above; the default 0 selects the start point.
     */
    @JsonFieldAnnotation(jsonFieldKey = "type")
    public int type = 0;

    @JsonFieldAnnotation(jsonFieldKey = "index")
    public int index = 1;

    @JsonFieldAnnotation(jsonFieldKey = "loopIndex")
    public int loopIndex = 0;

}
