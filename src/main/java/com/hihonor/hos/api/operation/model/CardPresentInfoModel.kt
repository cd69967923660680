package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片展示信息
 *
 */
@JsonClass(generateAdapter = true)
class CardPresentInfoModel {

    /**
     * 品牌名称
     */
    @Json(name = "brandName")
    var brandName: String? = null

    /**
     * 卡片简介
     */
    @Json(name = "brief")
    var brief: String? = null

    /**
     * 卡片名称
     */
    @Json(name = "cardName")
    var cardName: String? = null

    /**
     * 卡片预览图
     */
    @Json(name = "previewImg")
    var previewImg: String? = null

    /**
     * 服务名称
     */
    @Json(name = "serviceName")
    var serviceName: String? = null

}
