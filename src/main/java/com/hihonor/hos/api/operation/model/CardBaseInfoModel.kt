package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片基本信息
 */
@JsonClass(generateAdapter = true)
class CardBaseInfoModel {
    @Json(name = "cardId")
    var cardId: String? = null
    @Json(name = "cardSize")
    var cardSize: String? = null
    @Json(name = "cardUid")
    var cardUid: String? = null
    @Json(name = "pState")
    var pState: String? = null
    @Json(name = "previewType")
    var previewType: String? = null
    @Json(name = "serviceId")
    var serviceId: String? = null
    @Json(name = "serviceUid")
    var serviceUid: String? = null
}
