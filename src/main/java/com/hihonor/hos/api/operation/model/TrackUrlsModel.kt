package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 打点数据上报地址
 * @property event 埋点类型
 * @property trackUrl 打点地址
 */
@JsonClass(generateAdapter = true)
public class TrackUrlsModel {

    /**
     * Both fields default to null and stay null when their key is absent.
     */
    @Json(name = "event")
    var event: String? = null

    @Json(name = "trackUrl")
    var trackUrl: String? = null
}
