package com.autonavi.data.service.model;

import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonObjectAnnotation;

/**
 * Serialized with the single JSON key "keyword" holding the search text.
 */
@JsonObjectAnnotation
public class VoiceQueryModel {

    // 搜索关键词
    @JsonFieldAnnotation(jsonFieldKey = "keyword")
    public String keyword;
}
