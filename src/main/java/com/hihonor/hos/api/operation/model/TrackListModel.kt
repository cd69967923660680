package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 打点事件
 * @property eventType 事件类型
 * @property protocol 协议
 * @property trackType 打点类型
 * @property trackUrl 打点地址
 */
@JsonClass(generateAdapter = true)
public class TrackListModel {

    /**
     * Every property is nullable with a null default, so a missing key leaves it null.
     */
    @Json(name = "eventType")
    var eventType: String? = null

    @Json(name = "protocol")
    var protocol: String? = null

    @Json(name = "trackType")
    var trackType: String? = null

    @Json(name = "trackUrl")
    var trackUrl: String? = null
}
