package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片信息
 *
 */
@JsonClass(generateAdapter = true)
class CardInfoModel {

    /**
     * 卡片基本信息
     */
    @Json(name = "cardBaseInfo")
    var cardBaseInfo: CardBaseInfoModel? = null

    /**
     * 卡片展示信息
     */
    @Json(name = "presentInfo")
    var presentInfo: CardPresentInfoModel? = null

    /**
     * 归属APP信息
     */
    @Json(name = "belongAppInfo")
    var belongAppInfo: BelongAppInfoModel? = null

    /**
     * 卡片参数信息
     */
    @Json(name = "cardParam")
    var cardParam: CardParamModel? = null

    /**
     * 卡片菜单信息
     */
    @Json(name = "cardMenuInfo")
    var cardMenuInfo: CardMenuInfoModel? = null

}
