package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片参数信息
 *
 */
@JsonClass(generateAdapter = true)
class CardParamModel {

    /**
     * 页面卡片类型
     */
    @Json(name = "cardType")
    var cardType: Int? = null

    /**
     * 快应用页面卡片参数
     */
    @Json(name = "jsParam")
    var jsParam: JSParamModel? = null

    /**
     * 原生卡片参数
     */
    @Json(name = "nativeParam")
    var nativeParam: NativeParamModel? = null

    /**
     * 窗小部卡片参数
     */
    @Json(name = "widgetParam")
    var widgetParam: WidgetParamModel? = null

}
